package kr.co.prilero.core.control;

/**
 * 메시지를 받아 일하는 컴포넌트
 */
public interface IComponentBean<T> extends IComponent<T> {
	Object doWork(T value) throws Throwable;
}
