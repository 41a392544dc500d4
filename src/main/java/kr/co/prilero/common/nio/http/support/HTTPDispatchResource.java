/*
 * Dispatches resource requests such as views and libraries to the configured resource pipeline.
 * The request body is never read. The data starts empty, and the transaction id is the configured
 * handler name. The URI path is split into resource type, file id and extension, or a library path
 * stored in the body. The head's logMode, defaulting to DEBUG, sets the level of the request log
 * line.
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
import kr.co.prilero.core.log.LogType;
import kr.co.prilero.core.nio.support.NIOProperty;
import kr.co.prilero.core.util.Generate;
import kr.co.prilero.core.util.StringUtils;

public class HTTPDispatchResource {
	private static String _resourceName = null;
	private static String _invokeName = null;

	static {
		// Both names fall back to defaults when their configuration is empty: "HTTPRESOURCE" for
		// the pipeline and "GetResource" for the transaction id.
		_invokeName = NIOProperty.getString("jetty.server.dispatch.resource.name").toUpperCase();
		if(StringUtils.isNullOrEmpty(_invokeName)) {
			_invokeName = "HTTPRESOURCE";
		}

		_resourceName = NIOProperty.getString("servlet.resource.handler");
		if(StringUtils.isNullOrEmpty(_resourceName)) {
			_resourceName = "GetResource";
		}
	}

	public static void exec(HttpServletRequest req, HttpServletResponse res) throws Throwable {
		HttpSession ssn = new HttpSession(req, res);
		String tid = Generate.createID("HTTP");
		String svcid = null;

		// 웹스퀘어에서 데이터 객체 타입 설정
		String msg = null;
		String dt = req.getParameter("mt"); // message type - data type
		IData data = DataRepository.create(DataTypes.of(dt), true);

		// The head is set up first so that logMode always has a value before LogType.of reads it.
		IData head = initRequestHead(req, data);
		IData trans = initTransaction(req, data, _resourceName);
		LogType lt = LogType.of(head.getString("logMode"));

		// These session values overwrite the query parameter values that initTransaction already
		// set.
		String user = ssn.getParameter(HttpConstant.URL_PARAMETER_KEY_USERID);
		if(!StringUtils.isNullOrEmpty(user)) {
			trans.set("user", user);
		}

		String uiid = ssn.getParameter(HttpConstant.URL_PARAMETER_KEY_UIID);
		if(!StringUtils.isNullOrEmpty(uiid)) {
			trans.set("uiid", uiid);
		}

		svcid = trans.getString("id");

		Log.write(lt, tid, HTTPDispatchResource.class, "HTTP.RESOURCE : {0}, {1}, {2}, {3}, {4}, {5}/sec",
				svcid, req.getRemoteHost(), req.getRemoteAddr(), req.getRemotePort(),  req.getMethod(), req.getSession().getMaxInactiveInterval());

		HttpMessage httpMessage = new HttpMessage(ssn, data);
		// msg is never assigned here, so the pipeline sees a null request message.
		httpMessage.getParameter().set("P$REQUEST_MESSAGE", msg);
		ComponentPipelines.Instance.invoke(tid, _invokeName, httpMessage, trans);
	}

	private static IData initTransaction(HttpServletRequest req, IData data, String sid) throws SystemException {
		IData trans = data.get("transaction");
		trans.set("id", sid);

		IData body = data.get("body");
		String rurl = req.getRequestURI();

		String user = req.getParameter(HttpConstant.URL_PARAMETER_KEY_USERID);
		String uiid = req.getParameter(HttpConstant.URL_PARAMETER_KEY_UIID);

		if(!StringUtils.isNullOrEmpty(user)) {
			trans.set("user", user);
		}

		if(!StringUtils.isNullOrEmpty(uiid)) {
			trans.set("uiid", uiid);
		}
		
		// The URI must have at least one segment after the leading slash so that sps[1] exists.
		// "/view/main.xml" gives STYPE "VIEW", FID "main" and FEXT "xml". "/library/js/app.js"
		// gives FPATH "js/app.js".
		String[] sps = rurl.split("/");
		body.set("STYPE", sps[1].toUpperCase());

		switch(sps[1].toLowerCase()) {
		case "view":
			sps = sps.length > 2 ? sps[2].split("\\.") : new String[0];
			// A file name with no dot or with more than one dot, such as "a.b.c", splits into a
			// count other than two and sets neither FID nor FEXT.
			if(sps.length == 2) {
				body.set("FID", sps[0]);
				body.set("FEXT", sps[1]);
			}
			break;
		case "library":
			StringBuilder sb = new StringBuilder();
			for(int i = 2; i < sps.length; i++) {
				if(sb.length() > 0) {
					sb.append("/");
				}

				sb.append(sps[i]);
			}
			body.set("FPATH", sb.toString());
			break;
		}

		return trans;
	}

	/**
	 * Same head setup as the message dispatcher, but it also sets logMode to DEBUG when the
	 * request did not supply one.
	 */
	private static IData initRequestHead(HttpServletRequest req, IData data) throws SystemException {

		IData infoHead = DataRepository.create();
		infoHead.set("contextPath", req.getContextPath());
		infoHead.set("servletPath", req.getServletPath());

		ServletContext sc = req.getServletContext();
		if(sc != null) {
            String realPath = sc.getRealPath("/");
            if(realPath != null) {
            	infoHead.set("homePath", realPath.replace("\\", "/"));
            }
		}

		IData head = data.get("head");
		head.set("info", infoHead);
		head.set("method", req.getMethod());

		if (!head.containsKey("logMode"))
			head.set("logMode", LogType.DEBUG.toString());

		if (!head.containsKey("startPoint"))
			head.set("startPoint", req.getRemoteAddr());

		if (!head.containsKey("endPoint"))
			head.set("endPoint", req.getLocalAddr());

		return head;
	}
}
