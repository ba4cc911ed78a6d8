/*
 * Copies an input stream into a text file and reads a text file back into a builder, both line by
 * line. Errors are printed or logged and not thrown.
 */
package com.obvanex.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * 文件读写支持类
 * <p/>
 *
 */
public final class FileUtil {
	
	public static File writeStreamToFile(String dir,String fileName, InputStream is){
		File file = null;
		OutputStream os = null;
		try {
				try {
					file = new File(dir + File.separator + fileName);
					// createNewFile leaves an existing file in place; its contents are replaced
					// once the FileOutputStream opens it.
					file.createNewFile();
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
				// Decodes as UTF-8 and ends every line with \n, so CRLF becomes LF and a final
				// line without a newline gets one.
				final BufferedReader reader = new BufferedReader(new InputStreamReader(is, "utf-8"));
				String line=null;
				StringBuffer buf=new StringBuffer();
				while((line=reader.readLine())!=null){
					buf.append(line+"\n");
				}
				// The whole text is buffered before the file is opened for writing, so a read
				// failure skips the write entirely.
				os = new FileOutputStream(file);
				Writer writer = new OutputStreamWriter(os, "utf-8");
				writer.write(buf.toString());
				writer.close();
				os.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally{
			// Closes the stream when writing threw before the writer could close it.
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// The file is returned even if reading or writing failed; null comes back only when
		// creating it threw.
		return file;
	}
	
	/**
	 * 读取文件
	 * @param fileName 需要读取的文件的路径
	 */
	public static StringBuilder readFile(final String fileName){
		BufferedReader reader = null;
		StringBuilder builder = new StringBuilder();
		try {
			 reader = new BufferedReader(new FileReader(fileName));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.i("FileUtil", "get local old message file error.:"+e.getMessage() + fileName);
			Log.i("chongfu", "readLocalFile:file not find.");
		}
		// A missing file leaves reader null and yields an empty builder.
		if(reader!=null){
			try {
				String line = reader.readLine();
	            while (line != null) {
	            	// Line breaks are dropped, so the lines are joined with nothing between them.
	            	builder.append(line);
	                line = reader.readLine();
	            }
			} catch (IOException e) {
				e.printStackTrace();
				Log.i("FileUtil", "read local old message file error.:"+e.getMessage() + fileName);
				Log.i("chongfu", "readLocalFile:IOException.");
			}
		}
		return builder;
	}
}
