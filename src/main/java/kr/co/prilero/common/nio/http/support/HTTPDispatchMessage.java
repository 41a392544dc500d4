/*
 * Turns a servlet request into an HttpMessage and starts the configured message pipeline under a
 * newly generated transaction id. The "c" parameter picks where the data comes from: the "d"
 * parameter, multipart parts, or the raw body. The data type is read from "mt". Transaction fields
 * come from "r", "m" and "a", then the session's "u" and "s". The head gets request metadata
 * before the pipeline runs.
 */
package kr.co.prilero.common.nio.http.support;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import kr.co.prilero.common.nio.http.HttpConstant;
import kr.co.prilero.core.control.ComponentPipelines;
import kr.co.prilero.core.dto.DataRepository;
import kr.co.prilero.core.dto.DataTypes;
import kr.co.prilero.core.dto.IData;
import kr.co.prilero.core.exception.SystemException;
import kr.co.prilero.core.log.Log;
import kr.co.prilero.core.nio.support.NIOProperty;
import kr.co.prilero.core.util.Generate;
import kr.co.prilero.core.util.StringUtils;

public class HTTPDispatchMessage {
	private static String _invokeName = null;

	static {
		// The pipeline name is upper-cased from configuration, and "HTTPMESSAGE" is used when it
		// is empty.
		_invokeName = NIOProperty.getString("jetty.server.dispatch.message.name").toUpperCase();
		if(StringUtils.isNullOrEmpty(_invokeName)) {
			_invokeName = "HTTPMESSAGE";
		}
	}

	public static void exec(HttpServletRequest req, HttpServletResponse res) throws Throwable {
		HttpSession ssn = new HttpSession(req, res);
		// This generated id is used both as the pipeline session id and in the log line, and is
		// separate from the transaction "id" read from "r".
		String tid = Generate.createID("HTTP");
		String svcid = null;
		String msg = null;

		// 웹스퀘어에서 데이터 객체 타입 설정
		String dt = req.getParameter("mt"); // message type - data type
		IData data = null;

		// 메시지 body부 설정 여부
		// c 값이 없는 경우는 append 방식으로 body 데이터를 처리
		String ct = ssn.getParameter(HttpConstant.URL_PARAMETER_KEY_CONTENT);
		// Multipartdata인 경우 별도 처리
		switch (ct) {
		case HttpConstant.URL_PARAMETER_VAL_CONTENT_HEAD:
			msg = ssn.getParameter(HttpConstant.URL_PARAMETER_KEY_CONTENT_DATA);
			data = initHttpData(msg, dt);
			break;
		case HttpConstant.URL_PARAMETER_VAL_CONTENT_MULTIPARTDATA:
			msg = "";
			// In multipart mode the data starts empty. Parts are loaded into it only when the
			// request really is multipart, and the recorded message stays "".
			data = DataRepository.create(DataTypes.of(dt), true);
			if (MultipartData.isMultipartContent(ssn.getRequest()))	ssn.initMultipartData(data);
			break;
		default:
			msg = ssn.getRequestContents();
			data = initHttpData(msg, dt);
			break;
		}
		
		// The transaction comes from the data section, so this must follow the switch that creates
		// the data.
		IData trans = initTransaction(req, data);
		initRequestHead(req, data);

		String user = ssn.getParameter(HttpConstant.URL_PARAMETER_KEY_USERID);
		if(!StringUtils.isNullOrEmpty(user)) {
			trans.set("user", user);
		}

		String uiid = ssn.getParameter(HttpConstant.URL_PARAMETER_KEY_UIID);
		if(!StringUtils.isNullOrEmpty(uiid)) {
			trans.set("uiid", uiid);
		}

		// svcid is only used for logging.
		svcid = trans.getString("id");

		// getRemoteHost(): 클라이언트 호스트명 (로컬에서 테스트 시 ip가 호스트명으로 치환되어 리턴됨)
		Log.info(tid, HTTPDispatchMessage.class, "HTTP.LISTENER : {0}, {1}, {2}, {3}, {4}, {5}/sec",
				svcid, req.getRemoteHost(), req.getRemoteAddr(), req.getRemotePort(),  req.getMethod(), req.getSession().getMaxInactiveInterval());

		HttpMessage httpMessage = new HttpMessage(ssn, data);
		// This keeps the raw text the data was parsed from so later components can read it.
		httpMessage.getParameter().set("P$REQUEST_MESSAGE", msg);
		ComponentPipelines.Instance.invoke(tid, _invokeName, httpMessage, trans);
	}

	/**
	 * Builds a repository of the "mt" type, left empty when the request text is null or
	 * zero-length and parsed from it otherwise.
	 */
	private static IData initHttpData(String rd, String mt) throws Exception {
		IData data = null;
		// mt = messagetype
		// rd = requestData
		if (rd == null || rd.length() == 0) {
			data = DataRepository.create(DataTypes.of(mt), true);
		} else {
			data = DataRepository.create(DataTypes.of(mt), rd);
		}
		return data;
	}

	private static IData initTransaction(HttpServletRequest req, IData data) throws SystemException {
		IData trans = data.get("transaction");

		// When "r" is present, "action" and "arguments" are also written, even if their parameters
		// are absent. Without "r", the transaction keeps whatever the parsed data held.
		String targetID = req.getParameter(HttpConstant.URL_PARAMETER_KEY_TXNID);
		if (targetID != null) {
			trans.set("id", targetID);
			trans.set("action", req.getParameter(HttpConstant.URL_PARAMETER_KEY_ACTION));
			trans.set("arguments", req.getParameter(HttpConstant.URL_PARAMETER_KEY_ARGUMENTS));
		}

		return trans;
	}

	/**
	 * Unlike HTTPDispatchApi, homePath is only set when the real path is known, and no pathInfo or
	 * userAgent is recorded.
	 */
	private static IData initRequestHead(HttpServletRequest req, IData data) throws SystemException {
		// request 정보 설정
		IData infoHead = DataRepository.create();
		infoHead.set("contextPath", req.getContextPath());
		infoHead.set("servletPath", req.getServletPath());

		ServletContext sc = req.getServletContext();

		if (sc != null) {
			String realPath = sc.getRealPath("/");

			if (realPath != null) {
				infoHead.set("homePath", realPath.replace("\\", "/"));
			}
		}

		IData head = data.get("head");
		head.set("info", infoHead);
		head.set("method", req.getMethod());

		if (!head.containsKey("startPoint"))
			head.set("startPoint", req.getRemoteAddr());

		if (!head.containsKey("endPoint"))
			head.set("endPoint", req.getLocalAddr());

		return head;
	}
}
