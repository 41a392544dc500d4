/*
 * Rejects requests whose percent-decoded path or query string matches a configured pattern, before
 * they reach the rest of the filter chain. The pattern is read once in init and is shared by every
 * request; when no pattern is set, every request passes through unchanged.
 */
package kr.co.prilero.common.nio.http.support;

import java.io.IOException;
import java.net.URLDecoder;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import kr.co.prilero.common.util.RegExp;
import kr.co.prilero.core.FrameEnvironment;
import kr.co.prilero.core.log.Log;
import kr.co.prilero.core.util.StringUtils;
import kr.co.prilero.core.util.ValueFormatter;

public class HTTPFilter implements Filter {

	// 필터 조건 패턴 
	private String pattern;
	
	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
		pattern = filterConfig.getInitParameter("pattern");
	}

	@Override
	public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain) throws IOException, ServletException {
		HttpServletRequest request = (HttpServletRequest) req;
		String uri = request.getRequestURI();
		String query = request.getQueryString();
		if (!StringUtils.isNullOrEmpty(pattern)) {
			// 디코딩된 URI 또는 쿼리가 패턴과 일치하면 요청을 거부
			RegExp exp = new RegExp(pattern);
			// Both parts are decoded with the framework charset first, so "/a%3Cb" is tested as
			// "/a<b", and a null query is skipped. A malformed escape makes URLDecoder throw
			// IllegalArgumentException, which propagates out of this method.
			if ((uri != null && exp.find(URLDecoder.decode(uri, FrameEnvironment.getCharSet())))
					|| (query != null && exp.find(URLDecoder.decode(query, FrameEnvironment.getCharSet())))) {
				HttpServletResponse response = (HttpServletResponse)resp;
				String emsg = ValueFormatter.get("Server.filter.fail : Url->{0}, Query->{1}, Pattern->{2}", uri, query, pattern);
				// A match ends the request with status 500 and a message naming the URI, query and
				// pattern; the return skips chain.doFilter.
				response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, emsg);
				Log.error(this, emsg);
				return;
			}
		}
		chain.doFilter(req, resp);
	}

	@Override
	public void destroy() {}
}
