/*
 * Returns component destinations from ComponentRegister through one shared instance. The overloads
 * set the action, its arguments and then the invoke type on the returned destination before
 * handing it back.
 */
package kr.co.prilero.core.control;

/**
 * 등록된 컴포넌트를 바로 실행할 대상으로 만든다.
 */
public class MessageDispatcher {
	private static final MessageDispatcher _instance = new MessageDispatcher();

	public static MessageDispatcher context() {
		return _instance;
	}

	public IComponentDestination destination(String name) {
		return ComponentRegister.getDestination(name);
	}

	public IComponentDestination destination(String name, String action, Object... args) {
		IComponentDestination destination = ComponentRegister.getDestination(name);
		destination.setAction(action);
		destination.setActionArguments(args);
		return destination;
	}

	/**
	 * Calls the three-argument form first, so the action and its arguments are already set when
	 * the invoke type is added.
	 */
	public IComponentDestination destination(String name, String action, ComponentInvokeType type, Object... args) {
		IComponentDestination destination = destination(name, action, args);
		destination.setInvokeType(type);
		return destination;
	}
}
