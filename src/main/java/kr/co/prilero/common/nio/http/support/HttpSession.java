/*
 * Wraps one servlet request and response pair as an ISession over IData. It exposes header and
 * content-type setters on the response, caches the request body and the parsed multipart data so
 * each is produced at most once, and writes replies through the response writer. The response is
 * preset to text/html in the framework charset at construction. close does nothing, so the
 * container still owns both objects.
 */
package kr.co.prilero.common.nio.http.support;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import kr.co.prilero.core.FrameEnvironment;
import kr.co.prilero.core.dto.IData;
import kr.co.prilero.core.exception.SystemException;
import kr.co.prilero.core.nio.IElementType;
import kr.co.prilero.core.nio.ISession;
import kr.co.prilero.core.nio.User;

import org.apache.commons.fileupload.FileUploadException;

/**
 * Http 연결 세션
 * @see ISession
 */
public class HttpSession implements ISession<IData> {
	
	private HttpServletRequest _request = null;
	private HttpServletResponse _response = null;
	private IMultipartData _mpd = null;
	private String _content = null;
	
	public HttpSession(HttpServletRequest request, HttpServletResponse response) throws IOException {
		setRequest(request);
		setResponse(response);
	}
	
	/**
	 * request
	 * @return
	 */
	public HttpServletRequest getRequest() {
		return _request;
	}

	/**
	 * response
	 * @return
	 */
	public HttpServletResponse getResponse() {
		return _response;
	}

	/**
	 * On the first call the body is read in 4096-char chunks and cached, and later calls return
	 * the cached text even though the reader is exhausted. Because the body stream can be consumed
	 * only once, do not mix this method with initMultipartData on the same request.
	 */
	public String getRequestContents() throws ServletException, IOException {
		if (_content != null) {
			return _content;
		}
		StringBuilder buffer = new StringBuilder();
		BufferedReader reader = _request.getReader();
		char[] chars = new char[4096];
		int length;
		while ((length = reader.read(chars)) != -1) {
			buffer.append(chars, 0, length);
		}
		return (_content = buffer.toString());
	}
	
	/**
	 * request setter
	 * @param request
	 */
	public void setRequest(HttpServletRequest request) {
		_request = request;
	}
	
	/**
	 * Setting the encoding before the bare "text/html" type keeps the charset, so replies are
	 * text/html in the configured charset until setContentType is called.
	 */
	private void setResponse(HttpServletResponse response) throws IOException {
		_response = response;
		_response.setCharacterEncoding(FrameEnvironment.getCharSet());
		_response.setContentType("text/html");
	}
	
	public void setHeader(String name, String value) {
		_response.setHeader(name, value);
	}
	
	public String getHeader(String name) {
		return _response.getHeader(name);
	}
	
	public String getContentType() {
		return _response.getContentType();
	}
	
	public String getCharacterEncoding() {
		return _response.getCharacterEncoding();
	}

	public void setContentType(String value) {
		_response.setContentType(value);
	}
	
	public void setCharacterEncoding(String value) {
		_response.setCharacterEncoding(value);
	}
	
	public void setContentLength(int value) {
		_response.setContentLength(value);
	}
	
	public IMultipartData initMultipartData() throws FileUploadException, SystemException {
		return initMultipartData(null);
	}
	
	/**
	 * The first call parses and caches the multipart data; later calls return the cached result
	 * and ignore any different types argument.
	 */
	public IMultipartData initMultipartData(IData types) throws FileUploadException, SystemException {
		if (_mpd == null) {
			_mpd = MultipartData.create(getRequest(), types);
		}
		return _mpd;
	}
	
	/**
	 * An absent parameter comes back as "" rather than null, so a request without "u" makes
	 * getUser build a User with id "".
	 */
	public String getParameter(String key) {
		String value = _request.getParameter(key);
		if (value == null) {
			return "";
		}
		return value;
	}
	
	@Override
	public void close() throws IOException {
	}

	public String getName() {
		return "HTTP";
	}

	public User getUser() {
		User user = new User();
		user.setId(getParameter("u"));
		return user;
	}
	
	@Override
	public void reply(IData message) throws Throwable {
		this.reply(message.toString());
	}
	
	public void reply(String message) throws Throwable {
		PrintWriter writer = _response.getWriter();
		writer.write(message);
	}

	/**
	 * 추가 요청 사항에 대한 Element값을 얻는다.<br>
	 * MULTIPARTDATA : Multipart 데이터<br>
	 * RESPONSE, HTTPRESPONSE : HttpResponse<br>
	 * REQUEST, HTTPREQUEST : HttpRequest
	 * @return Object
	 * @throws Throwable
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <T> T getElement(IElementType elementType) throws Throwable {
		// Matching uses the upper-cased toString, so HttpReturnElementType.HttpRequest becomes
		// "HTTPREQUEST"; any other element type returns null.
		switch (elementType.toString().toUpperCase()) {
		case "MULTIPARTDATA" :
			// MultipartData
			return (T) initMultipartData();
		case "HTTPRESPONSE" :
		case "RESPONSE" :
			// HttpServletResponse
			return (T) getResponse();
		case "HTTPREQUEST" :
		case "REQUEST" :
			// HttpServletRequest
			return (T) getRequest();
		default :
				break;
		}
		return null;
	}
	
	public void setParameter(String key, String value) throws Throwable {
		switch (key) {
		case "response.header" :
			// The value has the form "name::value", for example "Cache-Control::no-cache".
			// "a::b::c" splits into three parts and "a::" into one, because split drops trailing
			// empty strings, and both cases throw.
			String[] datas = value.split("::");
			if (datas.length != 2) {
				throw new SystemException("2 range arguments");
			}
			_response.setHeader(datas[0], datas[1]);
			break;
		case "response.contenttype" :
			_response.setContentType(value);
			break;
		// Unknown keys are ignored without error.
		default :
			break;
		}
	}
}
