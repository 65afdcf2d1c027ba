package com.mileza.utils;

import android.os.Handler;
import android.os.Message;

import com.mileza.module.Downloadable;
import com.mileza.service.DownloadService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file on its own thread into the download folder and reports to the service's
 * handler: the percentage whenever it grows, then completion or failure (with the percentage
 * reached). A stopped task ends quietly and deletes what it had written.
 */
public class DownloadTask implements Runnable {

    private Downloadable downloadable;
    private Handler handler;
    private volatile boolean stopped = false;

    public DownloadTask(Downloadable downloadable, Handler handler) {
        this.downloadable = downloadable;
        this.handler = handler;
    }

    public void start() {
        new Thread(this).start();
    }

    public void stopDownload() {
        stopped = true;
    }

    @Override
    public void run() {
        String url = downloadable.getFileName();
        File target = FileTools.getTargetFile(StringTools.getFileFromUrl(url));
        int ratio = 0;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                send(DownloadService.MESSAGE_NOTIFY_FAIL, ratio);
                return;
            }
            long total = conn.getContentLength();
            long done = 0;
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(target);
            byte[] buf = new byte[8192];
            int len;
            while (!stopped && (len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
                done += len;
                if (total > 0) {
                    int now = (int) (done * 100 / total);
                    if (now > ratio && now < 100) {
                        ratio = now;
                        send(DownloadService.MESSAGE_REFRESH_RATIO, ratio);
                    }
                }
            }
            out.close();
            in.close();
            if (stopped) {
                target.delete();
                return;
            }
            send(DownloadService.MESSAGE_NOTIFY_COMPLETE, 100);
        } catch (Exception e) {
            e.printStackTrace();
            target.delete();
            if (!stopped) {
                send(DownloadService.MESSAGE_NOTIFY_FAIL, ratio);
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void send(int what, int ratio) {
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.arg1 = ratio;
        msg.obj = downloadable;
        handler.sendMessage(msg);
    }
}
