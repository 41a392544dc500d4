/*
 * Drives QueryProvider against the query XML in the config path and a database prepared by the
 * "q5" SQL file. It covers the lifecycle inside an embedded Felix framework, Velocity and
 * parameter binding, query listings, selective reload and clear, and SQL file and stored procedure
 * calls. Tests that change the global registry or edit the XML files restore them in finally
 * blocks, and setUp reinitialises everything before each test.
 */
package kr.co.prilero.common.util;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Types;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.apache.felix.framework.Felix;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Constants;

import kr.co.prilero.core.FrameEnvironment;
import kr.co.prilero.core.control.ComponentRegister;
import kr.co.prilero.core.exception.SystemRuntimeException;
import kr.co.prilero.core.nio.exception.NoDataFoundException;
import kr.co.prilero.core.sql.ISQLStoredProcedure;
import kr.co.prilero.core.sql.exception.InvalidSqlException;

class QueryProviderTest {
	@BeforeEach
	void setUp() throws Exception {
		QueryProvider.init();
		// Reinitialising and rerunning q5 before every test gives each test the same starting
		// queries and data, even after another test cleared or rewrote them.
		SQLUtils.executeSqlFile("q5");
	}

	/**
	 * Trims the query text so it can be compared with one-line literals.
	 */
	static String q(String id, String version, String dbms) throws Exception {
		return QueryProvider.getQuery(id, version, dbms).trim();
	}

	/**
	 * Being registered means getDestination does not throw SystemRuntimeException.
	 */
	static boolean registered(String name) {
		try {
			ComponentRegister.getDestination(name);
			return true;
		} catch (SystemRuntimeException e) {
			return false;
		}
	}

	@Test
	void activatorInFelixLoadsAndRegistersThenClears() throws Exception {
		// Records which of these components were registered before, so they can be re-added after
		// the bundle stop unregisters them.
		List<Class<?>> had = Stream.<Class<?>>of(QueryProvider.class, SQLUtils.class, DateUtils.class).filter(c -> registered(c.getSimpleName())).toList();
		// Emptying the repository first proves the Activator started by Felix is what loads the
		// queries.
		QueryRepository.clearAll();
		Map<String, Object> config = new HashMap<String, Object>();
		// The Activator runs as a system bundle activator, so it is started and stopped with the
		// framework without packaging a bundle.
		config.put("felix.systembundle.activators", List.of(new Activator()));
		config.put(Constants.FRAMEWORK_STORAGE, FrameEnvironment.getTempPath("felix-test"));
		config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
		Felix felix = new Felix(config);
		felix.start();
		try {
			assertNotNull(QueryProvider.getQueryInfo("order.find", "1"));
			assertTrue(registered("QueryProvider"));
		} finally {
			felix.stop();
			// Waits up to ten seconds so the Activator's stop has finished before the post-stop
			// checks.
			felix.waitForStop(10000);
		}
		assertNull(QueryProvider.getQueryInfo("order.find", "1"));
		assertFalse(registered("QueryProvider"));
		had.forEach(ComponentRegister.getInstance()::add);
		QueryProvider.init();
	}

	@Test
	void getQueryBindsVelocityAndParameters() throws Exception {
		// upsert returns the affected row count. select returns row maps keyed by uppercase column
		// names and filters on the bound values.
		assertEquals(1, QueryProvider.upsert("order.add", "1", Map.of("ID", 1, "NAME", "Kim")));
		assertEquals(List.of(Map.of("ID", 1, "NAME", "Kim")), QueryProvider.select("order.find", "1", Map.of("ID", 1, "NAME", "Kim")));
		assertTrue(QueryProvider.select("order.find", "1", Map.of("ID", 1, "NAME", "Lee")).isEmpty());
		assertEquals(1, QueryProvider.selectForResultSet("order.find", "1", Map.of("ID", 1)).size());
		// The hyphen in the key and the quote and semicolon in the value are dropped, giving NAME
		// = 'Kim' in the bound text.
		assertTrue(QueryProvider.getQuery("order.find", "1", Map.of("ID", 1, "na-me", "K'i;m")).contains("NAME = 'Kim'"));
		// misc.db has a DBMS-specific variant and a "*" common one. Running against the test
		// database gives the h0 variant, while asking for "*" gives the c0 text.
		assertEquals(List.of(Map.of("V", "h0")), QueryProvider.select("misc.db", "1"));
		assertEquals("select 'c0' V", q("misc.db", "1", "*"));
		assertThrows(InvalidSqlException.class, () -> QueryProvider.getQuery("nope", "1"));
	}

	@Test
	void queryLists() {
		// Listed IDs are uppercased, and TEXT joins ID and version as "ID : VERSION".
		assertTrue(QueryProvider.getQueryList().contains(Map.of("ID", "ORDER.FIND", "VERSION", "1", "DESCRIPTION", "Find", "TEXT", "ORDER.FIND : 1")));
		assertEquals(1, QueryProvider.getQueryList().stream().filter(m -> m.get("ID").equals("MISC.DB")).count());
		// The ID list holds ORDER.CNT once, although the version list below shows two versions of
		// it.
		assertEquals(1, QueryProvider.getQueryIdList().stream().filter(m -> m.get("VALUE").equals("ORDER.CNT")).count());
		assertTrue(QueryProvider.getQueryIdList().stream().anyMatch(m -> m.get("VALUE").equals("ORDER.FIND") && m.get("TEXT").equals("Find")));
		assertEquals(2, QueryProvider.getQueryVersionList().stream().filter(m -> m.get("QUERYID").equals("ORDER.CNT")).count());
	}

	@Test
	void reloadAndClear() throws Exception {
		// Both files are edited in place: replacing "0'" with "1'" turns literals like 'o0' into
		// 'o1', so the query text shows whether a reload read the new file.
		Path orders = Path.of(FrameEnvironment.getConfigPath(), "Query/xml/orders.xml"), misc = orders.resolveSibling("misc.xml");
		String o = Files.readString(orders), m = Files.readString(misc);
		QueryProvider p = new QueryProvider();
		try {
			Files.writeString(orders, o.replace("0'", "1'"));
			Files.writeString(misc, m.replace("0'", "1'"));
			// Reloading one file leaves other files' queries untouched, so misc still reads m0.
			p.reload("orders.xml");
			assertEquals("select 'o1' V", q("order.cnt", "1", null));
			assertEquals("select 'm0' V", q("misc", "1", null));
			// An ID and version narrow the reload: version 1 becomes m1 while version 2 stays m0.
			p.reload("misc.xml", "misc", "1");
			assertEquals("select 'm1' V", q("misc", "1", null));
			assertEquals("select 'm0' V", q("misc", "2", null));
			// Naming the DBMS reloads only the H2 variant, and the "*" variant keeps c0.
			p.reload("misc.xml", "misc.db", "1", "H2");
			assertEquals("select 'h1' V", q("misc.db", "1", null));
			assertEquals("select 'c0' V", q("misc.db", "1", "*"));
			// A full reload also picks up misc version 2.
			p.reload();
			assertEquals("select 'm1' V", q("misc", "2", null));
			// With the H2 variant cleared, lookup falls back to the common text, now c1.
			p.clear("misc.xml", "misc.db", "1", "H2");
			assertEquals("select 'c1' V", q("misc.db", "1", null));
			// A null DBMS still clears only version 2 of order.cnt.
			p.clear("orders.xml", "order.cnt", "2", null);
			assertNull(QueryProvider.getQueryInfo("order.cnt", "2"));
			assertNotNull(QueryProvider.getQueryInfo("order.cnt", "1"));
			// Clearing by file alone removes all of that file's queries, including DBMS variants,
			// and keeps other files'.
			p.clear("misc.xml");
			assertNull(QueryProvider.getQueryInfo("misc", "1"));
			assertNull(QueryProvider.getQueryInfo("misc.db", "1", "*"));
			assertNotNull(QueryProvider.getQueryInfo("order.find", "1"));
			// With malformed XML, reloading neither throws nor drops the loaded order.find.
			Files.writeString(orders, "<queries>");
			p.reload();
			p.reload("orders.xml");
			p.reload("orders.xml", "order.find", "1");
			assertNotNull(QueryProvider.getQueryInfo("order.find", "1"));
			// Clearing DBMS "*" removes order.find, so plain queries are stored under the common
			// key.
			QueryRepository.clearForDBMS("*");
			assertNull(QueryProvider.getQueryInfo("order.find", "1"));
		} finally {
			Files.writeString(orders, o);
			Files.writeString(misc, m);
			QueryProvider.init();
		}
	}

	@Test
	void sqlFileAndStoredProcedure() throws Exception {
		// A missing or empty SQL file name throws NoDataFoundException.
		assertThrows(NoDataFoundException.class, () -> SQLUtils.executeSqlFile("missing"));
		assertThrows(NoDataFoundException.class, () -> SQLUtils.executeSqlFile(""));
		// Anonymous Rule with an empty doListen, used only for its stored procedure factories.
		Rule rule = new Rule() {
			protected void doListen(Message message) {
			}
		};
		ISQLStoredProcedure sp = rule.createStoredProcedure("Q5_MAX");
		sp.addParameter(rule.createStoredProcedureParameter("A", 3, Types.INTEGER));
		sp.addParameter(rule.createStoredProcedureParameter("B", 7, Types.INTEGER));
		// Called with 3 and 7, Q5_MAX returns 7 in the first column of its first row.
		assertEquals(7, sp.execute().get(0).values().iterator().next());
	}
}
