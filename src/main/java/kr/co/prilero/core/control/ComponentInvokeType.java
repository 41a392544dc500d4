package kr.co.prilero.core.control;

public enum ComponentInvokeType {
	/** 호출한 스레드에서 실행하고 결과를 돌려준다. */
	Sync,

	/** 별도 스레드에서 실행하고 null 을 돌려준다. */
	Async
}
