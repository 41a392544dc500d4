/*
 * Serves one servlet request in one of two ways. It builds an HTTPApiStatus and, when no API
 * mapping matched, streams a file from the web root. Otherwise it puts the status into the message
 * parameters and starts the configured pipeline, where HTTPDispatchApi takes the status back out.
 * Any throwable ends in a 500 response.
 */
package kr.co.prilero.common.nio.http.support;

import java.io.File;
import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import kr.co.prilero.common.nio.http.util.HTTPResponseUtil;
import kr.co.prilero.core.control.ComponentPipelines;
import kr.co.prilero.core.dto.DataRepository;
import kr.co.prilero.core.dto.IData;
import kr.co.prilero.core.log.Log;
import kr.co.prilero.core.nio.IMessage;
import kr.co.prilero.core.util.StringUtils;

public class HTTPApi extends HTTPCommonListener {
	private static final long serialVersionUID = -5195874260843793825L;
	/**
	 * This is the parameter key that HTTPDispatchApi.doWork reads and then removes, so the two
	 * classes must agree on it.
	 */
	final static String DEF_STATUS_NAME = "STATUS";

	@Override
	public void execute(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		try {
			HTTPApiStatus status = new HTTPApiStatus(request, response);

			// InvokeID is null only when getContent found no mapping. Any mapped but empty id
			// already threw in the constructor.
			if(StringUtils.isNullOrEmpty(status.InvokeID)) {
				String realPath = getRealPath(status.Request);
				// Both paths are canonicalized before the prefix test so that ".." segments in the
				// path info cannot resolve outside the web root. For example, root /app plus
				// /../etc/x resolves to /etc/x and gets a 404.
				File base = new File(realPath).getCanonicalFile();
				File f = new File(realPath + status.Request.getPathInfo()).getCanonicalFile();
				if(!f.toPath().startsWith(base.toPath())) {
					status.Response.sendError(HttpServletResponse.SC_NOT_FOUND);
					return;
				}
				HTTPResponseUtil.writeFile(status.Response, f);
				return;
			}

			IMessage message = status.Message;
			// This hands the status object to the pipeline components through the message instead
			// of through a method argument.
			message.getParameter().set(DEF_STATUS_NAME, status);

			IData data = message.get();
			// With no parsed content, a fresh repository of the message's type stands in as the
			// transaction data. Otherwise the request's "transaction" section is passed.
			if(data == null) {
				ComponentPipelines.Instance.invoke(status.SessionID, HTTPApiStatus.InvokeName, message, DataRepository.create(message.getType()));
			}else{
				ComponentPipelines.Instance.invoke(status.SessionID, HTTPApiStatus.InvokeName, message, data.get("transaction"));
			}
		} catch(Throwable e) {
			Log.error(this, "HTTPApi.fail", e);
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
	}

	private String getRealPath(HttpServletRequest req) {
		ServletContext sc = req.getServletContext();
		if(sc != null) {
            String realPath = sc.getRealPath("/");
            if(realPath != null) {
            	return realPath.replace("\\", "/");
            }
		}

		// This is the fallback when the container cannot map "/" to a file-system path.
		return "Undefined real path";
	}
}
