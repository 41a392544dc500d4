package kr.co.prilero.common.util;

import java.text.SimpleDateFormat;
import java.time.ZoneId;
import java.util.Date;

import kr.co.prilero.core.config.ISettings;
import kr.co.prilero.core.control.ComponentAdapter;
import kr.co.prilero.core.control.IComponentContext;
import kr.co.prilero.core.dto.IData;
import kr.co.prilero.core.exception.SystemRuntimeException;
import kr.co.prilero.core.map.MessageMap;
import kr.co.prilero.core.nio.IMessage;
import kr.co.prilero.core.sql.support.BasicDataSource;
import kr.co.prilero.core.util.StringUtils;

/**
 * 메시지를 제공해 주는 클래스
 * 
 */
public class MessageProvider {
	public static final String Def_DefaultUIID = "SUX";
	public static final String Config_QueryTimeout = "sql.query.timeout";
	public static final String Config_PropagationBehavior = "sql.transaction.propagationBehavior";
	public static final String Config_IsolationLevel = "sql.transaction.isolationLevel";
	public static final String Config_TransactionTimeout = "sql.transaction.timeout";
	public static final String Config_ReadOnly = "sql.connection.readOnly";
	
	public static final String Procedure_Result_Key = "__RESULT__";
	
	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";
	
	private String _key = null;
	private IData _head = null;
	private IData _trans = null;
	private IData _body = null;
	private IData _result = null;
	private ISettings _settings = null;
	private IComponentContext<?> _context = null;
	/**
	 * SimpleDateFormat is not thread-safe. Each provider keeps its own instance, so one provider
	 * should not be shared across threads.
	 */
	private SimpleDateFormat _sdf = new SimpleDateFormat(DATE_FORMAT);
	/**
	 * 현재 이벤트 메시지를 기준으로 설정한다.
	 * @throws SystemRuntimeException 메시지가 정의되지 않은 경우
	 */
	public MessageProvider() {
		// Binds to the message of the current component context. Throws when there is no context,
		// when the context has no payload, or when the payload is not an IMessage.
		_context = ComponentAdapter.getCurrentContext();
		if(_context == null) {
			throw new SystemRuntimeException("Undefined message");
		}
		// Only this constructor sets _key and _context. After the IData constructor, getKey returns
		// null and the event-time methods throw NullPointerException.
		_key = _context.getID();
		Object obj = _context.get();
		if(obj == null) {
			throw new SystemRuntimeException("Undefined message.");
		}
		if(obj instanceof IMessage) {
			IMessage msg = (IMessage)obj;
			this.init(msg.get());
			return;
		}
		
		throw new SystemRuntimeException("Undefined message. {0}", obj.getClass().getTypeName());
	}
	
	public Date getEventTime() {
		return new Date(_context.getEventTime());
	}
	
	public String getEventTimeToString() {
		// Formats with the pattern yyyy-MM-dd HH:mm:ss.SSS in the JVM default time zone.
		return _sdf.format(_context.getEventTime());
	}
	
	/**
	 * MessageProvider 객체를 새로 정의한다.
	 * @param msg MessageProvider 기본 양식
	 * @throws SystemRuntimeException 메시지가 정의되지 않은 경우
	 */
	public MessageProvider(IData msg) {
		this.init(msg);
	}
	
	public String getKey() {
		return _key;
	}
	
	/**
	 * 초기화
	 * @param root
	 */
	private void init(IData root) {
		// The head and transaction sections are mandatory. Body and result may be absent, and the
		// body and result accessors then throw NullPointerException.
		if(root == null) {
			throw new SystemRuntimeException("Undefined message");
		}
		
		_head = root.get(MessageFormat.Head);
		if(_head == null) {
			throw new SystemRuntimeException("Undefined head message");
		}
		
		_trans = root.get(MessageFormat.Transaction);
		if(_trans == null) {
			throw new SystemRuntimeException("Undefined transaction message");
		}
		_body = root.get(MessageFormat.Body);
		
		_result = root.get(MessageFormat.Result);
		
		try {
			// Must run after _trans is assigned, because getDataSourceName reads the dbms field.
			// Any failure in the config lookup is rethrown unchecked.
			_settings = BasicDataSource.getConfig(this.getDataSourceName(), null);
		} catch (Exception e) {
			throw new SystemRuntimeException(e);
		}		
	}
	
	/**
	 * 데이터베이스 명칭을 가져온다.
	 * @return
	 */
	public String getDataSourceName() {
		// An empty or missing dbms value falls back to the default data source name.
		String dbms = _trans.getString(MessageFormat.Transaction_DBMS);
		if(StringUtils.isNullOrEmpty(dbms) == true) {
			return BasicDataSource.getDefaultDataSourceName();
		}
		return dbms;
	}
	
	/**
	 * 메소드 명칭을 가져온다.
	 * @return
	 */
	public String getMethodName() {
		return _head.getString(MessageFormat.Head_Method);
	}
	
	/**
	 * 시작 지점 정보를 얻는다.
	 * @return
	 */
	public String getStartPoints() {
		return _head.getString(MessageFormat.Head_StartPoint);
	}
	
	public String getEndPoints() {
		return _head.getString(MessageFormat.Head_EndPoint);
	}
	
	public String getClientKey() {
		return _head.get(MessageFormat.Head_Key);
	}
	
	/**
	 * Transaction Timeout 정보를 얻는다.
	 * @return
	 */
	public int getTransactionTimeout() throws Throwable {
		int ret = _trans.getInteger(MessageFormat.Transaction_Timeout);
		if(ret <= 0) {
			return _settings.getInteger(Config_TransactionTimeout);
		}
		return ret;
	}
	
	/**
	 * 언어 유형을 가져온다.
	 * @return
	 */
	public String getLanguageType() {
		String lt = _trans.getString(MessageFormat.Transaction_LanguageType);
		if(StringUtils.isNullOrEmpty(lt) == true) {
			// An empty or missing language type falls back to the MessageMap default.
			return MessageMap.getInstance().getDefaultLanguageType();
		}
		return lt;
	}
	
	/**
	 * Client 와의 Time Zone 을 가져온다.
	 * @return
	 */
	public ZoneId getClientTimeZoneID() {
		String zone = _trans.get(MessageFormat.Transaction_ClientTimeZoneID);
		if(StringUtils.isNullOrEmpty(zone) == true) {
			// Returns null when the field is unset. A value that is not a valid zone ID makes
			// ZoneId.of throw DateTimeException.
			return null;
		}
		return ZoneId.of(zone);
	}
	
	/**
	 * Server 와의 Time Zone 을 가져온다.
	 * @return
	 */
	public ZoneId getServerTimeZoneID() {
		String zone = _trans.get(MessageFormat.Transaction_ServerTimeZoneID);
		if(StringUtils.isNullOrEmpty(zone) == true) {
			return null;
		}
		return ZoneId.of(zone);
	}
	
	/**
	 * 클라이언트와의 Time Zone 변경
	 * @param zone
	 */
	public void setClientTimeZoneID(String zone) {
		this.setClientTimeZoneID(ZoneId.of(zone));
	}
	
	/**
	 * 클라이언트와의 Time Zone 변경
	 * @param zone
	 */
	public void setClientTimeZoneID(ZoneId zone) {
		// Stored as the zone's string form, so the getter can parse it back with ZoneId.of.
		_trans.set(MessageFormat.Transaction_ClientTimeZoneID, zone.toString());
	}
	
	/**
	 * 언어 유형을 정의한다.
	 * @param type
	 */
	public void setLanguageType(String type) {
		_trans.set(MessageFormat.Transaction_LanguageType, type);
	}
	
	/**
	 * 히스토리 저장 유무 확인
	 * @return
	 */
	public boolean isSaveHistory() {
		// History saving defaults to true when containsValue reports no saveHistory entry.
		if(_trans.containsValue(MessageFormat.Transaction_SaveHistory) == false) {
			return true;
		}
		return _trans.getBoolean(MessageFormat.Transaction_SaveHistory);
	}
	
	/**
	 * 히스토리 저장 유무 정의
	 * @param value
	 */
	public void setSaveHistory(boolean value) {
		_trans.set(MessageFormat.Transaction_SaveHistory, value);
	}
	
	/**
	 * UIID 명칭을 가져온다.
	 * @return
	 */
	public String getUiid() {
		String uiid = _trans.getString(MessageFormat.Transaction_UIID);
		if(StringUtils.isNullOrEmpty(uiid) == true) {
			// An empty or missing UIID falls back to Def_DefaultUIID.
			return Def_DefaultUIID;
		}
		return uiid;
	}
	
	/**
	 * UI 이벤트 시간을 얻는다.
	 * @return
	 */
	public String getUIEventTime() {
		return _trans.getString(MessageFormat.Transaction_UIEventTime);
	}
	
	/**
	 * 자동 트랜잭션 유무
	 * @return
	 */
	public boolean isAutoTransaction() {
		return _trans.getBoolean(MessageFormat.Transaction_AutoTransaction);
	}
	
	/**
	 * 자동 트랜잭션 유무 명료화
	 * @param value
	 */
	public void setAutoTransaction(boolean value) {
		_trans.set(MessageFormat.Transaction_AutoTransaction, value);
	}
	
	/**
	 * 트랜잭션 Rule ID
	 * @return
	 */
	public String getInvokeRuleID()
	{
		return _trans.getString(MessageFormat.Transaction_ID);
	}
	
	/**
	 * 트랜잭션 Rule Arguments
	 * @return
	 */
	public String getInvokeRuleArguments()
	{
		return _trans.getString(MessageFormat.Transaction_Arguments);
	}
	
	/**
	 * 트랜잭션 Rule Action
	 * @return
	 */
	public String getInvokeRuleAction()
	{
		return _trans.getString(MessageFormat.Transaction_Action);
	}
	
	/**
	 * 사유 클래스
	 * @return
	 */
	public String getReasonCodeClass()
	{
		return _trans.getString(MessageFormat.Transaction_ReasonCodeClass);
	}
	
	public void setReasonCodeClass(String v)
	{
		_trans.set(MessageFormat.Transaction_ReasonCodeClass, v);
	}
	
	/**
	 * 사유코드
	 * @return
	 */
	public String getReasonCode()
	{
		return _trans.getString(MessageFormat.Transaction_ReasonCode);
	}
	
	public void setReasonCode(String v)
	{
		_trans.set(MessageFormat.Transaction_ReasonCode, v);
	}
	
	public String getComment()
	{
		return _trans.getString(MessageFormat.Transaction_Comment);
	}
	
	public void setComment(String v)
	{
		_trans.set(MessageFormat.Transaction_Comment, v);
	}
	
	/**
	 * 사용자 ID 를 가져온다.
	 * @return
	 */
	public String getUserID() {
		return _trans.getString(MessageFormat.Transaction_UserID);
	}
	
	/**
	 * 사용자 그룹을 가져온다.
	 * @return
	 */
	public String getUserGroup() {
		return _trans.getString(MessageFormat.Transaction_UserGroup);
	}
	
	public boolean isExtendedValue(String key) {
		// Any transaction key can be queried here, including keys not listed in MessageFormat.
		return _trans.containsValue(key);
	}
	
	/**
	 * 확장된 추가 정보를 얻는다.
	 * @param key
	 * @return
	 */
	public Object getExtendedValue(String key) {
		return _trans.get(key);
	}
	
	/**
	 * 결과 코드를 가져온다.
	 * @return
	 */
	public String getResultCode() {
		return _result.getString(MessageFormat.Result_Code);
	}
	
	/**
	 * 결과 코드를 정의한다.
	 * @param code
	 */
	public void setResultCode(String code) {
		_result.set(MessageFormat.Result_Code, code);
	}
	
	/**
	 * 오류 발생 시에, 발생된 오류 코드를 가져온다.
	 * @return
	 */
	public String getResultErrorCode() {
		return _result.getString(MessageFormat.Result_Errcode);
	}
	
	/**
	 * 오류 발생 시에 발생된 오류 코드를 정의한다.
	 * @param code
	 */
	public void setResultErrorCode(String code) {
		_result.set(MessageFormat.Result_Errcode, code);
	}
	
	/**
	 * 결과 메시지를 가져온다.
	 * @return
	 */
	public String getResultMessage() {
		return _result.getString(MessageFormat.Result_Message);
	}
	
	/**
	 * 결과 메시지를 정의한다.
	 * @param message
	 */
	public void setResultMessage(String message) {
		_result.set(MessageFormat.Result_Message, message);
	}
	
	/**
	 * 결과 Data를 가져온다.
	 * @param <T>
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public <T> T getResultData() {
		// The cast is unchecked. A mismatched T shows up as ClassCastException where the caller
		// assigns the result.
		Object r = _result.get(MessageFormat.Result_Data);
		if(r == null) {
			return null;
		}
		return (T)r;
	}
	
	/**
	 * 결과 Data 를 정의한다.
	 * @param data
	 */
	public void setResultData(IData data) {
		_result.set(MessageFormat.Result_Data, data);
	}
	
	/**
	 * IData Head 정보를 얻는다.
	 * @return
	 */
	public IData getHead() {
		return _head;
	}
	
	/**
	 * IData Transaction 정보를 얻는다.
	 * @return
	 */
	public IData getTransaction() {
		return _trans;
	}
	
	/**
	 * IData Body 정보를 얻는다.
	 * @return
	 */
	public IData getBody() {
		return _body;
	}
	
	/**
	 * IData Result 정보를 얻는다.
	 * @return
	 */
	public IData getResult() {
		return _result;
	}
	
	/**
	 * Body를 가져온다.
	 * @param key
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public <T> T getBody(String key) {
		// Same unchecked cast as getResultData. Throws NullPointerException when the message has
		// no body section.
		Object r = _body.getObject(key);
		if(r == null) {
			return null;
		}
		return (T)r;
	}
	
	/**
	 * Body Data 정의
	 * @param key
	 * @param value
	 */
	public void setBody(String key, Object value) {
		_body.set(key, value);
	}
}
