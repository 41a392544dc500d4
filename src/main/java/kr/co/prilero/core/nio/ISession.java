/*
 * A client connection that can reply, close and hand out typed elements.
 */
package kr.co.prilero.core.nio;

/**
 * 클라이언트와의 연결
 */
public interface ISession<T> {
	void close() throws Exception;

	void reply(T message) throws Throwable;

	<E> E getElement(IElementType elementType) throws Throwable;
}
