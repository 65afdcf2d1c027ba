/*
 * Runs one download on its own thread. The value from getFileName is opened as a URL and streamed
 * into a file of the same base name in the download folder. Each whole-percent change, the
 * completion and a failure are posted to the handler with the percentage in arg1 and the
 * downloadable in obj.
 */
package com.mileza.utils;

import android.os.Handler;
import android.os.Message;

import com.mileza.module.Downloadable;
import com.mileza.service.DownloadService;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 在后台线程下载一个文件,通过Handler向DownloadService报告进度、完成和失败
 */
public class DownloadTask extends Thread {

	private final Downloadable downloadable;
	private final Handler handler;
	private volatile boolean stopped;

	public DownloadTask(Downloadable downloadable, Handler handler) {
		this.downloadable = downloadable;
		this.handler = handler;
	}

	/**
	 * The volatile flag is checked before each read. Once it is set, the task sends neither a
	 * completion nor a failure message.
	 */
	public void stopDownload() {
		stopped = true;
		interrupt();
	}

	@Override
	public void run() {
		int ratio = 0;
		try {
			String url = downloadable.getFileName();
			FileTools.createDownloadFolder();
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			int total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(FileTools.getTargetFile(StringTools.getFileFromUrl(url)));
			byte[] buffer = new byte[8192];
			long done = 0;
			int n;
			while (!stopped && (n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				done += n;
				// An unknown length (-1) reports 0 throughout. Example: 512000 of 1024000 bytes
				// gives 50. The long keeps done*100 from overflowing an int past about 21 MB.
				int now = total > 0 ? (int) (done * 100 / total) : 0;
				// Sends only when the percentage changes, so many small reads don't flood the
				// handler.
				if (now != ratio) {
					ratio = now;
					send(DownloadService.MESSAGE_REFRESH_RATIO, ratio);
				}
			}
			out.close();
			in.close();
			conn.disconnect();
			if (!stopped) {
				send(DownloadService.MESSAGE_NOTIFY_COMPLETE, 100);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (!stopped) {
				send(DownloadService.MESSAGE_NOTIFY_FAIL, ratio);
			}
		}
	}

	private void send(int what, int ratio) {
		Message msg = handler.obtainMessage(what, ratio, 0, downloadable);
		handler.sendMessage(msg);
	}
}
