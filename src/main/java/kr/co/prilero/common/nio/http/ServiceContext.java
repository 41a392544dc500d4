/*
 * Registers the three HTTP pipeline components with the shared ComponentRegister singleton on
 * start and removes the same three on stop. Any failure is wrapped in a SystemException.
 */
package kr.co.prilero.common.nio.http;

import kr.co.prilero.common.nio.http.support.GetResource;
import kr.co.prilero.common.nio.http.support.HTTPDispatchApi;
import kr.co.prilero.common.nio.http.support.SessionValidation;
import kr.co.prilero.core.control.ComponentRegister;
import kr.co.prilero.core.exception.SystemException;

public class ServiceContext {
	public static void start() throws SystemException {
		try {
			ComponentRegister register = ComponentRegister.getInstance();
			// Registration order follows the session check, then the API dispatch, then resource
			// loading. stop removes them in that same order.
			register.add(SessionValidation.class);
			register.add(HTTPDispatchApi.class);
			register.add(GetResource.class);
		} catch (Exception e) {
			throw new SystemException(e);
		}
	}

	public static void stop() throws SystemException {
		try {
			ComponentRegister register = ComponentRegister.getInstance();
			register.remove(SessionValidation.class);
			register.remove(HTTPDispatchApi.class);
			register.remove(GetResource.class);
		} catch (Exception e) {
			throw new SystemException(e);
		}
	}
}
