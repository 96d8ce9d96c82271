/*
 * Downloads a URL over HTTP to the external storage root and names the file after the URL's last
 * path segment. A progress dialog tracks the running byte count. It returns true when the whole
 * body is copied, and false on a non-200 status or any I/O error.
 */
package com.vellerix.lookingforwc.utils;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadApkHelper {

	/** 下载 url 的文件到 SD 卡根目录, 进度显示在 pd 上 */
	public static boolean download(String url, ProgressDialog pd) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			// getContentLength returns -1 when the server gives no length, and that value becomes
			// the dialog's maximum.
			pd.setMax(conn.getContentLength());
			File file = new File(Environment.getExternalStorageDirectory(), getFileName(url));
			InputStream is = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int len;
			int total = 0;
			// Copies 1 KB at a time, and progress is the running total. For example, if every read
			// fills the buffer, a 3000-byte file reports 1024, 2048 and then 3000.
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				total += len;
				pd.setProgress(total);
			}
			fos.close();
			is.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * For example, a URL whose path is /files/app.apk gives app.apk.
	 */
	public static String getFileName(String url) {
		return Uri.parse(url).getLastPathSegment();
	}
}
