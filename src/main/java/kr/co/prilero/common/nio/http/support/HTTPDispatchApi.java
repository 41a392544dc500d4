/*
 * Pipeline component for mapped API requests. It fills the HTTPApiStatus content prepared by
 * HTTPApi before later components run. It sets user and UI ids on the transaction, records request
 * metadata in the head and replaces the body with the parsed original content. It logs a summary
 * and returns null.
 */
package kr.co.prilero.common.nio.http.support;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import kr.co.prilero.common.nio.http.HttpConstant;
import kr.co.prilero.common.nio.http.exception.InvalidArgumentsException;
import kr.co.prilero.core.control.IComponentBean;
import kr.co.prilero.core.dto.DataRepository;
import kr.co.prilero.core.dto.DataTypes;
import kr.co.prilero.core.dto.IData;
import kr.co.prilero.core.dto.IParameter;
import kr.co.prilero.core.exception.InvalidDataException;
import kr.co.prilero.core.exception.SystemException;
import kr.co.prilero.core.log.Log;
import kr.co.prilero.core.nio.IMessage;
import kr.co.prilero.core.util.StringUtils;

public class HTTPDispatchApi implements IComponentBean<IMessage> {
	@Override
	public Object doWork(IMessage message) throws Throwable {
		IParameter param = message.getParameter();
		// The status is removed right after it is read, so it only travels from HTTPApi to this
		// component.
		HTTPApiStatus status = (HTTPApiStatus)param.get(HTTPApi.DEF_STATUS_NAME);
		param.remove(HTTPApi.DEF_STATUS_NAME);

		try {
			// Request parameters are applied first and session parameters second. When both are
			// non-empty, the session values for "user" and "uiid" win.
			IData trans = initTransaction(status.Request, status.Content);
			initSessionParameter(status.Session, trans);
			initRequestHead(status);
			initRequestBody(status);

			Log.info(status.SessionID, HTTPDispatchApi.class, "HTTP.API : {0}, {1}, {2}, {3}, {4}, {5}/sec",
					status.InvokeID, status.Request.getRemoteHost(), status.Request.getRemoteAddr(), status.Request.getRemotePort(),
					status.Request.getMethod(), status.Request.getSession().getMaxInactiveInterval());
		} catch (Exception e) {
			Log.error(HTTPDispatchApi.class, "HTTP.API.FAIL", e);
			// The exception is logged here and rethrown so the pipeline still sees the failure.
			throw e;
		}

		return null;
	}

	/**
	 * Copies the non-empty "u" and "s" query parameters into transaction "user" and "uiid", and
	 * leaves existing values alone otherwise.
	 */
	private IData initTransaction(HttpServletRequest req, IData data) throws InvalidArgumentsException, InvalidDataException {
		IData trans = data.get("transaction");

		String user = req.getParameter(HttpConstant.URL_PARAMETER_KEY_USERID);
		if(!StringUtils.isNullOrEmpty(user)) {
			trans.set("user", user);
		}

		String uiid = req.getParameter(HttpConstant.URL_PARAMETER_KEY_UIID);
		if(!StringUtils.isNullOrEmpty(uiid)) {
			trans.set("uiid", uiid);
		}

		return trans;
	}

	private void initSessionParameter(HttpSession session, IData trans) {
		String user = session.getParameter(HttpConstant.URL_PARAMETER_KEY_USERID);
		if(!StringUtils.isNullOrEmpty(user)) {
			trans.set("user", user);
		}

		String uiid = session.getParameter(HttpConstant.URL_PARAMETER_KEY_UIID);
		if(!StringUtils.isNullOrEmpty(uiid)) {
			trans.set("uiid", uiid);
		}
	}

	/**
	 * Replaces head "info" and "method" on every call. startPoint and endPoint are kept when the
	 * content already carries them.
	 */
	private void initRequestHead(HTTPApiStatus status) {
		HttpServletRequest req = status.Request;
		IData data = status.Content;
		IData infoHead = DataRepository.create();		
		infoHead.set("contextPath", req.getContextPath());
		infoHead.set("servletPath", req.getServletPath());
		infoHead.set("pathInfo", req.getPathInfo());
		infoHead.set("userAgent", req.getHeader("User-Agent"));
		infoHead.set("homePath", getRealPath(req));

		IData head = data.get("head");
		head.set("info", infoHead);
		head.set("method", req.getMethod());

		if(!head.containsKey("startPoint")) {
			head.set("startPoint", req.getRemoteAddr());
		}

		if(!head.containsKey("endPoint")) {
			head.set("endPoint", req.getLocalAddr());
		}
	}

	/**
	 * Empty original content leaves the body that initKey created. Otherwise a true head
	 * "convertable" parses the text without a type, and any other case parses it with the type
	 * named by head "dataType".
	 */
	private void initRequestBody(HTTPApiStatus status) throws ServletException, IOException, SystemException {
		IData data = status.Content;
		String content = status.OriginalContent;
		if(StringUtils.isNullOrEmpty(content)) {
			return;
		}

		IData head = data.get("head");

		if(head.containsKey("convertable") && head.getBoolean("convertable")) {
			data.set("body", DataRepository.create(content));
		}else{
			DataTypes dt = DataTypes.of(head.getString("dataType"));
			IData body = null;
			if(StringUtils.isNullOrEmpty(content)) {
				body = DataRepository.create(dt);
			}else{
				body = DataRepository.create(dt, content);
			}

			data.set("body", body);
		}
	}
	
	/**
	 * Returns the web root with backslashes turned into forward slashes, or a fixed placeholder
	 * string when the container has none.
	 */
	private String getRealPath(HttpServletRequest req) {
		ServletContext sc = req.getServletContext();
		if(sc != null) {
            String realPath = sc.getRealPath("/");
            if(realPath != null) {
            	return realPath.replace("\\", "/");
            }
		}

		return "Undefined real path";
	}
}
