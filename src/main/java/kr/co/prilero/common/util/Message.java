package kr.co.prilero.common.util;

import java.util.Collection;

import kr.co.prilero.core.control.ComponentAdapter;
import kr.co.prilero.core.control.IComponentContext;
import kr.co.prilero.core.dto.IData;
import kr.co.prilero.core.dto.IParameter;
import kr.co.prilero.core.exception.SystemException;
import kr.co.prilero.core.nio.IMessage;
import kr.co.prilero.core.nio.ISession;

/**
 * 메시지 객체를 사용하기 위한 Wrapper
 */
public class Message {
    private IMessage _message = null;
    private IData _parentData = null;
    
    /**
     * 생성자
     * @param message 메시지 객체
     */
    public Message(IMessage message) {
        // A null message is accepted. The data accessors then return null, but close, getParameter
        // and getSession throw NullPointerException.
        _message = message;
        if(message != null) {
            // The root data is read once here. getData and the section getters use this reference
            // instead of calling message.get() again.
            _parentData = message.get();
        }
    }
    
    /**
     * 메시지 개체 소멸
     */
    public void close() throws Throwable {
        _message.close();
    }
    
    /**
     * 메시지 객체를 반환한다.
     * @return 메시지 객체
     */
    public IMessage get() {
        return _message;
    }
    
    /**
     * 가장 상복 메시지의 Data 객체
     * @return
     */
    public IData getData() {
        return _parentData;
    }
    
    /**
     * 가장 상복 메시지의 Data 객체를 추출
     * @param name 자식 이름
     * @return 자식 Data 객체, 없다면, null 반환
     */
    public IData getData(String name) {
        if(_parentData == null) {
            return null;
        }
        // Throws ClassCastException if the child exists but is not an IData.
        return _parentData.get(name);
    }
    
    /**
     * 최종 실행 결과 객체 추출
     * @return
     */
    public Object getLastResult() {
        // Reads from whatever context ComponentAdapter reports as current, not from the wrapped
        // message.
        IComponentContext<?> context = ComponentAdapter.getCurrentContext();
        return context.getLastResult();
    }
    
    /**
     * 매개변수 객체 추출
     * @return
     */
    public IParameter getParameter() {
        return _message.getParameter();
    }
    
    /**
     * 세션 객체 추출
     * @return
     */
    public ISession<IData> getSession() {
        return _message.getSession();
    }
    
    /**
     * 트랜잭션 정보 추출
     * @return
     */
    public IData getTxnData() {
        return MessageUtils.getTransaction(_parentData);
    }
    
    /**
     * 요청 정보 객체 추출
     * @return
     */
    public IData getHeadData() {
        return MessageUtils.getHead(_parentData);
    }
    
    /**
     * 본문 객체 추출
     * @return
     */
    public IData getBodyData() {
        return MessageUtils.getBody(_parentData);
    }
    
    /**
     * 결과 객체 추출
     * @return
     */
    public IData getResultData() {
        return MessageUtils.getResult(_parentData);
    }
    
    /**
     * 결과 데이터 정의
     * @param value
     * @throws SystemException 시스템 예외
     */
    public void setResultData(IData value) throws SystemException {
        // Every setResultData overload writes into the result section of the current context's
        // message, not the wrapped one. A null value is ignored.
        MessageUtils.setResult(value);
    }
    
    /**
     * 결과 데이터 정의
     * @param value
     * @throws SystemException 시스템 예외
     */
    public void setResultData(Long value) throws SystemException {
        MessageUtils.setResult(value);
    }
    
    /**
     * 결과 데이터 정의
     * @param value
     * @throws SystemException 시스템 예외
     */
    public void setResultData(Double value) throws SystemException {
        MessageUtils.setResult(value);
    }
    
    /**
     * 결과 데이터 정의
     * @param value
     * @throws SystemException 시스템 예외
     */
    public void setResultData(Float value) throws SystemException {
        MessageUtils.setResult(value);
    }
    
    /**
     * 결과 데이터 정의
     * @param value
     * @throws SystemException 시스템 예외
     */
    public void setResultData(Integer value) throws SystemException {
        MessageUtils.setResult(value);
    }
    
    /**
     * 결과 데이터 정의
     * @param value
     * @throws SystemException 시스템 예외
     */
    public void setResultData(Boolean value) throws SystemException {
        MessageUtils.setResult(value);
    }
    
    /**
     * 결과 데이터 정의
     * @param value
     * @throws SystemException 시스템 예외
     */
    public void setResultData(String value) throws SystemException {
        MessageUtils.setResult(value);
    }
    
    /**
     * 결과 데이터 정의
     * @param value
     * @throws SystemException 시스템 예외
     */
    public void setResultData(Collection<?> value) throws SystemException {
        MessageUtils.setResult(value);
    }
}
