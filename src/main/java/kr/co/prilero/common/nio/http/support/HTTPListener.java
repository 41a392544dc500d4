/*
 * Servlet that passes every HTTP method to HTTPDispatchMessage.exec with the same request and
 * response, so the dispatcher does any routing by method or path. Each handler logs failures under
 * "HTTPListener.fail". A ServletException is only logged, while any other Throwable is logged and
 * answered with status 500.
 */
package kr.co.prilero.common.nio.http.support;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import kr.co.prilero.core.log.Log;

public class HTTPListener extends HttpServlet {
	private static final long serialVersionUID = 1647252375216907839L;
	public HTTPListener() {}
	
	@Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// All seven handlers share this body, so change them together.
		try {
			HTTPDispatchMessage.exec(request, response);
		} catch (ServletException se) {
			Log.error(this, "HTTPListener.fail", se);
		} catch (Throwable t) {
			Log.error(this, "HTTPListener.fail", t);
			// sendError needs an uncommitted response; if the dispatcher had already flushed
			// output, the container throws IllegalStateException from this call.
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
    }
	@Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		try {
			HTTPDispatchMessage.exec(request, response);
		} catch (ServletException se) {
			Log.error(this, "HTTPListener.fail", se);
		} catch (Throwable t) {
			Log.error(this, "HTTPListener.fail", t);
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
    }
	@Override
	protected void doDelete(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		try {
			HTTPDispatchMessage.exec(request, response);
		} catch (ServletException se) {
			Log.error(this, "HTTPListener.fail", se);
		} catch (Throwable t) {
			Log.error(this, "HTTPListener.fail", t);
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
	}
	@Override
	protected void doPut(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		try {
			HTTPDispatchMessage.exec(request, response);
		} catch (ServletException se) {
			Log.error(this, "HTTPListener.fail", se);
		} catch (Throwable t) {
			Log.error(this, "HTTPListener.fail", t);
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
	}
	/**
	 * Overriding doHead replaces HttpServlet's default of running doGet with the body discarded,
	 * so the dispatcher receives HEAD requests directly.
	 */
	@Override
	protected void doHead(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		try {
			HTTPDispatchMessage.exec(request, response);
		} catch (ServletException se) {
			Log.error(this, "HTTPListener.fail", se);
		} catch (Throwable t) {
			Log.error(this, "HTTPListener.fail", t);
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
	}
	/**
	 * Overriding doOptions and doTrace likewise replaces HttpServlet's built-in Allow listing and
	 * request echo with a call to the dispatcher.
	 */
	@Override
	protected void doOptions(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		try {
			HTTPDispatchMessage.exec(request, response);
		} catch (ServletException se) {
			Log.error(this, "HTTPListener.fail", se);
		} catch (Throwable t) {
			Log.error(this, "HTTPListener.fail", t);
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
	}
	@Override
	protected void doTrace(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		try {
			HTTPDispatchMessage.exec(request, response);
		} catch (ServletException se) {
			Log.error(this, "HTTPListener.fail", se);
		} catch (Throwable t) {
			Log.error(this, "HTTPListener.fail", t);
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
	}
}
