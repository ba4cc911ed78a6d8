/*
 * Orders files newest first by comparing last-modified times in reverse; equal times compare as
 * equal.
 */
package com.obvanex.util;

import java.io.File;
import java.util.Comparator;

/**
 * 
 * 说明: 根据文件修改时间从新到旧排序
 */
final class FileTimeComparator implements Comparator<File> {
	final ImageCache owner;

	FileTimeComparator(ImageCache owner) {
		this.owner = owner;
	}

	@Override
	public final int compare(File o1, File o2) {
		return Long.compare(o2.lastModified(), o1.lastModified());
	}
}
