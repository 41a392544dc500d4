/*
 * Writes a regular file's whole content to a servlet response with a content type probed from the
 * file, and leaves the response untouched when the path is not a file.
 */
package kr.co.prilero.common.nio.http.util;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

import javax.servlet.http.HttpServletResponse;

import kr.co.prilero.core.util.FileUtils;

public class HTTPResponseUtil {

	public static void writeFile(HttpServletResponse response, File path) throws IOException {
		if(!path.isFile()) {
			return;
		}
			
		response.setContentType(Files.probeContentType(path.toPath()));
		OutputStream os = response.getOutputStream();
		// The whole file is loaded into memory before writing, and the output stream is not closed
		// here.
		os.write(FileUtils.readFileToByteArray(path));
	}
}
