/*
 * Garbage collection helpers; goGC asks for a collection only while allocated native heap stays
 * under 14 MiB (14,680,064 bytes).
 */
package com.zalrito.SYLATO_Phone.view.article.content.comment;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

public class SystemGcUtil {
	public static final long TRESHOLD_HEAP_SIZE = 14 * 1024 * 1024;
	public static final long TOTLE_HEAP_SIZE = 0;

	/**
	 * 读取内存等级，结果不保存
	 * 
	 * @param actContext
	 */
	public static void init(Context actContext) {
		ActivityManager am = (ActivityManager) actContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		// The memory class, in megabytes, is read and discarded.
		am.getMemoryClass();// 获取最大内存
	}

	public static void GC() {
		System.gc();
	}

	public static void goGC() {
		
		long allocatedHeap = Debug.getNativeHeapAllocatedSize();
		if (allocatedHeap < TRESHOLD_HEAP_SIZE) {
			GC();
		}
	}

}
