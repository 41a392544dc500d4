/*
 * Keeps one shared, no-argument-constructed instance per upper-cased name and builds a new
 * ComponentDestination around it for each lookup. Names are case-insensitive, so "Foo" and "FOO"
 * refer to the same entry.
 */
package kr.co.prilero.core.control;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kr.co.prilero.core.exception.SystemRuntimeException;
import kr.co.prilero.core.log.Log;

/**
 * 이름(대소문자 무시)으로 컴포넌트를 등록한다. 등록마다 인자 없는 생성자로 인스턴스 하나를 만든다.
 */
public class ComponentRegister {
	private static final ComponentRegister _instance = new ComponentRegister();

	private final Map<String, Object> _components = new ConcurrentHashMap<String, Object>();

	public static ComponentRegister getInstance() {
		return _instance;
	}

	/**
	 * 클래스의 simple name 으로 등록한다.
	 */
	public void add(Class<?> cls) {
		add(cls.getSimpleName(), cls);
	}

	public void add(String name, Class<?> cls) {
		// Only IComponent types are accepted; any other class throws before an instance is
		// created.
		if (!IComponent.class.isAssignableFrom(cls)) {
			throw new SystemRuntimeException("Component.add.fail: not a component ({0})", cls.getName());
		}
		try {
			// A repeated name replaces the earlier instance. A class without an accessible
			// no-argument constructor throws.
			_components.put(name.toUpperCase(), cls.getDeclaredConstructor().newInstance());
		} catch (ReflectiveOperationException e) {
			throw new SystemRuntimeException(e);
		}
		Log.info(this, "Component.add: {0} = {1}", name, cls.getName());
	}

	/**
	 * 그 클래스로 등록된 모든 이름을 지운다.
	 */
	public void remove(Class<?> cls) {
		// Matches the exact runtime class; instances of subclasses stay registered.
		_components.values().removeIf(component -> component.getClass() == cls);
		Log.info(this, "Component.remove: {0}", cls.getName());
	}

	public void remove(String name) {
		_components.remove(name.toUpperCase());
		Log.info(this, "Component.remove: {0}", name);
	}

	public static IComponentDestination getDestination(String name) {
		Object component = name == null ? null : _instance._components.get(name.toUpperCase());
		if (component == null) {
			throw new SystemRuntimeException("Component.undefined: {0}", name);
		}
		// Each call returns a new destination, so an action or invoke type set on it affects only
		// that call, while the component instance is shared.
		return new ComponentDestination(name, component);
	}
}
