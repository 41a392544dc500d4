/*
 * Resolves an incoming request against the "http.rest" mapping to find a transaction id and its
 * initial content, then wraps the session, content and raw body in an HttpMessage. The pipeline
 * name and mapper are loaded once per class from NIOProperty. A request with no mapping leaves
 * InvokeID, Content and Message null, which HTTPApi treats as a static file request.
 */
package kr.co.prilero.common.nio.http.support;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import kr.co.prilero.core.config.ISettings;
import kr.co.prilero.core.dto.DataRepository;
import kr.co.prilero.core.dto.IData;
import kr.co.prilero.common.nio.http.exception.InvalidArgumentsException;
import kr.co.prilero.core.exception.SystemException;
import kr.co.prilero.core.log.Log;
import kr.co.prilero.core.nio.IMessage;
import kr.co.prilero.core.nio.support.NIOProperty;
import kr.co.prilero.core.util.StringUtils;

public class HTTPApiStatus extends HTTPStatus {
	/**
	 * This stays null if loading "http.rest" fails, because the static block only logs that error.
	 */
	static ISettings Mapper = null;
	static String InvokeName = null;


	public final HttpSession Session;
	public final IMessage Message;
	public final IData Content;
	public final String InvokeID;
	public final String OriginalContent;

	static {
		// The configured name is upper-cased, and "HTTPAPI" is used when it is empty.
		InvokeName = NIOProperty.getString("jetty.server.dispatch.api.name").toUpperCase();
		if(StringUtils.isNullOrEmpty(InvokeName)) {
			InvokeName = "HTTPAPI";
		}

		try {
			Mapper = NIOProperty.getConfig("http.rest");
		} catch (SystemException e) {
			Log.error(HTTPDispatchApi.class, "HTTP.RESOURCE.FAIL", e);
		}
	}

	public HTTPApiStatus(HttpServletRequest request, HttpServletResponse response) throws Exception {
		super(request, response, InvokeName);

		if(request == null || response == null) {
			throw new InvalidArgumentsException();
		}

		Session = new HttpSession(Request, Response);


		// The body of a multipart request is not read here. "{}" stands in as its original
		// content.
		if(!MultipartData.isMultipartContent(request)) {
			OriginalContent = Session.getRequestContents();
		}else{
			OriginalContent = "{}";
		}

		String[] val = getContent();

		if(val == null) {
			InvokeID = null;
			Content = null;
			Message = null;
			return;
		}

		InvokeID = val[0];
		if(StringUtils.isNullOrEmpty(InvokeID)) {
			throw new InvalidArgumentsException("HTTP.API : undefined transaction id");
		}

		// A mapping such as "TX01?" leaves nothing after the "?", so the content starts as an
		// empty repository.
		if(StringUtils.isNullOrEmpty(val[1])) {
			Content = DataRepository.create(true);
		}else{
			Content = DataRepository.create(val[1]);
		}

		// This must run before the "transaction" lookup below, which relies on the section
		// existing.
		this.initKey();

		IData trans = Content.get("transaction");
		trans.set("id", InvokeID);
		Message = new HttpMessage(Session, Content);
		Message.getParameter().set("P$REQUEST_MESSAGE", OriginalContent);
	}

	/**
	 * Adds an empty repository for each of the head, transaction, body and result sections that is
	 * missing, and keeps any section the mapping already supplied.
	 */
	private void initKey() {
		if(!Content.containsKey("head")) {
			Content.set("head", DataRepository.create());
		}

		if(!Content.containsKey("transaction")) {
			Content.set("transaction", DataRepository.create());
		}

		if(!Content.containsKey("body")) {
			Content.set("body", DataRepository.create());
		}

		if(!Content.containsKey("result")) {
			Content.set("result", DataRepository.create());
		}
	}

	/**
	 * Looks up Method + "." + pathInfo in the mapper and splits the value at its first "?" into
	 * the id and the content text. For example, "GET./user" mapped to "USR01?x" gives {"USR01",
	 * "x"}. It returns null when the value is empty or has no "?".
	 */
	private String[] getContent() throws InvalidArgumentsException {
		String pathInfo = Request.getPathInfo();
		// This string is only used in the warning logs below.
		String url = Request.getRequestURI() + Request.getQueryString();
		String key = Method + "." + pathInfo;
		String val = Mapper.getString(key).trim();

		if(StringUtils.isNullOrEmpty(val)) {
			Log.warn(this, "HTTP.API.Mapper : Undefined invoke id. {0}", url);
			return null;
		}

		int idx = val.indexOf("?");
		if(idx < 0) {
			Log.warn(this, "HTTP.API.UrlParser : Undefined invoke id. {0}", url);
			return null;
		}

		return new String[] { val.substring(0, idx), val.substring(idx + 1) };
	}
}
