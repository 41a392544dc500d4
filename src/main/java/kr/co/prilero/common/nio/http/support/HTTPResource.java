/*
 * Servlet for resource requests that passes every HTTP method to HTTPDispatchResource.exec. Unlike
 * HTTPListener, it catches every Throwable, including ServletException, logs it under
 * "HTTPResource.fail" and answers with status 500.
 */
package kr.co.prilero.common.nio.http.support;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import kr.co.prilero.core.log.Log;

public class HTTPResource extends HttpServlet {

	private static final long serialVersionUID = 1647252375216907839L;

	public HTTPResource() {
	}

	@Override
    protected void doGet(HttpServletRequest req, HttpServletResponse response) throws ServletException, IOException {
		// The seven handlers differ only in the method they override, so keep them in step when
		// changing error handling.
		try {
			HTTPDispatchResource.exec(req, response);
		} catch (Throwable t) {
			Log.error(this, "HTTPResource.fail", t);
			// This works only while the response is uncommitted; once output has been flushed,
			// sendError throws IllegalStateException, which escapes the handler to the container.
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
    }
	@Override
    protected void doPost(HttpServletRequest req, HttpServletResponse response) throws ServletException, IOException {
		try {
			HTTPDispatchResource.exec(req, response);
		} catch (Throwable t) {
			Log.error(this, "HTTPResource.fail", t);
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
    }
	@Override
	protected void doDelete(HttpServletRequest req, HttpServletResponse response) throws ServletException, IOException {
		try {
			HTTPDispatchResource.exec(req, response);
		} catch (Throwable t) {
			Log.error(this, "HTTPResource.fail", t);
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
	}
	@Override
	protected void doPut(HttpServletRequest req, HttpServletResponse response) throws ServletException, IOException {
		try {
			HTTPDispatchResource.exec(req, response);
		} catch (Throwable t) {
			Log.error(this, "HTTPResource.fail", t);
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
	}
	/**
	 * Overriding doHead means HttpServlet no longer answers HEAD by running doGet without a body;
	 * the dispatcher receives it directly, as it does OPTIONS and TRACE below.
	 */
	@Override
	protected void doHead(HttpServletRequest req, HttpServletResponse response) throws ServletException, IOException {
		try {
			HTTPDispatchResource.exec(req, response);
		} catch (Throwable t) {
			Log.error(this, "HTTPResource.fail", t);
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
	}
	@Override
	protected void doOptions(HttpServletRequest req, HttpServletResponse response) throws ServletException, IOException {
		try {
			HTTPDispatchResource.exec(req, response);
		} catch (Throwable t) {
			Log.error(this, "HTTPResource.fail", t);
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
	}
	@Override
	protected void doTrace(HttpServletRequest req, HttpServletResponse response) throws ServletException, IOException {
		try {
			HTTPDispatchResource.exec(req, response);
		} catch (Throwable t) {
			Log.error(this, "HTTPResource.fail", t);
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
	}
}
