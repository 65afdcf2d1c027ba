package com.mileza.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.mileza.R;

import java.io.File;

/**
 * 选择图片
 * Takes a photo or picks one from the gallery, crops it and returns the cropped file's path as
 * "outfilepath" with RESULT_OK. The crop size comes from the extras outputX, outputY, aspectX and
 * aspectY (default a 184 x 184 square). Cancelling any step finishes with RESULT_CANCELED.
 */
public class SelectActivity extends BaseActivity implements View.OnClickListener {

    private static final int IMAGE_REQUEST_CODE = 0;
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int RESULT_REQUEST_CODE = 2;

    private int outputX, outputY, aspectX, aspectY;

    private File photoFile;// 拍照保存的图片
    private File cropFile;// 剪切后的图片

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_select_photo);

        Intent intent = getIntent();
        outputX = intent.getIntExtra("outputX", 184);
        outputY = intent.getIntExtra("outputY", 184);
        aspectX = intent.getIntExtra("aspectX", 1);
        aspectY = intent.getIntExtra("aspectY", 1);

        File dir = new File(Environment.getExternalStorageDirectory() + "/mileza");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        photoFile = new File(dir, "selectPhoto.jpg");
        // A new name for each pick, so a caller still uploading an earlier pick keeps its file.
        cropFile = new File(dir, "select_" + System.currentTimeMillis() + ".jpg");

        findViewById(R.id.select_photo_root).setOnClickListener(this);
        findViewById(R.id.select_photo_take).setOnClickListener(this);
        findViewById(R.id.select_photo_pick).setOnClickListener(this);
        findViewById(R.id.select_photo_cancel).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.select_photo_take:
            Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
            break;
        case R.id.select_photo_pick:
            Intent intentFromGallery = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intentFromGallery.setType("image/*");
            startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
            break;
        default:
            // The cancel button and the dimmed area outside the buttons.
            finish();
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        switch (requestCode) {
        case IMAGE_REQUEST_CODE:
            startPhotoZoom(data.getData());
            break;
        case CAMERA_REQUEST_CODE:
            startPhotoZoom(Uri.fromFile(photoFile));
            break;
        case RESULT_REQUEST_CODE:
            Intent intent = new Intent();
            intent.putExtra("outfilepath", cropFile.getAbsolutePath());
            setResult(RESULT_OK, intent);
            finish();
            break;
        default:
            break;
        }
    }

    /**
     * 剪切图片
     * The cropper writes the picture into cropFile instead of returning it in the result, which
     * keeps large sizes such as 750 x 400 out of the Intent.
     */
    private void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
        intent.putExtra("outputFormat", "JPEG");
        startActivityForResult(intent, RESULT_REQUEST_CODE);
    }
}
