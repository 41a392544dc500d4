package kr.co.prilero.core.control;

/**
 * ComponentRegister 에 등록되는 컴포넌트. 다시 읽기와 지우기가 필요한 컴포넌트만 아래를 재정의한다.
 */
public interface IComponent<T> {
	default void reload() {
	}

	default void reload(String name) {
	}

	default void reload(String name, String id, String version) {
	}

	default void reload(String name, String id, String version, String type) {
	}

	default void clear(String name) {
	}

	default void clear(String name, String id, String version, String type) {
	}
}
