/*
 * A message received over a session, giving its data, parameters, originating session and data
 * type.
 */
package kr.co.prilero.core.nio;

import java.io.Serializable;

import kr.co.prilero.core.dto.DataTypes;
import kr.co.prilero.core.dto.IData;
import kr.co.prilero.core.dto.IParameter;

/**
 * 세션으로 받은 메시지
 */
public interface IMessage extends Serializable {
	IData get();

	IParameter getParameter();

	<T> T getSession();

	DataTypes getType();

	void close() throws Throwable;
}
