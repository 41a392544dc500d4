/*
 * Describes one callable component target: set the action, arguments and invoke type first, then
 * call invoke.
 */
package kr.co.prilero.core.control;

import kr.co.prilero.core.exception.SystemException;

/**
 * 등록된 컴포넌트 하나의 실행 대상
 */
public interface IComponentDestination {
	void setAction(String action);

	void setActionArguments(Object[] args);

	void setInvokeType(ComponentInvokeType type);

	Object invoke() throws SystemException;
}
