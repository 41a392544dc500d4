/*
 * Runs Rule subclasses through ComponentPipelines using an HttpMessage over a fresh data tree. It
 * checks what a rule can read, what it writes to the result, and how next and invoke reach other
 * components. Each run sets the static body that RtRule executes and uses the transaction id as
 * the destination name. The seen list and the async latch capture output from components run after
 * the rule or on another thread.
 */
package kr.co.prilero.common.util;

import static org.junit.jupiter.api.Assertions.*;

import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kr.co.prilero.common.nio.http.support.HttpMessage;
import kr.co.prilero.core.control.ComponentInvokeType;
import kr.co.prilero.core.control.ComponentPipelines;
import kr.co.prilero.core.control.ComponentRegister;
import kr.co.prilero.core.control.IComponentBean;
import kr.co.prilero.core.dto.DataRepository;
import kr.co.prilero.core.dto.IData;
import kr.co.prilero.core.exception.SystemException;
import kr.co.prilero.core.exception.SystemRuntimeException;
import kr.co.prilero.core.nio.IMessage;

class RuleTest {
	/**
	 * Rule body supplied by each test. It may throw any Throwable, which RtRule adapts.
	 */
	interface Body {
		void run(Rule r, Message m) throws Throwable;
	}

	/**
	 * Written by run just before each invoke and read by RtRule.doListen.
	 */
	static Body body;
	/**
	 * Thread-safe list of the last results that RtSeen saw.
	 */
	static final List<Object> seen = new CopyOnWriteArrayList<>();
	/**
	 * Released once RtProbe.later has run, so the test can wait for the async call.
	 */
	static final CountDownLatch async = new CountDownLatch(1);
	static volatile String asyncRun;

	public static class RtRule extends Rule {
		@Override
		protected void doListen(Message m) throws SystemException {
			try {
				body.run(this, m);
			} catch (SystemException | RuntimeException e) {
				throw e;
			} catch (Throwable t) {
				throw new SystemException(t);
			}
		}
	}

	public static class RtSeen extends Rule {
		@Override
		protected void doListen(Message m) {
			// Records the result left by the component that ran before it.
			seen.add(m.getLastResult());
		}
	}

	public static class RtProbe implements IComponentBean<IMessage> {
		@Override
		public Object doWork(IMessage m) {
			// Returns "work:" plus the transaction id, so a following RtSeen shows it received
			// this result.
			return "work:" + ((IData) m.get().get("transaction")).getString("id");
		}

		public String echo(String s) {
			return s + "!";
		}

		public void later(String s) {
			// Captures the thread name, the transaction id visible on that thread and the
			// argument, which shows the async call keeps the transaction context.
			asyncRun = Thread.currentThread().getName() + "/" + MessageUtils.getCurrentTransactionData("id") + "/" + s;
			async.countDown();
		}
	}

	@BeforeAll
	static void register() {
		// DateUtils is registered so rules can invoke it by name. It is not removed in unregister.
		for (Class<?> c : List.of(RtRule.class, RtSeen.class, RtProbe.class, DateUtils.class)) {
			ComponentRegister.getInstance().add(c);
		}
	}

	@AfterAll
	static void unregister() {
		for (Class<?> c : List.of(RtRule.class, RtSeen.class, RtProbe.class)) {
			ComponentRegister.getInstance().remove(c);
		}
	}

	/**
	 * DataRepository.create(true) yields a tree with transaction, head and body nodes. Only the
	 * transaction node is passed as the context, and the "result" node is read back afterwards.
	 */
	static IData run(String id, Body b) throws Exception {
		body = b;
		IData d = DataRepository.create(true);
		IData t = d.get("transaction");
		t.set("id", id);
		((IData) d.get("head")).set("key", "H1");
		((IData) d.get("body")).set("k", "B1");
		// "ID1" is what MessageProvider.getKey reports inside the rule.
		ComponentPipelines.Instance.invoke("ID1", "TEST", new HttpMessage(null, d), t);
		return d.get("result");
	}

	@Test
	void ruleReadsMessageContextAndProvider() throws Exception {
		List<Object> got = new ArrayList<>();
		String[] time = new String[1];
		IData result = run("RtRule", (r, m) -> {
			got.addAll(List.of(m.getHeadData().getString("key"), m.getTxnData().getString("id"), m.getBodyData().getString("k"),
					MessageUtils.getCurrentBodyData("k"), MessageUtils.getCurrentTransactionData().getString("id")));
			// A MessageProvider created inside the rule reads the current message. Its defaults
			// are SUX, ko, history on, a timeout of 60 and the key ID1.
			MessageProvider p = new MessageProvider();
			got.addAll(List.of(p.getUiid(), p.getLanguageType(), p.isSaveHistory(), p.getTransactionTimeout(), p.getKey()));
			// Writing transactionTimeout into the transaction changes the getter, and
			// setClientTimeZoneID stores the zone id as text in the transaction data.
			p.getTransaction().set("transactionTimeout", 12);
			p.setClientTimeZoneID("Asia/Seoul");
			got.addAll(List.of(p.getTransactionTimeout(), p.getClientTimeZoneID(), m.getTxnData().getString("clientTimeZoneID")));
			time[0] = p.getEventTimeToString();
		});
		assertEquals("0", result.getString("code"), result.getString("message"));
		assertEquals(List.of("H1", "RtRule", "B1", "B1", "RtRule", "SUX", "ko", true, 60, "ID1", 12, ZoneId.of("Asia/Seoul"), "Asia/Seoul"), got);
		assertTrue(time[0].matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3}"), time[0]);
		// Once the pipeline returns the current message is gone: lookups give null and
		// constructing a MessageProvider throws.
		assertNull(MessageUtils.getCurrentBodyData());
		assertNull(MessageUtils.getCurrentBodyData("k"));
		assertNull(MessageUtils.getCurrentMessage());
		assertThrows(SystemRuntimeException.class, MessageProvider::new);
	}

	@Test
	void setResultDataStoresEachKind() throws Exception {
		// Each row pairs a body with the expected "data" value. IData results are compared through
		// their toString JSON text.
		Object[][] cases = { { (Body) (r, m) -> m.setResultData(r.createData("{\"a\":1}")), "{\"a\":1}" },
				{ (Body) (r, m) -> m.setResultData(5L), 5L }, { (Body) (r, m) -> m.setResultData(1.5d), 1.5d },
				{ (Body) (r, m) -> m.setResultData(2.5f), 2.5f }, { (Body) (r, m) -> m.setResultData(7), 7 },
				{ (Body) (r, m) -> m.setResultData(true), true }, { (Body) (r, m) -> m.setResultData("s"), "s" },
				{ (Body) (r, m) -> m.setResultData(List.of(1, "a")), List.of(1, "a") },
				{ (Body) (r, m) -> m.setResultData((String) null), null } };
		for (Object[] c : cases) {
			IData result = run("RtRule", (Body) c[0]);
			Object data = result.get("data");
			assertEquals("0", result.getString("code"), result.getString("message"));
			assertEquals(c[1], data instanceof IData ? data.toString() : data);
		}
	}

	@Test
	void failingRuleOrUnknownTargetGivesMinusOne() throws Exception {
		IData result = run("RtRule", (r, m) -> {
			// The message template is filled as "boom 1", and the failure is reported with code
			// "-1".
			throw new SystemException("boom {0}", 1);
		});
		assertEquals("-1", result.getString("code"));
		assertEquals("boom 1", result.getString("message"));
		// An unknown destination also gives "-1". A null body is fine because RtRule never runs.
		assertEquals("-1", run("RtNoSuch", null).getString("code"));
	}

	@Test
	void nextQueuesDestinationsAndInvokeRunsNow() throws Exception {
		seen.clear();
		Object[] now = new Object[1];
		IData result = run("RtRule", (r, m) -> {
			// next queues destinations that run after this rule. RtSeen first sees "work:RtRule"
			// from doWork, then "x!" from echo, and "later" goes to another thread.
			r.next("RtProbe");
			r.next("RtSeen");
			r.next("RtProbe", "echo", "x");
			r.next("RtSeen");
			r.next("RtProbe", "later", ComponentInvokeType.Async, "y");
			// invoke runs at once and returns the value, here a 17-digit time string.
			now[0] = r.invoke("DateUtils", "getCurrentTime");
		});
		assertEquals("0", result.getString("code"), result.getString("message"));
		assertEquals(Arrays.asList("work:RtRule", "x!"), seen);
		assertTrue(((String) now[0]).matches("\\d{17}"), (String) now[0]);
		assertTrue(async.await(10, TimeUnit.SECONDS));
		// The async call ran on a thread named after the component and still saw the transaction
		// id.
		assertEquals("Component-RtProbe/RtRule/y", asyncRun);
	}
}
