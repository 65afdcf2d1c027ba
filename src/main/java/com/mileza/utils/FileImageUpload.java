/*
 * Two upload entry points. The callback version starts a thread that sends the file through post,
 * parses the reply as a Start, and hands back either its result or the string failed. That
 * callback always runs on the main thread through a Handler on the main looper. The image version
 * wraps that callback: it closes the popup window and, on a good reply, shows the uploaded file in
 * the view.
 */
package com.mileza.utils;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.mileza.fragment.PhotographPopupWindow;
import com.mileza.module.Start;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Uploads an image file as a multipart/form-data POST (one part named "file") on a background
 * thread. The reply is the usual Start envelope: its result goes to the callback on the main
 * thread, or "failed" when the upload or the call did not succeed.
 */
public class FileImageUpload {

    private static final String BOUNDARY = "----MilezaImageUpload";
    private static final String LINE_END = "\r\n";

    public static void uploadFile(final File file, final String url, final IWebCallback callback) {
        // Created before the thread starts so the reply runs on the main thread, whichever thread
        // calls uploadFile.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The value stays failed when the post throws, the reply does not parse, or
                // success is not exactly the string true.
                String result = "failed";
                try {
                    Start start = FastjsonTools.toJsonObj(post(file, url), Start.class);
                    if ("true".equals(start.getSuccess())) {
                        result = start.getResult();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Copied into a final local so the runnable posted below can capture it.
                final String reply = result;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.webCallback(reply);
                    }
                });
            }
        }).start();
    }

    /**
     * Uploads a new head image; on success it is shown in image. The photo chooser is closed when
     * the upload ends.
     */
    public static void uploadFile(final File file, String url, final CircularImage image,
            final PhotographPopupWindow popupWindow) {
        uploadFile(file, url, new IWebCallback() {
            @Override
            public void webCallback(String jsonString) {
                popupWindow.dismiss();
                // The popup window is dismissed in every case. The image changes only when
                // WebUtil.isSuccessCallback accepts the reply; any other reply changes nothing
                // more.
                if ("failed".equals(jsonString)) {
                    Tools.toastShow("上传失败");
                } else if (WebUtil.isSuccessCallback(jsonString)) {
                    // Shows the local file that was sent, not anything taken from the reply.
                    image.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
                }
            }
        });
    }

    private static String post(File file, String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        // The boundary declared here must match the delimiters written below, or the server cannot
        // split the body into parts.
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        DataOutputStream out = new DataOutputStream(conn.getOutputStream());
        // A part opens with two dashes and the boundary, then its headers, then a blank line (the
        // double LINE_END below), then the raw file bytes.
        out.writeBytes("--" + BOUNDARY + LINE_END);
        out.writeBytes("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"" + LINE_END);
        out.writeBytes("Content-Type: image/jpeg" + LINE_END + LINE_END);
        FileInputStream in = new FileInputStream(file);
        byte[] buf = new byte[4096];
        int len;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        in.close();
        // The closing delimiter adds a trailing double dash after the boundary to end the
        // multipart body.
        out.writeBytes(LINE_END + "--" + BOUNDARY + "--" + LINE_END);
        out.flush();
        out.close();
        // For an HTTP error status of 400 or above this throws, and the caller turns that into
        // failed.
        InputStream reply = conn.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        while ((len = reply.read(buf)) != -1) {
            bytes.write(buf, 0, len);
        }
        reply.close();
        conn.disconnect();
        return new String(bytes.toByteArray(), "UTF-8");
    }
}
