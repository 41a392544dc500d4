/*
 * String keys for the nested message tree: the top-level sections head, parameter, body,
 * transaction and result, and the field names inside them. MessageProvider and MessageUtils pass
 * these keys to IData.get to find each section. MessageProvider.init throws when head or
 * transaction is missing. Keys match exactly, so changing a value breaks lookups in messages built
 * with the old name.
 */
package kr.co.prilero.common.util;

public class MessageFormat {
	/** 템플릿 Head ( 요청 정보 ) */
	public static final String Head = "head";
	/**
	 * Keys inside the head section; MessageProvider reads method, startPoint, endPoint and key
	 * from it.
	 */
	public static final String Head_Agent = "agent";
	public static final String Head_Method = "method";
	public static final String Head_LogMode = "logMode";
	public static final String Head_Key = "key";
	public static final String Head_StartPoint = "startPoint";
	public static final String Head_EndPoint = "endPoint";
	
	/** Parameter */
	public static final String Parameter = "parameter";
	
	/** 템플릿 Body ( 비지니스 데이터 ) */
	public static final String Body = "body";
	
	/** 템플릿 transaction ( 엔진 트랜잭션 데이터 ) */
	public static final String Transaction = "transaction";
	/**
	 * Keys inside the transaction section. An empty dbms falls back to the default data source
	 * name. A transactionTimeout of zero or less falls back to the sql.transaction.timeout
	 * setting.
	 */
	public static final String Transaction_ID = "id";
	public static final String Transaction_ClientTimeZoneID = "clientTimeZoneID";
	public static final String Transaction_ServerTimeZoneID = "serverTimeZoneID";
	public static final String Transaction_Action = "action";
	public static final String Transaction_Arguments = "arguments";
	public static final String Transaction_DBMS = "dbms";
	public static final String Transaction_AutoTransaction = "autoTransaction";
	/**
	 * When saveHistory is absent, isSaveHistory returns true.
	 */
	public static final String Transaction_SaveHistory = "saveHistory";
	public static final String Transaction_Timeout = "transactionTimeout";
	public static final String Transaction_QueryTimeout = "queryTimeout";
	public static final String Transaction_Isolation = "transactionIsolation";
	public static final String Transaction_Propagation = "transactionPropagation";
	public static final String Transaction_Readonly = "transactionReadonly";
	public static final String Transaction_Comment = "comment";
	public static final String Transaction_ReasonCode = "reasonCode";
	public static final String Transaction_ReasonCodeClass = "reasonCodeClass";
	public static final String Transaction_UserGroup = "group";
	
	public static final String Transaction_UIEventTime = "etime";
	/**
	 * When uiid is empty, MessageProvider.getUiid returns "SUX".
	 */
	public static final String Transaction_UIID = "uiid";
	public static final String Transaction_UserID = "user";
	public static final String Transaction_LanguageType = "languageType";
	
	/** 템플릿 Result ( 응답 데이터 ) */
	public static final String Result = "result";
	/**
	 * MessageUtils.setResult stores its value under data; a null value leaves data unchanged.
	 */
	public static final String Result_Data = "data";
	public static final String Result_Code = "code";
	public static final String Result_Errcode = "errcode";
	public static final String Result_Message = "message";
	public static final String Result_Code_Success = "0";
	public static final String Result_Code_Exception = "-1";
	
	/** Data Reference Key */
	public static final String Parameter_Request_Message = "P$REQUEST_MESSAGE";
}
