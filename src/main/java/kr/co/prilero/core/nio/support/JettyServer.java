/*
 * Startup runs in a fixed order: the OSGi framework first, then the service context and the "Rule"
 * application context, and only then Jetty. HTTP requests first pass HTTPFilter and are then
 * routed by path prefix to the message, resource and API servlets, with files served from the
 * configured home folder.
 */
package kr.co.prilero.core.nio.support;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.DispatcherType;

import org.apache.felix.framework.Felix;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.osgi.framework.Constants;

import kr.co.prilero.common.nio.http.ServiceContext;
import kr.co.prilero.common.nio.http.support.HTTPApi;
import kr.co.prilero.common.nio.http.support.HTTPFilter;
import kr.co.prilero.common.nio.http.support.HTTPListener;
import kr.co.prilero.common.nio.http.support.HTTPResource;
import kr.co.prilero.common.spring.ApplicationContextLoader;
import kr.co.prilero.common.util.Activator;
import kr.co.prilero.core.FrameEnvironment;
import kr.co.prilero.core.log.Log;

/**
 * 프로그램 시작: OSGi(Felix) 의 Activator, ServiceContext, Rule 컨텍스트, Jetty 서블릿
 */
public class JettyServer {
	public static void main(String[] args) throws Exception {
		// join blocks until the server stops, which keeps main alive.
		start().join();
	}

	/**
	 * 모두 시작하고 실행 중인 Jetty 서버를 돌려준다.
	 */
	public static Server start() throws Exception {
		Map<String, Object> config = new HashMap<String, Object>();
		config.put("felix.systembundle.activators", List.of(new Activator()));
		// The bundle cache lives in a temp folder and is cleared the first time the framework is
		// initialised in this process.
		config.put(Constants.FRAMEWORK_STORAGE, FrameEnvironment.getTempPath("felix"));
		config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
		new Felix(config).start();

		ServiceContext.start();
		new ApplicationContextLoader("Rule");

		ServletContextHandler handler = new ServletContextHandler(ServletContextHandler.SESSIONS);
		handler.setContextPath("/");
		handler.setResourceBase(NIOProperty.getString("jetty.server.home"));
		FilterHolder filter = handler.addFilter(HTTPFilter.class, "/*", EnumSet.of(DispatcherType.REQUEST));
		// The end-to-end test expects requests that contain an encoded <script> to be refused with
		// status 500 under the configured pattern.
		filter.setInitParameter("pattern", NIOProperty.getString("jetty.server.filter.pattern"));
		handler.addServlet(HTTPListener.class, "/message/*");
		handler.addServlet(HTTPResource.class, "/view/*");
		handler.addServlet(HTTPResource.class, "/library/*");
		handler.addServlet(HTTPApi.class, "/api/*");

		Server server = new Server(NIOProperty.getInteger("jetty.server.port"));
		server.setHandler(handler);
		server.start();
		// A configured port of 0 lets Jetty bind a free port, so the port is read back from the
		// first connector.
		Log.info(JettyServer.class, "Jetty.start: port {0}", ((ServerConnector) server.getConnectors()[0]).getLocalPort());
		return server;
	}
}
