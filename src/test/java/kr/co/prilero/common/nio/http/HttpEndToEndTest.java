/*
 * Starts the real JettyServer and calls it over HTTP with java.net.http. The nested rule R answers
 * by transaction id. Each test checks the JSON result's code and data, or the HTTP status, for the
 * message, API, resource, filter and session paths. A symlink from the served library folder into
 * the config folder exists only between start and stop.
 */
package kr.co.prilero.common.nio.http;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.*;

import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse;
import java.net.http.HttpResponse.BodyHandlers;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.servlet.http.HttpServletRequest;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kr.co.prilero.common.nio.http.support.HttpReturnElementType;
import kr.co.prilero.common.nio.http.support.IMultipartData;
import kr.co.prilero.common.nio.http.support.IMultipartFileItem;
import kr.co.prilero.common.util.Message;
import kr.co.prilero.common.util.Rule;
import kr.co.prilero.core.control.ComponentRegister;
import kr.co.prilero.core.dto.IData;
import kr.co.prilero.core.exception.SystemException;
import kr.co.prilero.core.exception.SystemRuntimeException;
import kr.co.prilero.core.nio.support.JettyServer;

class HttpEndToEndTest {
	public static class R extends Rule {
		@Override
		protected void doListen(Message m) throws SystemException {
			IData b = m.getBodyData(), t = m.getTxnData();
			try {
				// getString gives "" for a missing id, so the switch never sees null. Ids other
				// than UPLOAD and LOGIN fall through to the shared result below.
				switch (t.getString("id")) {
				case "UPLOAD":
					IMultipartData d = m.getSession().getElement(HttpReturnElementType.MultipartData);
					IMultipartFileItem f = d.getFileItem("file");
					// The expected "b.txt", not the uploaded "a.txt", shows that the renamed file
					// item is what the result reads.
					f.setName("b.txt");
					m.setResultData(b.getString("name") + ":" + f.getName() + ":" + new String(f.getByte(), UTF_8));
					return;
				case "LOGIN":
					HttpServletRequest q = m.getSession().getElement(HttpReturnElementType.HttpRequest);
					javax.servlet.http.HttpSession s = q.getSession();
					// These attributes are what later SECURE calls must match. In the sessions
					// test, a different user, uiid or head startPoint fails.
					s.setAttribute("HOST", m.getHeadData().getString("startPoint"));
					s.setAttribute("USERID", t.getString("user"));
					s.setAttribute("UIID", t.getString("uiid"));
				}
			} catch (Throwable e) {
				throw new SystemException(e);
			}
			m.setResultData(b.getString("name") + "|" + t.getString("user") + "|" + t.getString("uiid"));
		}
	}

	/**
	 * The request message. In the tests' expectations, the query string supplies the rule id and
	 * user, while uiid fills the transaction.
	 */
	static final String MSG = "{\"head\":{},\"transaction\":{},\"body\":{\"name\":\"kim\"},\"result\":{}}";
	/**
	 * Placed inside the served library folder, so /library/out/nio.conf would reach a real config
	 * file if the link were followed.
	 */
	static final Path LINK = Path.of("target/test-classes/webapp/library/out");
	static Server server;
	static String base;
	/**
	 * This client has no cookie handler, so every call through it starts without a session.
	 */
	static HttpClient plain = HttpClient.newHttpClient();

	@BeforeAll
	static void start() throws Exception {
		// Deleting first keeps a link left from an aborted run from breaking createSymbolicLink.
		Files.deleteIfExists(LINK);
		Files.createSymbolicLink(LINK, Path.of("target/test-classes/config").toAbsolutePath());
		server = JettyServer.start();
		base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
	}

	@AfterAll
	static void stop() throws Exception {
		server.stop();
		Files.deleteIfExists(LINK);
	}

	static HttpResponse<String> send(HttpClient c, String path, String type, String body) throws Exception {
		HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(base + path));
		if (body != null) {
			b.header("Content-Type", type).POST(BodyPublishers.ofString(body));
		}
		return c.send(b.build(), BodyHandlers.ofString());
	}

	static JSONObject call(HttpClient c, String path, String json) throws Exception {
		return new JSONObject(send(c, path, "application/json", json).body()).getJSONObject("result");
	}

	static void ok(String data, JSONObject r) {
		// Success is code "0"; the whole result goes into the assertion message to show the
		// server's reason.
		assertEquals("0", r.getString("code"), r::toString);
		assertEquals(data, r.getString("data"));
	}

	static void failed(String message, JSONObject r) {
		assertEquals("-1", r.getString("code"));
		assertTrue(r.getString("message").contains(message), r::toString);
	}

	@Test
	void messageEndpoint() throws Exception {
		ok("kim|u1|s1", call(plain, "/message?r=ECHO&u=u1&s=s1", MSG));
		// c=0 sends the URL-encoded message in d with no body. u and s are absent, so user and
		// uiid come back empty.
		ok("kim||", call(plain, "/message?r=ECHO&c=0&d=" + URLEncoder.encode(MSG, UTF_8), null));
		String mp = "--XB\r\nContent-Disposition: form-data; name=\"name\"\r\n\r\nlee\r\n--XB\r\n"
				+ "Content-Disposition: form-data; name=\"file\"; filename=\"a.txt\"\r\nContent-Type: text/plain\r\n\r\nfile data\r\n--XB--\r\n";
		ok("lee:b.txt:file data", new JSONObject(send(plain, "/message?r=UPLOAD&c=2", "multipart/form-data; boundary=XB", mp).body()).getJSONObject("result"));
		failed("NOPE", call(plain, "/message?r=NOPE&s=FREE", MSG));
		// A body that is not JSON gives HTTP 500 rather than a result envelope.
		assertEquals(500, send(plain, "/message?r=ECHO", "application/json", "not json").statusCode());
	}

	@Test
	void restApi() throws Exception {
		ok("api|ann|S1", call(plain, "/api/hello?u=ann&s=S1", null));
		ok("bob|bob|S2", call(plain, "/api/echo?u=bob&s=S2", "{\"name\":\"bob\"}"));
		assertEquals("<html>home</html>\n", send(plain, "/api/index.html", null, null).body());
		assertEquals(404, send(plain, "/api/library/out/nio.conf", null, null).statusCode());
	}

	@Test
	void resources() throws Exception {
		assertEquals("<view id=\"page\"/>\n", send(plain, "/view/page.xml", null, null).body());
		assertEquals("var app = 1;\n", send(plain, "/library/js/app.js", null, null).body());
		assertEquals(404, send(plain, "/library/out/nio.conf", null, null).statusCode());
	}

	@Test
	void filterRejectsPattern() throws Exception {
		// Both the lowercase path and the uppercase query value are refused.
		assertEquals(500, send(plain, "/api/%3Cscript%3E", null, null).statusCode());
		assertEquals(500, send(plain, "/message?r=ECHO&x=%3CSCRIPT%3E", null, null).statusCode());
	}

	@Test
	void sessions() throws Exception {
		// This client keeps cookies, so the session that LOGIN creates carries over to its SECURE
		// calls.
		HttpClient c = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
		failed("Session has expired", call(plain, "/message?r=SECURE&u=kim&s=UI1", MSG));
		ok("kim|kim|UI1", call(c, "/message?r=LOGIN&u=kim&s=UI1", MSG));
		ok("kim|kim|UI1", call(c, "/message?r=SECURE&u=kim&s=UI1", MSG));
		failed("Session has expired", call(c, "/message?r=SECURE&u=lee&s=UI1", MSG));
		failed("Session has expired", call(c, "/message?r=SECURE&u=kim&s=UI2", MSG));
		failed("Session has expired", call(c, "/message?r=SECURE&u=kim&s=UI1", MSG.replace("\"head\":{}", "\"head\":{\"startPoint\":\"other-host\"}")));
		// s=FREE passes SECURE without a session or a matching user.
		ok("kim|lee|FREE", call(plain, "/message?r=SECURE&u=lee&s=FREE", MSG));
	}

	@Test
	void serviceContextStopRemovesComponents() throws Exception {
		try {
			// Restarted in finally because the other tests share the one server and may run after
			// this one.
			ServiceContext.stop();
			for (String n : new String[] { "SessionValidation", "HTTPDispatchApi", "GetResource" }) {
				assertThrows(SystemRuntimeException.class, () -> ComponentRegister.getDestination(n));
			}
		} finally {
			ServiceContext.start();
		}
	}
}
