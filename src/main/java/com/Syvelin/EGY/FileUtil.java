/*
 * Static helpers for device storage: one returns the absolute path of the primary external storage
 * directory, the other overwrites a text file at a given path.
 */
package com.Syvelin.EGY;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class FileUtil {
	
	public static String getExternalStorageDir() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
	
	/** Writes _str as the whole content of the file, making its missing parent folders first. */
	public static void writeFile(String _path, String _str) {
		File file = new File(_path);
		file.getParentFile().mkdirs();
		try (FileWriter writer = new FileWriter(file, false)) {
			writer.write(_str);
		} catch (IOException e) {
			// Failure is only logged, so the caller is never told the write failed.
			Log.e("FileUtil", e.toString());
		}
	}
}
