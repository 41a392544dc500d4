/*
 * Checks that ApplicationContextLoader reads the Spring context named "Register" through a default
 * loader, a class and a custom class loader. The assertions show that context defines beans a and
 * b but not c, registers SctA, SctB and SctMap, and that loading "Unregister" removes them again.
 */
package kr.co.prilero.common.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.BeansException;

import kr.co.prilero.common.spring.ApplicationContextLoader;
import kr.co.prilero.core.control.ComponentRegister;
import kr.co.prilero.core.control.IComponentBean;
import kr.co.prilero.core.exception.SystemRuntimeException;

class SpringContextTest {
	/**
	 * A component whose doWork does nothing, used only as a bean type.
	 */
	public static class SctA implements IComponentBean<Object> {
		@Override
		public Object doWork(Object value) {
			return null;
		}
	}

	/**
	 * Subclass whose class name shows whether the custom loader was used.
	 */
	public static class SctB extends SctA {
	}

	@AfterAll
	static void unregister() {
		// Removes the registrations so later test classes do not see them.
		ComponentRegister.getInstance().remove(SctA.class);
		ComponentRegister.getInstance().remove(SctB.class);
	}

	@Test
	void loaderReadsContextByName() {
		Set<String> asked = ConcurrentHashMap.newKeySet();
		// Records every class name requested through it, while delegating the actual loading to
		// the parent.
		ClassLoader loader = new ClassLoader(getClass().getClassLoader()) {
			@Override
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				asked.add(name);
				return super.loadClass(name, resolve);
			}
		};
		for (ApplicationContextLoader l : List.of(new ApplicationContextLoader("Register"),
				new ApplicationContextLoader("Register", SpringContextTest.class), new ApplicationContextLoader("Register", loader))) {
			assertInstanceOf(SctA.class, l.GetBean("a"));
			assertTrue(l.containsBean("b"));
			assertFalse(l.containsBean("c"));
		}
		// SctB was requested through the custom loader, so the context used it.
		assertTrue(asked.contains(SctB.class.getName()), asked.toString());
		BeansException e = assertThrows(BeansException.class, () -> new ApplicationContextLoader(""));
		// An empty context name throws a BeansException mentioning "Null".
		assertTrue(e.getMessage().contains("Null"), e.getMessage());
	}

	@Test
	void utilsAddAndRemoveComponents() {
		new ApplicationContextLoader("Register");
		for (String name : List.of("SctA", "SctB", "SctMap")) {
			ComponentRegister.getDestination(name);
		}
		// Only names defined by the context are registered, so SctBad throws.
		assertThrows(SystemRuntimeException.class, () -> ComponentRegister.getDestination("SctBad"));
		new ApplicationContextLoader("Unregister");
		for (String name : List.of("SctA", "SctB", "SctMap")) {
			assertThrows(SystemRuntimeException.class, () -> ComponentRegister.getDestination(name), name);
		}
	}
}
