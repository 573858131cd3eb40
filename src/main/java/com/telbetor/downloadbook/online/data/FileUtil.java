package com.telbetor.downloadbook.online.data;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Text files of the book cache, in UTF-8.
 */
public class FileUtil {

	/** Writes the text to the file, making its folders; false when it cannot be written. */
	public static boolean writeFileString(String text, String path) {
		File file = new File(path);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			// The result is not checked; a folder that cannot be made shows up as a failed write.
			dir.mkdirs();
		}
		try {
			// Replaces any earlier content of the file.
			Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** The file's text, or null when there is no such file. */
	public static String getStrByFile(String path) {
		File file = new File(path);
		// A folder or a missing path gives null, as does a read error.
		if (!file.isFile()) {
			return null;
		}
		try {
			return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return null;
		}
	}
}
