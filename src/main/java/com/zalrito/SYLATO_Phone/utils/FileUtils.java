/*
 * File helpers that each work from a path string: size formatting, name extraction, MD5 as 32
 * lowercase hex digits and comparison against an expected hash, file size, and last-modified time
 * in seconds.
 */
package com.zalrito.SYLATO_Phone.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;

public class FileUtils {
    /**格式化文件大小*/
	public static String formatFileSize(long fileSize) {
		// "#.0" always prints one decimal: 1536 gives 1.5 and "1.5KB". Bytes under 1024 use " B"
		// with a space, while the other units have none.
		DecimalFormat df = new DecimalFormat("#.0");
		if (fileSize < 1024) {
			return fileSize + " B";
		} else if (fileSize < 1024 * 1024) {
			return df.format(fileSize * 1.0f / 1024) + "KB";
		} else if (fileSize < 1024 * 1024 * 1024) {
			return df.format(fileSize * 1.0f / (1024 * 1024)) + "MB";
		} else if (fileSize < 1024 * 1024 * 1024 * 1024L) {
			return df.format(fileSize * 1.0f / (1024 * 1024 * 1024)) + "GB";
		} else {
			return df.format(fileSize * 1.0f / (1024 * 1024 * 1024 * 1024L)) + "TB";
		}
	}


	/**
	 * 提取文件名
	 */
	public static String getFileName(String filePath){
		File file = new File(filePath);
		return file.getName();
	}

	@Deprecated
	public static String computeMd5(String filePath){
		// Returns null when the file can't be opened or read; those exceptions are swallowed.
		String md5=null;
		FileInputStream fileInputStream = null;
		try {
			fileInputStream = new FileInputStream(filePath);
			MessageDigest MD5 = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[8192];
			int length;
			while ((length = fileInputStream.read(buffer)) != -1) {
				MD5.update(buffer, 0, length);
			}
			byte[] messageDigest = MD5.digest();
			BigInteger number = new BigInteger(1, messageDigest);
			// Zero-padding to 32 digits restores leading zeros that BigInteger drops, so the text
			// is always 32 lowercase hex characters.
			md5 = String.format("%032x", number);
		} catch (IOException | NoSuchAlgorithmException e) {

		} finally {
			if (fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return md5;
	}

	/**
	 * 检测文件本地Md5值是否匹配
	 */
	public static boolean isFileMd5Match(String filePath,String md5){
		if(TextUtils.isEmpty(filePath)||TextUtils.isEmpty(md5)){
			return false;
		}
		File file = new File(filePath);
		if(!file.exists()){
			return false;
		}
		String fileMd5 = computeMd5(filePath);
		// The comparison is case-sensitive, so an uppercase expected hash never matches; a null
		// computed hash gives false.
		return md5.equals(fileMd5);
	}

	/**获取指定文件大小
	 */
	public static long getFileSize(@NonNull String filePath)
	{
		// Returns 0 for an empty path or a missing file. Size stays 0 if the file can't be opened,
		// because the stream is opened before length is read.
		long size = 0;
		if (TextUtils.isEmpty(filePath))
			return size;
		File file = new File(filePath);
		if (file.exists())
		{
			FileInputStream fis = null;
			try
			{
				fis = new FileInputStream(file);
				size = file.length();
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			finally
			{
				if (fis != null)
				{
					try
					{
						fis.close();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
		return size;
	}

	/**
	 * 获取文件的最后修改时间
	 * @return s
	 */
	public static String getLastModifiedSeconds(String filePath){
		// A missing file gives "0", since lastModified returns 0 for it; only an empty path gives
		// null.
		if(!TextUtils.isEmpty(filePath)){
			File file = new File(filePath);
			return String.valueOf(file.lastModified()/1000);
		}
		return null;
	}
}
