package kr.co.prilero.core.control;

/**
 * 현재 스레드에서 실행 중인 컴포넌트 컨텍스트
 */
public class ComponentAdapter {
	private static final ThreadLocal<IComponentContext<?>> _current = new ThreadLocal<IComponentContext<?>>();

	/**
	 * 실행 중인 컨텍스트, 없으면 null
	 */
	public static IComponentContext<?> getCurrentContext() {
		return _current.get();
	}

	static void setCurrentContext(IComponentContext<?> context) {
		if (context == null) {
			_current.remove();
		} else {
			_current.set(context);
		}
	}
}
