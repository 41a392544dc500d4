package kr.co.prilero.common.nio.http.support;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import kr.co.prilero.common.nio.http.exception.InvalidSessionException;
import kr.co.prilero.core.config.ISettings;
import kr.co.prilero.core.config.Settings;
import kr.co.prilero.core.control.IComponentBean;
import kr.co.prilero.core.dto.IData;
import kr.co.prilero.core.exception.SystemException;
import kr.co.prilero.core.log.Log;
import kr.co.prilero.core.nio.IMessage;
import kr.co.prilero.core.nio.ISession;

public class SessionValidation implements IComponentBean<IMessage> {
	/**
	 * 시스템 .conf 설정 파일 상의 세션과 관련된 설정 파일(커스텀, 확장 설정 파일 포함)
	 */
	public static final String SESSION_CONFNAME = "communication.http.session";
	
	
	/**
	 * IData 객체 전송을 위한 변수
	 * 최초 접근이면 true이다.
	 */
	public static final String SESSION_ISFIRST = "$SESSION_ISFIRST";
	/**
	 * IData 객체 전송을 위한 변수
	 * 세션 검증 결과값이다.
	 * true면 세션이 유효한 정보이다. 조건 중 하나라도 다를경우 false가 된다.
	 */
	public static final String SESSION_VALIDSESSION = "$SESSION_VALIDSESSION";
	/**
	 * IData 객체 전송을 위한 변수
	 * 세션에 저장된 데이터값들이다. 
	 */
	public static final String SESSION_DATA = "$SESSION_DATA";
	
	/**
	 * Configuration 파일에서의 거래별 세션 처리 여부 필드 
	 */
	public static final String SESSION_FIELD_USABLE = "session.usable.%s";
	/**
	 * Configuration 파일에서의 UIID별 세션 처리 여부 필드 
	 */
	public static final String SESSION_UIID_USABLE = "session.%s.usable";
	/**
	 * Configuration 파일에서의 전체 세션 사용 여부 초기값
	 */
	public static final String SESSION_USABLE = "session.usable";
	
	/**
	 * 세션에 저장된 호스트 네임
	 */
	public static final String SESSION_FIELD_HOST = "HOST";
	/**
	 * 세션에 저장된 USERID
	 */
	public static final String SESSION_FIELD_USERID = "USERID";
	/**
	 * 세션에 저장된 UIID
	 */
	public static final String SESSION_FIELD_UIID = "UIID";
	/**
	 * 세션에 저장된 USERCLASSID
	 */
	public static final String SESSION_FIELD_USERCLASSID = "USERCLASSID";
	/**
	 * 세션에 저장된 데이터값
	 */
	public static final String SESSION_FIELD_DATA = "DATA";
	
	/**
	 * 세션 사용 여부 
	 */
	private static boolean _isSession = true;
	/**
	 * 세션 설정 파일
	 */
	private static ISettings _sessionConf = null;
	static {
		try {
			_sessionConf = Settings.get(SESSION_CONFNAME);
			_isSession = _sessionConf.getBoolean(SESSION_USABLE);
			Log.info(SessionValidation.class, "{0} : {1}", SESSION_USABLE, _isSession);			
		} catch (SystemException e) {
			Log.error(SessionValidation.class, "Session.fail", e);
		}
	}

	@Override
	public Object doWork(IMessage value) throws Throwable {
		IData msg = value.get();
		IData head = msg.get("head");
		IData trans = msg.get("transaction");
		
		String sp = head.getString("startPoint");
		String userID = trans.getString("user");
		String UIID = trans.getString("uiid");
		String tid = trans.getString("id");
		
		// UIID별 설정은 이번 요청에만 적용한다.
		boolean isSession = _isSession;
		String cusUiidUsableKey = String.format(SESSION_UIID_USABLE, UIID);
		if(isSession && _sessionConf.containsValue(cusUiidUsableKey)) {
			isSession = _sessionConf.getBoolean(cusUiidUsableKey);
		}
		
		String confKey = String.format(SESSION_FIELD_USABLE, tid.toUpperCase());
		if(isSession && (!_sessionConf.containsKey(confKey) || _sessionConf.getBoolean(confKey))) {
			// 세션 체크를 해야하는 경우		
			ISession<IData> ssn = value.getSession();		
			HttpServletRequest req = ssn.getElement(HttpReturnElementType.HttpRequest);
			
			head.set(SESSION_ISFIRST, false);
			head.set(SESSION_VALIDSESSION, false);
			head.set(SESSION_DATA, "");
						
			HttpSession session = req.getSession(false);		
			
			Log.debug(this, "HTTP.session.id : {0}", session == null ? null : session.getId());
			if(session != null && session.getAttribute(SESSION_FIELD_HOST) != null && session.getAttribute(SESSION_FIELD_HOST).equals(sp)
					&& session.getAttribute(SESSION_FIELD_USERID) != null && session.getAttribute(SESSION_FIELD_USERID).equals(userID)
					&& session.getAttribute(SESSION_FIELD_UIID) != null && session.getAttribute(SESSION_FIELD_UIID).equals(UIID)){
				// 통과
				
				head.set(SESSION_ISFIRST, true);
				head.set(SESSION_VALIDSESSION, true);
				head.set(SESSION_DATA, session.getAttribute(SESSION_FIELD_DATA));
				
				return null;
			} else {
				// 에러 처리 throw하여야 한다.
				Log.warn(this, "HTTP.session.invalid : Request(host -> {0}, user -> {1}, uiid -> {2}), Session(host -> {3}, user -> {4}, uiid -> {5}))", sp, userID, UIID,
						session == null ? null : session.getAttribute(SESSION_FIELD_HOST),
						session == null ? null : session.getAttribute(SESSION_FIELD_USERID),
						session == null ? null : session.getAttribute(SESSION_FIELD_UIID), head.toString());
				throw new InvalidSessionException("Session has expired");
			}
		} else {
			// 세션 체크를 안해도 되는 경우
			head.set(SESSION_ISFIRST, true);
			head.set(SESSION_VALIDSESSION, true);
			
			return null;
		}
	}
}
