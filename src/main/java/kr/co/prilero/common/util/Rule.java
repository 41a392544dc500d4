package kr.co.prilero.common.util;

import kr.co.prilero.core.control.ComponentAdapter;
import kr.co.prilero.core.control.ComponentInvokeType;
import kr.co.prilero.core.control.ComponentRegister;
import kr.co.prilero.core.control.IComponentBean;
import kr.co.prilero.core.control.IComponentContext;
import kr.co.prilero.core.control.IComponentDestination;
import kr.co.prilero.core.control.MessageDispatcher;
import kr.co.prilero.core.dto.DataRepository;
import kr.co.prilero.core.dto.IData;
import kr.co.prilero.core.exception.InvalidDataException;
import kr.co.prilero.core.exception.SystemException;
import kr.co.prilero.core.log.Log;
import kr.co.prilero.core.nio.IMessage;
import kr.co.prilero.core.sql.ISQLStoredProcedure;
import kr.co.prilero.core.sql.ISQLStoredProcedureParameter;
import kr.co.prilero.core.sql.SQLService;

/**
 * 모든 Rule 객체의 부모 클래스
 */
public abstract class Rule implements IComponentBean<IMessage> {
	/**
	 * Base class for rule components: wraps each incoming message and hands it to doListen.
	 */
	@Override
	public Object doWork(IMessage value) throws Throwable {
		// Always returns null. A rule publishes its outcome through setResultData or by queueing
		// further destinations.
		doListen(new Message(value));
		
		return null;
	}
	
	/**
	 * Message 수신 시 호출
	 * 
	 * @param message 수신된 메시지
	 * @throws SystemException 시스템 예외
	 */
	protected abstract void doListen(Message message) throws SystemException;
	
	/**
	 * Log Information
	 * @param format
	 * @param args
	 */
	public void logInfo(String format, Object ...args) {
		// Logs with this rule instance as the source.
		Log.info(this, format, args);
	}
	
	/**
	 * Log Warnning
	 * @param format
	 * @param args
	 */
	public void logWarn(String format, Object ...args) {
		Log.warn(this, format, args);
	}
	
	/**
	 * Log Error
	 * @param format
	 * @param args
	 */
	public void logError(String format, Object ...args) {
		Log.error(this, format, args);
	}
	
	/**
	 * Log Error
	 * @param format
	 * @param throwable
	 */
	public void logError(String format, Throwable throwable) {
		// A Throwable second argument selects this overload over the varargs one, so it reaches
		// Log.error as a Throwable rather than as a format argument.
		Log.error(this, format, throwable);
	}
	
	/**
	 * Create Data
	 * @return
	 * @throws InvalidDataException 잘못된 Data 관련 예외
	 */
	public IData createData() throws InvalidDataException {
		return DataRepository.create();
	}
	
	/**
	 * Create Data
	 * @param v
	 * @return
	 * @throws InvalidDataException 잘못된 Data 관련 예외
	 */
	public IData createData(String v) throws InvalidDataException {
		return DataRepository.create(v);
	}
	
	/**
	 * Create Store Procedure
	 * @param procedureName
	 * @return
	 * @throws SystemException 시스템 예외
	 */
	public ISQLStoredProcedure createStoredProcedure(String procedureName) throws SystemException {
		return SQLService.createStoredProcedure(procedureName);
	}
	
	/**
	 * Create Store Procedure
	 * @param procedureName
	 * @param dataSourceName
	 * @return
	 * @throws SystemException 시스템 예외
	 */
	public ISQLStoredProcedure createStoredProcedure(String procedureName, String dataSourceName) throws SystemException {
		return SQLService.createStoredProcedure(procedureName, dataSourceName);
	}
	
	/**
	 * Create Store Procedure Parameter
	 * @return
	 * @throws SystemException 시스템 예외
	 */
	public ISQLStoredProcedureParameter createStoredProcedureParameter() throws SystemException {
		return SQLService.createStoredProcedureParameter();
	}
	
	/**
	 * Create Store Procedure Parameter
	 * @param parameterName
	 * @param value
	 * @param type
	 * @return
	 * @throws SystemException 시스템 예외
	 */
	public ISQLStoredProcedureParameter createStoredProcedureParameter(String parameterName, Object value, int type) throws SystemException {
		return SQLService.createStoredProcedureParameter(parameterName, value, type);
	}
	
	/**
	 * 다음 실행할 객체를 추가한다.
	 *
	 * @param name Rule 맵 파일에 정의된 실행할 객체의 식별키
	 */
	public void next(String name) {
		// Queues the destination on the current context instead of running it now. Use invoke when
		// the result is needed immediately.
		IComponentDestination destination = ComponentRegister.getDestination(name);
		
		IComponentContext<?> context = ComponentAdapter.getCurrentContext();
		
		context.addNextDestination(destination);	
	}
	
	/**
	 * 다음 실행할 객체를 추가한다.
	 * 
	 * @param name Rule 맵 파일에 적용된 객체의 식별키
	 * @param action 액션
	 * @param args 매개변수
	 */
	public void next(String name, String action, Object ...args) {
		IComponentDestination destination = ComponentRegister.getDestination(name);
		// The action and arguments are set on the destination before it is queued, so the queued
		// entry carries them.
		destination.setAction(action);
		destination.setActionArguments(args);
		
		IComponentContext<?> context = ComponentAdapter.getCurrentContext();
		
		context.addNextDestination(destination);
	}
	
	/**
	 * 다음 실행할 객체를 추가한다.
	 * 
	 * @param name Rule 맵 파일에 적용된 객체의 식별키
	 * @param action 액션
	 * @param type 호출 유형
	 * @param args 매개변수
	 * @throws SystemException 실행시 예외 발생
	 */
	public void next(String name, String action, ComponentInvokeType type, Object ...args) throws SystemException {
		IComponentDestination destination = ComponentRegister.getDestination(name);
		destination.setAction(action);
		// The invoke type is set together with the action and arguments, all before queueing.
		destination.setInvokeType(type);
		destination.setActionArguments(args);
		
		IComponentContext<?> context = ComponentAdapter.getCurrentContext();
		
		context.addNextDestination(destination);
	}
	
	/**
	 * 바로 Action 을 실행하고, 그 결과를 반환한다.
	 * 
	 * @param name Rule 맵에 정의한 객체의 식별 키
	 * @return 실행 결과
	 * @throws SystemException 실행 시 예외 발생
	 */
	@SuppressWarnings("unchecked")
	public <T> T invoke(String name) throws SystemException {
		// Runs the destination immediately through the dispatcher and returns its result. The cast
		// to T is unchecked, so a mismatched type fails at the caller.
		return (T)MessageDispatcher.context().destination(name).invoke();
	}
	
	/**
	 * 바로 Action 을 실행하고, 그 결과를 반환한다.
	 * 
	 * @param name Rule 맵에 정의한 객체의 식별 키
	 * @param action 액션
	 * @param args 매개변수
	 * @return 실행 결과
	 * @throws SystemException 실행 시 예외 발생
	 */
	@SuppressWarnings("unchecked")
	public <T> T invoke(String name, String action, Object ...args) throws SystemException {
		// Same as invoke(name), with the action and arguments passed to the destination.
		return (T)MessageDispatcher.context().destination(name, action, args).invoke();
	}
	
	/**
	 * 바로 Action 을 실행하고, 그 결과를 반환한다.
	 * 
	 * @param name Rule 맵에 정의한 객체의 식별 키
	 * @param action 액션
	 * @param type 호출 유형
	 * @param args 매개변수
	 * @return 실행 결과
	 * @throws SystemException 실행 시 예외 발생
	 */
	@SuppressWarnings("unchecked")
	public <T> T invoke(String name, String action, ComponentInvokeType type, Object ...args) throws SystemException {
		return (T)MessageDispatcher.context().destination(name, action, type, args).invoke();
	}
}
