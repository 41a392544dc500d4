/*
 * Holds the state of one pipeline run: an ID, the message, its creation time and the last result.
 * Components add follow-up destinations to a FIFO queue, and run drains that queue after each main
 * destination.
 */
package kr.co.prilero.core.control;

import java.util.ArrayDeque;
import java.util.Queue;

import kr.co.prilero.core.nio.IMessage;

class ComponentContext implements IComponentContext<IMessage> {
	private final String _id;
	private final IMessage _message;
	/**
	 * Set when the context is constructed, not when a destination runs.
	 */
	private final long _eventTime = System.currentTimeMillis();
	private final Queue<IComponentDestination> _next = new ArrayDeque<IComponentDestination>();
	private Object _lastResult = null;

	ComponentContext(String id, IMessage message) {
		_id = id;
		_message = message;
	}

	@Override
	public String getID() {
		return _id;
	}

	@Override
	public IMessage get() {
		return _message;
	}

	@Override
	public long getEventTime() {
		return _eventTime;
	}

	@Override
	public Object getLastResult() {
		return _lastResult;
	}

	@Override
	public void addNextDestination(IComponentDestination destination) {
		_next.add(destination);
	}

	/**
	 * 대상을 실행하고, 그 대상이 추가한 다음 대상들을 차례로 실행한다. 결과마다 마지막 결과가 된다.
	 */
	void run(IComponentDestination destination) throws Throwable {
		// A destination may call addNextDestination while it runs. For example, if A queues B and
		// C, they run as A, B, C, and getLastResult ends as C's result. If one throws, the rest
		// stay queued.
		_lastResult = destination.invoke();
		IComponentDestination next;
		while ((next = _next.poll()) != null) {
			_lastResult = next.invoke();
		}
	}
}
