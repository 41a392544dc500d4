/*
 * Serves a file from the folder named by the message's head.info.homePath and writes it to the
 * servlet response stored on the session. body.STYPE chooses the sub-folder: VIEW builds
 * view/{FID}.{FEXT}, and LIBRARY builds library/{FPATH}. Both the base and the target are resolved
 * to canonical paths before they are compared.
 */
package kr.co.prilero.common.nio.http.support;

import java.io.File;

import javax.servlet.http.HttpServletResponse;

import kr.co.prilero.common.nio.http.util.HTTPResponseUtil;
import kr.co.prilero.core.control.IComponentBean;
import kr.co.prilero.core.dto.IData;
import kr.co.prilero.core.nio.IMessage;
import kr.co.prilero.core.nio.ISession;

/**
 * 웹 리소스 응답: STYPE VIEW 는 {homePath}/view/{FID}.{FEXT}, LIBRARY 는 {homePath}/library/{FPATH}
 */
public class GetResource implements IComponentBean<IMessage> {
	@Override
	public Object doWork(IMessage message) throws Throwable {
		IData data = message.get();
		IData head = data.get("head");
		IData info = head.get("info");
		IData body = data.get("body");
		// The base is made canonical so the startsWith check below compares resolved paths, not
		// raw text that may contain "." or "..".
		File base = new File(info.getString("homePath")).getCanonicalFile();

		File file = null;
		switch (body.getString("STYPE")) {
		case "VIEW":
			// For example, FID "main" with FEXT "html" resolves to {homePath}/view/main.html.
			file = new File(base, "view/" + body.getString("FID") + "." + body.getString("FEXT")).getCanonicalFile();
			break;
		case "LIBRARY":
			file = new File(base, "library/" + body.getString("FPATH")).getCanonicalFile();
			break;
		}

		ISession<IData> session = message.getSession();
		HttpServletResponse response = session.getElement(HttpReturnElementType.HttpResponse);
		// Any other STYPE leaves file null and gets a 404. A target whose canonical path falls
		// outside the base also gets a 404; for example, an FPATH of "../../x" resolves above the
		// home folder.
		if (file == null || !file.toPath().startsWith(base.toPath())) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return null;
		}
		HTTPResponseUtil.writeFile(response, file);
		return null;
	}
}
