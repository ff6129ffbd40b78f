/*
 * Picks a directory for stored images: GDCUtil.imagesPath when external storage is mounted,
 * otherwise the app cache directory, and creates it if missing. getFile only builds paths inside
 * it and never creates files.
 */
package com.solsatra.android.gdc.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StorageDirectory {
	
	private File directory;


	public StorageDirectory(Context context) {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			directory = new File(GDCUtil.imagesPath);
		}
		else {
			directory = context.getCacheDir();
		}
		
		if (!directory.exists()) directory.mkdirs();
	}
	
	public File getFile(String name) {
		return new File(directory, name);
	}
}
