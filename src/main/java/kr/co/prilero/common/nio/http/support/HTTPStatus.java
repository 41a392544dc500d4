/*
 * Immutable bundle of one HTTP call's request, response, invocation name, generated ID and
 * upper-cased method, built once and read through public final fields.
 */
package kr.co.prilero.common.nio.http.support;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import kr.co.prilero.common.nio.http.exception.InvalidArgumentsException;
import kr.co.prilero.core.util.Generate;

public class HTTPStatus {
	public final HttpServletRequest Request;
	public final HttpServletResponse Response;
	public final String InvokeName;
	public final String Method;	
	public final String SessionID;
	

	public HTTPStatus(HttpServletRequest request, HttpServletResponse response, String name) throws Exception {
		// Rejecting a null request or response here keeps Request and Response non-null for every
		// reader.
		if (request == null || response == null) {
			throw new InvalidArgumentsException();
		}
		
		Request = request;
		Response = response;
		InvokeName = name;
		SessionID = Generate.createID(InvokeName);
		// The method is upper-cased so callers can compare it with "GET", "POST" and so on,
		// whatever case the client sent.
		Method = Request.getMethod().toUpperCase();
	}
}
