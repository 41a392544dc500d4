package kr.co.prilero.core.control;

/**
 * 파이프라인 한 번의 실행 정보
 */
public interface IComponentContext<T> {
	String getID();

	T get();

	/** 이벤트 시각 (ms) */
	long getEventTime();

	Object getLastResult();

	/** 현재 컴포넌트 다음에 실행할 대상을 추가한다. */
	void addNextDestination(IComponentDestination destination);
}
