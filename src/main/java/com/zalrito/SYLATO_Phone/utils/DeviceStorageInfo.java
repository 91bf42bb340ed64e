/*
 * Reports device storage and memory sizes as short text such as "1.5G", or "-1" when a value can't
 * be read. Each public getter computes its value once and keeps the string in a static field; an
 * empty field means "not yet computed", so later calls return the first reading even if the real
 * numbers change. All storage getters first require DiskFileUtils.hasSDCardMounted. The SD card
 * directory comes from StorageManager's getVolumePaths, reached by reflection, skipping the
 * primary external storage path.
 */
package com.zalrito.SYLATO_Phone.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import in.srain.cube.cache.DiskFileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

class DeviceStorageInfo {
	private static final DecimalFormat integerFormat = new DecimalFormat("#0");
	/**
	 * One optional decimal digit: 1.5 prints "1.5", 2.0 prints "2".
	 */
	private static final DecimalFormat decimalFormat = new DecimalFormat("#0.#");
	/**
	 * Cached results shared by every caller regardless of the Context passed in.
	 */
	private static String dataUsableSpace,dataTotalSpace,sdCardUsableSpace,sdCardTotalSpace,totalMemory,availMemory;
	static String getDataUsableSpace(Context context){
		// Returns "-1" whenever DiskFileUtils reports no SD card, even though this size is read from
		// the data directory.
		if(!DiskFileUtils.hasSDCardMounted()){
			return "-1";
		}
		if(TextUtils.isEmpty(dataUsableSpace)) {
			long size = DiskFileUtils.getUsableSpace(Environment.getDataDirectory());
			dataUsableSpace = formatSize(size, false);
		}
		return dataUsableSpace;
	}
	static String getDataTotalSpace(Context context) {
		if(!DiskFileUtils.hasSDCardMounted()){
			return "-1";
		}
		if(TextUtils.isEmpty(dataTotalSpace)) {
			dataTotalSpace = formatSize(DiskFileUtils.getTotalSpace(Environment.getDataDirectory()), false);
		}
		return dataTotalSpace;
	}
	
	static String getSdCardUsableSpace(Context context) {
		if(!DiskFileUtils.hasSDCardMounted()){
			return "-1";
		}
		if(TextUtils.isEmpty(sdCardUsableSpace)) {
			File dir = getSdCardDirectory(context);
			// A missing volume returns "-1" without caching it, so the lookup runs again on the
			// next call.
			if(dir == null){
				return "-1";
			}
			long usableSpace = DiskFileUtils.getUsableSpace(dir);
			sdCardUsableSpace = formatSize(usableSpace, false);
		}
		return sdCardUsableSpace;
	}
	
	static String getSdCardTotalSpace(Context context) {
		if(!DiskFileUtils.hasSDCardMounted()){
			return "-1";
		}
		if(TextUtils.isEmpty(sdCardTotalSpace)) {
			File dir = getSdCardDirectory(context);
			if(dir == null){
				return "-1";
			}
			long totalSpace = DiskFileUtils.getTotalSpace(dir);
			sdCardTotalSpace = formatSize(totalSpace, false);
		}
		return sdCardTotalSpace;
	}
	
	/**
	 * Reads only the first line of /proc/meminfo and expects "MemTotal:" on it. All non-digits are
	 * stripped and the kB figure is multiplied by 1024 to get bytes; for example a line holding
	 * 2048 kB yields 2097152.
	 */
	private static long readTotalMemory() {
		try {
			final FileReader fileReader = new FileReader("/proc/meminfo");
			final BufferedReader bufferedReader = new BufferedReader(fileReader, 2048);
			final String line = bufferedReader.readLine();
			if (TextUtils.isEmpty(line)) {
				return -1L;
			}
			int firstindex = line.indexOf("MemTotal:");
			if (firstindex < 0 || firstindex >= line.length()) {
				return -1L;
			}
			String result = line.substring(firstindex);
			bufferedReader.close();
			String regEx = "\\D+";
			return Integer.parseInt(result.replaceAll(regEx, ""))*1024L;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return -1L;
	}
	
	static String getTotalMemory() {
		// A failed read formats to "-1", which is non-empty, so the failure is cached and never
		// retried.
		if(TextUtils.isEmpty(totalMemory)){
			totalMemory = formatSize(readTotalMemory(), false);
		}
		return totalMemory;
	}
	
	/**
	 * availMem is a single snapshot; because getAvailMemory caches it, callers keep seeing the
	 * first reading.
	 */
	private static long readAvailMemory(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		if (am != null) {
			am.getMemoryInfo(mi);
			return mi.availMem;
		}
		
		return -1L;
	}
	
	static String getAvailMemory(Context context) {
		if(TextUtils.isEmpty(availMemory)){
			availMemory = formatSize(readAvailMemory(context), false);
		}
		return availMemory;
	}
	
	/**
	 * Negative sizes are returned as plain numbers ("-1"). Zero skips the byte branch and prints
	 * "0K". Example: 1536 gives 1.5 and "1.5K"; 3221225472 gives 3.0 and "3G".
	 */
	private static String formatSize(long size, final boolean info) {
		if (size < 0) {
			return size + "";
		}
		DecimalFormat formatInteger = info ? integerFormat : decimalFormat;
		if(size < 1024 && size > 0){
			return formatInteger.format(size) + "B";
		} else if (size < 1024 * 1024) {
			return formatInteger.format(size / 1024.0) + "K";
		} else if(size < 1024 * 1024 * 1024){
			return formatInteger.format(size / (1024.0 * 1024.0)) + "M";
		} else{
			return formatInteger.format(size / (1024.0 * 1024.0 * 1024.0)) + "G";
		}
	}
	
	/**
	 * Uses the first volume that survived the filtering, or null when none did.
	 */
	private static File getSdCardDirectory(Context context) {
		List<String> volumes = listExternalVolumes(context);
		if (volumes.size() > 0) {
			return new File(volumes.get(0));
		}
		return null;
	}
	
	/**
	 * Any reflection failure is printed and the list collected so far, possibly empty, is
	 * returned. Empty paths, paths equal to the primary external storage path (ignoring case) and
	 * paths that are not directories are left out.
	 */
	private static List<String> listExternalVolumes(Context context) {
		StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
		final File externalDirectory = Environment.getExternalStorageDirectory();
		final String externalPath = (externalDirectory != null)
				? externalDirectory.getAbsolutePath() : "";
		List<String> list = new ArrayList<String>();
		if (storageManager == null) {
			return list;
		}

		try {
			@SuppressWarnings("rawtypes")
			Class storageManagerClass = storageManager.getClass();
			@SuppressWarnings("unchecked")
			Method getVolumePathsMethod = storageManagerClass.getMethod("getVolumePaths");
			Object result = getVolumePathsMethod.invoke(storageManager);
			String[] paths = (String[]) result;
			if (paths != null && paths.length > 0) {
				for (String path : paths) {
					File volume = new File(path);
					if (!TextUtils.isEmpty(path) && !path.equalsIgnoreCase(externalPath) && volume.isDirectory()) { 
						list.add(path);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;

	}
}
