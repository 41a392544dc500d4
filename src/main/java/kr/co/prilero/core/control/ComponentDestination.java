/*
 * Wraps one registered component instance for a single call. invoke runs it on the caller's thread
 * or on a new thread. run either calls doWork with the message from the current thread's context
 * or calls a public method by reflection, turning every failure into a SystemException.
 */
package kr.co.prilero.core.control;

import java.lang.reflect.InvocationTargetException;

import org.apache.commons.lang3.reflect.MethodUtils;

import kr.co.prilero.core.exception.SystemException;
import kr.co.prilero.core.log.Log;
import kr.co.prilero.core.util.StringUtils;

class ComponentDestination implements IComponentDestination {
	private final String _name;
	private final Object _component;
	private String _action = null;
	private Object[] _args = new Object[0];
	private ComponentInvokeType _type = ComponentInvokeType.Sync;

	ComponentDestination(String name, Object component) {
		_name = name;
		_component = component;
	}

	@Override
	public void setAction(String action) {
		_action = action;
	}

	@Override
	public void setActionArguments(Object[] args) {
		// A null argument array is replaced with an empty one, so the reflective call looks for a
		// no-argument method.
		_args = args == null ? new Object[0] : args;
	}

	@Override
	public void setInvokeType(ComponentInvokeType type) {
		_type = type == null ? ComponentInvokeType.Sync : type;
	}

	/**
	 * action 이 없으면 doWork(현재 메시지), 있으면 그 이름과 인자 수의 public 메소드를 실행한다.
	 */
	@Override
	public Object invoke() throws SystemException {
		// Sync returns the component's result, which becomes the context's last result.
		if (_type == ComponentInvokeType.Sync) {
			return run();
		}
		// The context is read here, on the caller's thread, because a ThreadLocal value does not
		// carry over to the new thread.
		IComponentContext<?> context = ComponentAdapter.getCurrentContext();
		Thread thread = new Thread(() -> {
			ComponentAdapter.setCurrentContext(context);
			try {
				run();
			} catch (SystemException e) {
				// An Async failure is only logged; the caller has already received null.
				Log.error(this, "Component.async.fail: " + _name, e);
			} finally {
				// Clears the thread's context so it is not left set after the component finishes.
				ComponentAdapter.setCurrentContext(null);
			}
		}, "Component-" + _name);
		thread.start();
		return null;
	}

	@SuppressWarnings("unchecked")
	private Object run() throws SystemException {
		try {
			if (StringUtils.isNullOrEmpty(_action)) {
				if (!(_component instanceof IComponentBean)) {
					throw new SystemException("Component.invoke.fail: {0} has no doWork", _name);
				}
				IComponentContext<?> context = ComponentAdapter.getCurrentContext();
				// With no current context, doWork receives null.
				return ((IComponentBean<Object>) _component).doWork(context == null ? null : context.get());
			}
			// MethodUtils looks up an accessible method by name whose parameter types fit the
			// argument types.
			return MethodUtils.invokeMethod(_component, _action, _args);
		} catch (InvocationTargetException e) {
			// Unwraps the exception thrown inside the called method so callers see the component's
			// own failure.
			throw e.getCause() instanceof SystemException ? (SystemException) e.getCause() : new SystemException(e.getCause());
		} catch (NoSuchMethodException e) {
			throw new SystemException("Component.action.undefined: {0}.{1}", _name, _action);
		} catch (SystemException e) {
			throw e;
		} catch (Throwable t) {
			throw new SystemException(t);
		}
	}
}
