/*
 * File helpers; readFileToByteArray loads the whole file into memory at once.
 */
package kr.co.prilero.core.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class FileUtils {
	public static File getFile(String path) {
		return new File(path);
	}

	public static byte[] readFileToByteArray(File file) throws IOException {
		return Files.readAllBytes(file.toPath());
	}
}
