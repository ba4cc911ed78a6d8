/*
 * Resolves the app's cache directories, creating them when absent, and empties the temporary one.
 * Each path is rooted on external storage when it is mounted and on the app's internal files
 * directory otherwise. getCacheDir places any subdirectory under a segment taken from the package
 * name, while getPublicDir does not. clearTemp walks the temp tree and deletes only its files.
 */
package com.obvanex.util;

import android.content.Context;
import android.os.Environment;

import com.obvanex.appmill_m188.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>缓存数据存储支持，缓存数据分为临时缓存数据和公共缓存数据：<br/>
 * 临时缓存数据是指短时间内频繁产生但是不共用的数据，在不同的屏之间切换时需要全部或部分清除；<br/>
 * 公共缓存数据是指需要长期保存，并且在不同的屏之间共用的数据，下载成功后只要没有设计有效期就不用再更新；<br/>
 * <p/>
 * 
 */
public final class CacheStorage {
	/**
	 * 临时缓存数据存储路径偏移地址
	 */
	public static String  tempDir = "temp";
	/**
	 * 公共缓存数据存储路径偏移地址
	 */
	public static String  publicDir = "public";
	
	public static String attributesDir = "attris";
	
	/**
	 * 获取缓存数据存储路径
	 * @param subDir	路径偏移地址
	 */
	public static String getCacheDir(final Context context, final String subDir){
		File cacheDir;
		// The external path is root, then cache_dir_name, then the last package segment, then
		// subDir; the internal fallback drops the two middle segments, e.g. files/temp.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			cacheDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator +
					context.getString(R.string.cache_dir_name) + File.separator +
					getPackageName(context) + File.separator +
					subDir + File.separator);
		}
		else{
			cacheDir = new File(context.getFilesDir() + File.separator +
					subDir + File.separator);
		}
		//缓存数据目录不存在时创建
		if(!cacheDir.exists())
			cacheDir.mkdirs();
		// Returned without a trailing separator, since getAbsolutePath drops the one appended
		// above.
		return cacheDir.getAbsolutePath();
	}
	
	private static String getPackageName(Context context){
		String packName = context.getPackageName();
		// Keeps only the text after the last dot, e.g. com.example.app gives app; a name without
		// dots comes back whole.
		String[] packNames = packName.split("\\.");
		if(packNames != null && packNames.length > 0)
			packName = packNames[packNames.length -1 ];
		return packName;
	}
	
	private static List listFilesRecursive(File directory){
		List list = new ArrayList();
		File[] files = directory.listFiles();
		if(files != null)
			for(int i=0; i<files.length; i++){
				// Descends into subdirectories but adds only regular files, so the list never
				// holds a directory.
				if(files[i].isDirectory())
					list.addAll(listFilesRecursive(files[i]));
				if(files[i].isFile())
					list.add(files[i]);
			}
		return list;
	}
	
	public static void clearTemp(Context context){
		File cacheDir = new File(getCacheDir(context, tempDir));
		deleteAll(cacheDir);
	}
	//删除
	private static void deleteAll(File directory){
		List list = listFilesRecursive(directory);
		// Deletes from the last entry back to the first; directories are left in place, so
		// clearTemp empties the tree without removing it.
		for(int i=list.size(); i>0; i--){
			File file = (File)list.get(i-1);
			file.delete();
			list.remove(i - 1);
		}
	}
	
	public static String getPublicDir(Context context){
		File cacheDir;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// No package segment is inserted here, so on external storage the public path depends
			// only on cache_dir_name.
			cacheDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator +
					context.getString(R.string.cache_dir_name) + File.separator +
					publicDir + File.separator);
		}
		else{
			cacheDir = new File(context.getFilesDir() + File.separator +
					publicDir + File.separator);
		}
		//缓存数据目录不存在时创建
		if(!cacheDir.exists())
			cacheDir.mkdirs();
		return cacheDir.getAbsolutePath();
	}
}
