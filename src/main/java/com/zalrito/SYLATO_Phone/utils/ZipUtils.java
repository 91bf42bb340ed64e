/*
 * Extracts zip archives into a directory, either from a file on disk (unzipFile, returning the
 * bytes written) or from a stream (unzipStream, returning success). Both methods pass each entry
 * name through resolveEntryFile, which rejects entries whose canonical path lies outside the
 * target directory. unzipFile copies each entry with copyStream.
 */
package com.zalrito.SYLATO_Phone.utils;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * 文件解压缩
 */
public class ZipUtils {

	/**
	 * 解压文件，返回解压出的字节数
	 */
	public static long unzipFile(String zipFilePath, String outPath,
			boolean isDeleteZipFile) {
		// Empty arguments and a missing archive both return 0, which callers cannot tell apart
		// from an archive with no file data.
		if (TextUtils.isEmpty(zipFilePath) || TextUtils.isEmpty(outPath)) {
			return 0;
		}

		// 判断文件是否存在
		File file = new File(zipFilePath);
		if (!file.exists()) {
			return 0;
		}

		// 判断目录是否存在
		File outDir = new File(outPath);
		if (!outDir.exists()) {
			// The mkdirs result is ignored; if it fails, the error appears as an IOException when
			// the first entry is written.
			outDir.mkdirs();
		}

		// Returned even after an exception, so a failed extraction reports the bytes written
		// before the failure; files already extracted are left in place.
		long size = 0;
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(file);
			Enumeration<? extends ZipEntry> entries = zipFile.entries();

			// 开始解压
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				// Directory entries are skipped; directories are created from each file's parent
				// path instead.
				if (entry.isDirectory()) {
					continue;
				}

				// An entry that escapes outDir throws a ZipException, which the catch below turns
				// into a stack trace and an early return of the partial size.
				File srcfile = resolveEntryFile(outDir, entry.getName());
				if (!srcfile.getParentFile().exists()) {
					srcfile.getParentFile().mkdirs();
				}

				FileOutputStream fos = new FileOutputStream(srcfile);
				// copyStream closes both the entry stream and fos itself, and returns -1 if
				// reading or writing failed.
				int individualSize = copyStream(zipFile.getInputStream(entry),
						fos);
				// The partly written file is deleted and the throw stops the whole extraction, not
				// just this entry.
				if (individualSize < 0) {
					srcfile.delete();
					throw new IOException("Failed to extract entry: "
							+ entry.getName());
				}
				size += individualSize;
				fos.close();
			}

			// 是否删除
			if (isDeleteZipFile) {
				// Reached only when every entry was extracted without an exception, so a failed
				// run keeps the archive.
				file.delete();
			}

		} catch (ZipException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return size;
	}

	/**
	 * 解压 zip 流到目标目录
	 */
	public static boolean unzipStream(InputStream zipInputStream,
			String targetPath) {
		// Returns false at once for a null stream or empty path, without creating anything.
		if (zipInputStream == null || TextUtils.isEmpty(targetPath)) {
			return false;
		}

		ZipInputStream zis;

		// An existing ZipInputStream is used as is, so entries it has already passed are not
		// extracted.
		if (zipInputStream instanceof ZipInputStream) {
			zis = (ZipInputStream) zipInputStream;
		} else {
			zis = new ZipInputStream(zipInputStream);
		}

		// 确保目标路径是存在的
		File targetPathFile = new File(targetPath);
		if (!targetPathFile.exists()) {
			boolean isSuccess = targetPathFile.mkdirs();
			if (!isSuccess) {
				return false;
			}
		}

		try {
			byte[] buf = new byte[1024];
			ZipEntry zipEntry = null;
			while ((zipEntry = zis.getNextEntry()) != null) {
				File targetFile = resolveEntryFile(targetPathFile, zipEntry.getName());
				if (!zipEntry.isDirectory()) {
					// When the parent mkdirs returns false, for example because the parent already
					// exists, createNewFile is skipped; the FileOutputStream below creates the
					// file anyway.
					if (!targetFile.exists()) { // 如果此文件不存在，则创建此文件
						boolean isSuccess = targetFile.getParentFile().mkdirs();
						if (isSuccess) {
							boolean flag = targetFile.createNewFile();
							if (!flag) {
								return false;
							}
						}
					}
					// Reads the current entry fully into memory before writing; read returns -1 at
					// the end of this entry, not of the stream.
					ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
					int length = 0;
					while ((length = zis.read(buf)) != -1) {
						byteArrayOutputStream.write(buf, 0, length);
					}
					byte[] bytes = byteArrayOutputStream.toByteArray();
					FileOutputStream fileOutputStream = new FileOutputStream(targetFile);
					try {
						fileOutputStream.write(bytes);
						fileOutputStream.flush();
					} finally {
						fileOutputStream.close();
					}
				} else {
					// A directory entry that cannot be created makes the whole call return false;
					// files extracted before it stay on disk.
					if (!targetFile.exists()) {
						boolean isSuccess = targetFile.mkdirs();
						if (!isSuccess) {
							return false;
						}
					}

				}

			}

			// The caller's stream is closed on success; zis is also closed in the finally block on
			// every path, which closes the wrapped stream too.
			zipInputStream.close();

		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including an entry outside targetPath, returns false and leaves earlier
			// files in place.
			return false;
		} finally {
			try {
				zis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Canonical paths resolve ".." segments and symbolic links before the check. The base is
	 * compared with a trailing separator, so base "/data/out" rejects "/data/outside/x" and "../x"
	 * (which resolves to "/data/x"). A target equal to the base itself is accepted.
	 */
	private static File resolveEntryFile(File baseDir, String entryName)
			throws IOException {
		File target = new File(baseDir, entryName);
		String basePath = baseDir.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		String basePrefix = basePath.endsWith(File.separator) ? basePath
				: basePath + File.separator;
		if (!targetPath.equals(basePath) && !targetPath.startsWith(basePrefix)) {
			throw new ZipException("Entry is outside of the target dir: "
					+ entryName);
		}
		return target;
	}

	/**
	 * Copies in 8192-byte chunks and returns the total bytes, or -1 on an IOException. Both
	 * streams are always closed, including the caller's output stream.
	 */
	private static int copyStream(InputStream in, OutputStream out) {
		int size = 0;
		byte[] buffer = new byte[8192];
		BufferedInputStream inStream = new BufferedInputStream(in, 8192);
		BufferedOutputStream outStream = new BufferedOutputStream(out, 8192);
		int count;
		try {
			while ((count = inStream.read(buffer, 0, 8192)) != -1) {
				outStream.write(buffer, 0, count);
				size += count;
			}
			outStream.flush();
		} catch (IOException e) {
			e.printStackTrace();
			size = -1;
		} finally {
			try {
				outStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				inStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return size;
	}
}
