package kr.co.prilero.common.util;

import java.util.Collection;

import kr.co.prilero.core.control.ComponentAdapter;
import kr.co.prilero.core.control.IComponentContext;
import kr.co.prilero.core.dto.IData;
import kr.co.prilero.core.exception.SystemException;
import kr.co.prilero.core.nio.IMessage;

/**
 * 메시지 변환 유틸리티
 */
public final class MessageUtils {
	/**
	 * 결과 정의
	 * @param message
	 * @param value
	 */
	public static void setResult(final IMessage message, Object value) {
		// A null message or a null value leaves the result untouched. Otherwise the message must
		// already contain a result section.
		if(message == null) {
			return;
		}
		
		if(value != null) {
			IData ret = message.get().get(MessageFormat.Result);
			// Collections go through the Collection overload of set. Both branches store the value
			// under Result_Data.
			if(value instanceof Collection<?>) {
				ret.set(MessageFormat.Result_Data, (Collection<?>)value);
			}
			else {
				ret.set(MessageFormat.Result_Data, value);
			}
		}
	}
	
	
	/**
	 * 현재 이벤트 처리 객체의 결과 데이터를 설정한다.
	 * 
	 * @param value 결과 변수
	 * @throws SystemException
	 */
	public static void setResult(Object value) throws SystemException {
		// Null is checked before a MessageProvider is built, so a null value is ignored even
		// outside a message context.
		if(value == null) {
			return;
		}
		
		// Builds a provider from the current context. Outside a context this throws
		// SystemRuntimeException, and a message without a result section throws
		// NullPointerException.
		MessageProvider mp = new MessageProvider();
		IData ret = mp.getResult();
		if(value instanceof Collection<?>) {
			ret.set(MessageFormat.Result_Data, (Collection<?>)value);
		}
		else {
			ret.set(MessageFormat.Result_Data, value);
		}		
	}
	
	/**
	 * 현재 컨텍스트의 메시지를 반환한다.
	 * 
	 * @return 현재 컨텍스트의 메시지
	 */
	@SuppressWarnings("unchecked")
	public static Message getCurrentMessage() {
		// Any failure, including the lack of a current context, yields null instead of an
		// exception.
		try {
			IComponentContext<IMessage> c = (IComponentContext<IMessage>)ComponentAdapter.getCurrentContext();
			return new Message(c.get());
		}
		catch(Exception e) {
			return null;
		}
	}
	
	/**
	 * 현재 컨텍스트의 트랜잭션 데이터를 추출한다.
	 * 
	 * @return 현재 컨텍스트의 트랜잭션 데이터
	 */
	public static IData getCurrentTransactionData() {
		return getCurrentData(MessageFormat.Transaction);
	}
	
	/**
	 * 현재 컨텍스트의 트랜잭션 데이터를 추출한다.
	 * 
	 * @param key 항목명
	 * @return 현재 컨텍스트의 트랜잭션 데이터
	 */
	public static String getCurrentTransactionData(String key) {
		return getCurrentData(MessageFormat.Transaction, key);
	}
	
	/**
	 * 현재 컨텍스트의 헤드 데이터를 추출한다.
	 * 
	 * @return 현재 컨텍스트의 헤드
	 */
	public static IData getCurrentHeadData() {
		return getCurrentData(MessageFormat.Head);
	}
	
	/**
	 * 현재 컨텍스트의 헤드 데이터를 추출한다.
	 * 
	 * @param key 항목명
	 * @return 현재 컨텍스트의 헤드
	 */
	public static String getCurrentHeadData(String key) {
		return getCurrentData(MessageFormat.Head, key);
	}
	
	/**
	 * 현재 컨텍스트의 바디 데이터를 추출한다.
	 * 
	 * @return 현재 컨텍스트의 바디
	 */
	public static IData getCurrentBodyData() {
		return getCurrentData(MessageFormat.Body);
	}
	
	/**
	 * 현재 컨텍스트의 바디 데이터를 추출한다.
	 * 
	 * @param key 항목명
	 * @return 현재 컨텍스트의 바디
	 */
	public static String getCurrentBodyData(String key) {
		return getCurrentData(MessageFormat.Body, key);
	}
	
	/**
	 * 현재 컨텍스트의 결과 데이터를 추출한다.
	 * 
	 * @return 현재 컨텍스트의 결과
	 */
	public static IData getCurrentResultData() {
		return getCurrentData(MessageFormat.Result);
	}
	
	/**
	 * 현재 컨텍스트의 결과 데이터를 추출한다.
	 * 
	 * @param key 항목명
	 * @return 현재 컨텍스트의 결과
	 */
	public static String getCurrentResultData(String key) {
		return getCurrentData(MessageFormat.Result, key);
	}
	
	/**
	 * 현재 컨텍스트의 데이터를 추출한다.
	 * 
	 * @param type 데이터 종류
	 * @return 현재 컨텍스트의 데이터
	 */
	@SuppressWarnings("unchecked")
	public static IData getCurrentData(String type) {
		// Every exception is swallowed. A null return can therefore mean no context, no section of
		// that name, or a section that is not an IData.
		try {
			IComponentContext<IMessage> c = (IComponentContext<IMessage>)ComponentAdapter.getCurrentContext();
			IMessage m = c.get();
			IData d = m.get();
			return d.get(type);
		}
		catch(Exception e) {
			return null;
		}
	}
	
	/**
	 * 현재 컨텍스트의 데이터를 추출한다.
	 * 
	 * @param type 데이터 종류
	 * @param key 항목명
	 * @return 현재 컨텍스트의 데이터
	 */
	public static String getCurrentData(String type, String key) {
		// A null key returns null without touching the context.
		if(key == null) {
			return null;
		}
		
		try {
			IData data = getCurrentData(type);
			if(data == null) {
				return null;
			}
			return data.getString(key);
		}
		catch(Exception e) {
			return null;
		}
	}
	
	/**
	 * 데이터에서 트랜잭션 형식을 추출한다.
	 * @param message
	 * @return
	 */
	static IData getTransaction(IData message) {
		// These package-level helpers back Message. A null root gives null.
		if(message == null) {
			return null;
		}
		return message.get(MessageFormat.Transaction);
	}
	
	/**
	 * 데이터에서 헤드 형식을 추출한다.
	 * @param message
	 * @return
	 */
	static IData getHead(IData message) {
		if(message == null) {
			return null;
		}
		return message.get(MessageFormat.Head);
	}
	
	/**
	 * 데이터에서 바디 형식을 추출한다.
	 * @param message
	 * @return
	 */
	static IData getBody(IData message) {
		if(message == null) {
			return null;
		}
		return message.get(MessageFormat.Body);
	}
	
	/**
	 * 데이터에서 결과 형식을 추출한다.
	 * 
	 * @param message
	 * @return
	 */
	static IData getResult(IData message) {
		if(message == null) {
			return null;
		}
		return message.get(MessageFormat.Result);
	}
}
