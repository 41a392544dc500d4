/*
 * Registers the query, SQL and date helper classes with the shared ComponentRegister when the
 * bundle starts, then runs QueryProvider.init; stop unregisters them and empties QueryRepository.
 */
package kr.co.prilero.common.util;

import kr.co.prilero.core.control.ComponentRegister;
import kr.co.prilero.core.log.Log;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

public class Activator implements BundleActivator {

	/**
	 * Null before start and after stop.
	 */
	private static BundleContext context;

	static BundleContext getContext() {
		return context;
	}

	public void start(BundleContext bundleContext) throws Exception {

		Activator.context = bundleContext;

		try {
			ComponentRegister registry = ComponentRegister.getInstance();

			registry.add(QueryProvider.class);
			registry.add(SQLUtils.class);
			registry.add(DateUtils.class);
			
			// Runs after registration; a failure here or above is logged and not rethrown, so
			// start still returns normally.
			QueryProvider.init();
			
		} catch (Exception e) {
			Log.error(this, "Commons.util.sql.start.fail", e);
		}

	}


	public void stop(BundleContext bundleContext) throws Exception {
		
		try {
			ComponentRegister registry = ComponentRegister.getInstance();

			registry.remove(QueryProvider.class);
			registry.remove(SQLUtils.class);
			registry.remove(DateUtils.class);

			QueryRepository.clearAll();
		} catch (Exception e) {
			Log.error(this, "Commons.util.sql.stop.fail", e);
		}

		// Placed outside the try, so the context is dropped even if unregistering fails.
		Activator.context = null;

	}

}
