/*
 * Runs one named pipeline for a message. The component names listed under that key in
 * pipeline.conf run first, then the component named by the transaction's id. The outcome is
 * written into the message's result node, and by default the whole message data is sent back
 * through its session.
 */
package kr.co.prilero.core.control;

import kr.co.prilero.core.config.ISettings;
import kr.co.prilero.core.config.Settings;
import kr.co.prilero.core.dto.DataRepository;
import kr.co.prilero.core.dto.IData;
import kr.co.prilero.core.exception.SystemException;
import kr.co.prilero.core.log.Log;
import kr.co.prilero.core.nio.IMessage;
import kr.co.prilero.core.nio.ISession;
import kr.co.prilero.core.util.StringUtils;

/**
 * pipeline.conf 에 나열된 컴포넌트들과 트랜잭션의 대상 컴포넌트를 실행하고 결과를 회신한다.
 */
public class ComponentPipelines {
	public static final ComponentPipelines Instance = new ComponentPipelines();

	public void invoke(String id, String pipeline, IMessage message, IData transaction) throws SystemException {
		ISettings settings = Settings.get("pipeline");
		ComponentContext context = new ComponentContext(id, message);
		// Set before any component runs so doWork and ComponentDestination.run can find the
		// message on this thread.
		ComponentAdapter.setCurrentContext(context);
		// Created before the try so both the success and the failure paths write into the same
		// node.
		IData result = result(message.get());
		try {
			// For example, the setting "auth, log" runs AUTH and then LOG. A missing key gives "",
			// which splits into one blank name that isBlank skips.
			for (String name : settings.getString(pipeline).split(",")) {
				if (!name.isBlank()) {
					context.run(ComponentRegister.getDestination(name.trim()));
				}
			}
			// An unregistered or missing id throws here, which the catch records as code -1.
			IComponentDestination target = ComponentRegister.getDestination(transaction.getString("id"));
			String action = transaction.getString("action");
			if (!StringUtils.isNullOrEmpty(action)) {
				String arguments = transaction.getString("arguments");
				target.setAction(action);
				// The arguments string is passed as one String parameter, so the action method
				// must take exactly one argument.
				target.setActionArguments(StringUtils.isNullOrEmpty(arguments) ? new Object[0] : new Object[] { arguments });
			}
			context.run(target);
			result.set("code", "0");
		} catch (Throwable t) {
			Log.error(this, "Pipeline.invoke.fail: " + id, t);
			result.set("code", "-1");
			result.set("message", t.getMessage());
		} finally {
			ComponentAdapter.setCurrentContext(null);
		}
		// Replies unless {pipeline}.reply is "false" in any letter case; a missing key gives ""
		// and so replies.
		if ("false".equalsIgnoreCase(settings.getString(pipeline + ".reply").trim())) {
			return;
		}
		try {
			ISession<IData> session = message.getSession();
			session.reply(message.get());
		} catch (Throwable t) {
			throw new SystemException(t);
		}
	}

	private IData result(IData data) {
		IData result = data.get("result");
		if (result == null) {
			data.set("result", result = DataRepository.create());
		}
		return result;
	}
}
