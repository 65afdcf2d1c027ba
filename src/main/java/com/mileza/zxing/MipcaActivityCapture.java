/*
 * Reads QR codes from the camera preview and sends the first one found to the server. onCreate
 * limits the zxing reader to QR codes in UTF-8 and registers for surface events. The camera opens
 * when the surface exists, from surfaceCreated or from onResume if the surface outlived a pause,
 * and it is released on pause or when the surface goes. Frames are taken one at a time with a
 * one-shot callback and decoded on a worker thread. Each result is posted back to the main thread
 * through handler, and a found code goes to the scan request, after which the activity closes.
 */
package com.mileza.zxing;

import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.umeng.analytics.MobclickAgent;
import com.mileza.R;
import com.mileza.fragment.LoadingDialog;
import com.mileza.fragment.NewTitleBar;
import com.mileza.ui.BaseActivity;
import com.mileza.ui.ProGoodDetailActivity;
import com.mileza.ui.ScanHistoryActivity;
import com.mileza.utils.IWebCallback;
import com.mileza.utils.SharePerferenceHelper;
import com.mileza.utils.Tools;
import com.mileza.utils.WebUtil;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 扫一扫
 * Shows the camera preview and decodes its frames with zxing until a QR code is found, then acts
 * on the code (handleDecode) and closes. The camera part is kept minimal; decodeFrame takes any
 * NV21 frame.
 */
@SuppressWarnings("deprecation")
public class MipcaActivityCapture extends BaseActivity implements SurfaceHolder.Callback,
        Camera.PreviewCallback {

    private NewTitleBar titleBar;
    private SurfaceView surfaceView;
    private Camera camera;
    /**
     * One reader for every frame; decodeWithState uses the hints set once in onCreate, and
     * decodeFrame resets it after each frame.
     */
    private final MultiFormatReader multiFormatReader = new MultiFormatReader();
    /**
     * Built while the activity is created on the main thread, so what the decode threads post to
     * it runs on the main thread.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_capture);

        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        // With only QR_CODE allowed, other barcodes in view are never reported.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        multiFormatReader.setHints(hints);

        titleBar = (NewTitleBar) findViewById(R.id.capture_titlebar);
        titleBar.setLeftImage(R.drawable.btn_corners_red, View.VISIBLE);
        titleBar.setLeftText("", View.GONE);
        titleBar.setCenterText("扫一扫", View.VISIBLE);
        titleBar.setCenterImage(R.drawable.loading_icon, 0, 0, View.GONE);
        titleBar.setRightImage(R.drawable.loading_icon, View.GONE);
        titleBar.setRightText("扫描历史", View.VISIBLE);
        titleBar.bindLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.bindRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MipcaActivityCapture.this, ScanHistoryActivity.class));
            }
        });

        surfaceView = (SurfaceView) findViewById(R.id.capture_preview);
        // The camera is not opened here but once the preview surface exists, in surfaceCreated.
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        SurfaceHolder holder = surfaceView.getHolder();
        // After a pause the surface can still be valid, and then surfaceCreated is not called
        // again, so the camera is reopened here; the null check avoids opening it twice.
        if (camera == null && holder.getSurface() != null && holder.getSurface().isValid()) {
            surfaceCreated(holder);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Releasing on pause frees the camera for other apps; onResume opens it again.
        closeCamera();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            // Turns only the displayed preview to portrait; the frame bytes given to
            // onPreviewFrame stay unrotated.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            // Asks for a single frame; onPreviewFrame asks for the next only after a miss, so at
            // most one frame is being decoded.
            camera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            e.printStackTrace();
            closeCamera();
            Tools.toastShow("无法打开相机");
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        closeCamera();
    }

    private void closeCamera() {
        if (camera != null) {
            // Nulling the field afterwards tells onResume and the pending decode result that there
            // is no camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * One frame at a time: the frame is decoded off the main thread, and the next frame is asked
     * for only when this one held no code.
     */
    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        // The preview size is read here, while the camera is open, because the worker thread needs
        // it to read the bytes.
        final Camera.Size size = cam.getParameters().getPreviewSize();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Result result = decodeFrame(data, size.width, size.height);
                // The camera may have been closed while the frame was decoding, so a new frame is
                // asked for only if it still exists.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A hit sets no further callback, which ends the frame loop.
                        if (result != null) {
                            handleDecode(result);
                        } else if (camera != null) {
                            camera.setOneShotPreviewCallback(MipcaActivityCapture.this);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Decodes a preview frame (NV21: the luminance plane comes first). Returns null when the frame
     * holds no QR code.
     */
    public synchronized Result decodeFrame(byte[] data, int width, int height) {
        // The whole frame is the crop (offset 0,0, full width and height), not mirrored; only the
        // luminance plane is read. The method is synchronized because every call uses the one
        // reader and resets it.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0,
                width, height, false);
        try {
            return multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return null;
        } finally {
            // Runs after a hit or a miss, so the next frame starts with a fresh reader.
            multiFormatReader.reset();
        }
    }

    /**
     * The code goes to the server, which records a goods code in the scan history; a goods code
     * opens the goods detail, and the server's message is shown for any other code.
     */
    public void handleDecode(Result result) {
        String text = result.getText();
        Log.e("MipcaActivityCapture", "" + text);
        // Hidden again in both callbacks below, whatever the reply.
        LoadingDialog.showLoadingDialog(this);
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", SharePerferenceHelper.getToken());
        // The scanned text is percent-encoded before it goes in the map, so a space becomes %20.
        map.put("code", Uri.encode(text));
        String url = WebUtil.toUrl("scan", WebUtil.SCAN_QR_MODULE, map);
        WebUtil.sendRequest(url, null, new IWebCallback() {
            @Override
            public void webCallback(String jsonString) {
                LoadingDialog.hideLoadingDialog();
                try {
                    // Only a success reply opens the goods detail; a missing "goodid" makes
                    // getString throw and nothing opens, while a missing "shopid" becomes "0".
                    if (WebUtil.isSuccessCallback(jsonString)) {
                        JSONObject obj = new JSONObject(jsonString);
                        Intent intent = new Intent(MipcaActivityCapture.this, ProGoodDetailActivity.class);
                        intent.putExtra(ProGoodDetailActivity.param_good_id, obj.getString("goodid"));
                        intent.putExtra("shopid", obj.optString("shopid", "0"));
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The activity closes after every success reply, whether or not the detail opened,
                // so one scan ends the screen.
                finish();
            }
        }, new IWebCallback() {
            @Override
            public void webCallback(String jsonString) {
                LoadingDialog.hideLoadingDialog();
                // A failed request also closes the screen, so there is no retry from here.
                finish();
            }
        });
    }
}
