/*
 * Reads a whole text file into one string, or appends a string to a file as UTF-8. It creates
 * missing parent directories before writing. I/O errors are printed and never thrown.
 */
package com.fenberen.imuapp.utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class FileUtil {

	/**
	 * Returns null when the file does not exist and "" for an empty file. Lines are joined with no
	 * separator, so "a\nb" gives "ab". After an IOException it returns whatever was read so far.
	 */
	public static String readFile(String path) {
		String result = null;
		
		File file = new File(path);
		if (file.exists()) {
			BufferedReader reader = null;
			result = "";
			try {
				reader = new BufferedReader(new FileReader(file));
				String line = null;
				while ((line = reader.readLine()) != null) {
					result += line;
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
					}
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Appends rather than overwrites, because the stream is opened with append set to true.
	 */
	public static void writeFile(String content, String path) {
		File file = new File(path);
		if (!file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		
		BufferedWriter writer = null;
		try {
			writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true),"UTF-8"));
			writer.write(content);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch(IOException e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}	
	}
}
