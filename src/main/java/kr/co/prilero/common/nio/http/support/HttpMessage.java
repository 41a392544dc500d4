/*
 * Message that pairs an ISession with an IData payload and a fresh Parameter set. The payload's
 * data type is captured once, at construction; replacing the payload later through set does not
 * update it. close passes through to the session.
 */
package kr.co.prilero.common.nio.http.support;

import kr.co.prilero.core.dto.DataRepository;
import kr.co.prilero.core.dto.DataTypes;
import kr.co.prilero.core.dto.IData;
import kr.co.prilero.core.dto.IParameter;
import kr.co.prilero.core.dto.Parameter;
import kr.co.prilero.core.exception.SystemException;
import kr.co.prilero.core.nio.IMessage;
import kr.co.prilero.core.nio.ISession;

public class HttpMessage implements IMessage {

	private static final long serialVersionUID = 729354708130824904L;

	private ISession<?> _session = null;
	private IData _data = null;
	
	private IParameter _parameter = null;
	
	/** message type Json, Xml, Text..*/
	private DataTypes _dtype = DataTypes.JSON;
	
	/**
	 * data must not be null, because setValue reads its type immediately.
	 */
	public HttpMessage(ISession<?> session, IData data) throws Exception {
		setSession(session);
		setValue(data);
		_parameter = new Parameter();
	}

	public void close() throws Throwable {
		_session.close();
	}
	
	/**
	 * Reads the "key" string from the payload's "head" section, and returns null when there is no
	 * payload.
	 */
	public String getKey() {
		IData t = get();
		if (t == null)
			return null;
		
		// get key
		IData head = t.get("head");
		return head.getString("key");
	}

	public IData create() {
		return DataRepository.create();
	}
	
	public void set(IData data) {
		_data = data;
	}
	
	public void set(String data) throws SystemException {
		_data = DataRepository.create(data);
	}

	@Override
	public IData get() {
		return _data;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T getSession() {
		return (T) _session;
	}

	private void setSession(ISession<?> session) {
		_session = session;
	}

	private void setValue(IData data) {
		_data = data;
		_dtype = data.getType();
	}
	
	@Override
	public DataTypes getType() {
		return _dtype;
	}
	
	@Override
	public IParameter getParameter() {
		return _parameter;
	}
}
