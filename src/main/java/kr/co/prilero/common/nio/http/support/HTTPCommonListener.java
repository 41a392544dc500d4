/*
 * Sends every HTTP request, whatever its method, to the single abstract execute method that
 * subclasses supply.
 */
package kr.co.prilero.common.nio.http.support;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 모든 HTTP 메소드의 요청을 execute 로 넘기는 서블릿
 */
public abstract class HTTPCommonListener extends HttpServlet {
	private static final long serialVersionUID = 3904615287730215520L;

	/**
	 * Overriding service rather than doGet or doPost means methods such as PUT and DELETE also
	 * reach execute.
	 */
	@Override
	protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		execute(request, response);
	}

	public abstract void execute(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException;
}
