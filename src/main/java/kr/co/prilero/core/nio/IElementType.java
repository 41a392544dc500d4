package kr.co.prilero.core.nio;

/**
 * ISession.getElement 로 얻는 요소의 유형
 */
public interface IElementType {
}
