package com.mileza.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.net.Uri;
import android.provider.MediaStore;

import com.mileza.R;
import com.mileza.fragment.LoadingDialog;
import com.mileza.server.Model;
import com.mileza.stock.StockTestBase;
import com.mileza.ui.ProIndexActivity;
import com.mileza.ui.ProSellGoodsActivity;
import com.mileza.ui.SelectActivity;
import com.mileza.ui.ShopSetUpActivity;
import com.mileza.utils.SharePerferenceHelper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Logged in as the seeded shop owner, with the way to the shop settings screen. */
public abstract class ShopTestBase extends StockTestBase {

    /** The loading dialog is one for the whole app: close it with the test's screens. */
    protected Model.Shop shop() {
        return model.shopOf(owner());
    }

    /** From the start (logged in, so the guide's button goes home), the home's sell tile, then the sell screen. */
    protected ProSellGoodsActivity sellScreen() throws Exception {
        Intent toHome = fromStart();
        assertEquals(ProIndexActivity.class.getName(), toHome.getComponent().getClassName());
        ProIndexActivity home = open(ProIndexActivity.class, toHome);
        waitUntil(() -> !SharePerferenceHelper.getShopId().isEmpty());
        home.findViewById(R.id.menu_left_frag).performClick();
        return open(ProSellGoodsActivity.class, started(ProSellGoodsActivity.class));
    }

    /** The sell screen's 美化店铺, once the settings are shown. */
    protected ShopSetUpActivity settings() throws Exception {
        sellScreen().findViewById(R.id.view_scan_history_iv_arrow).performClick();
        final ShopSetUpActivity set = open(ShopSetUpActivity.class, started(ShopSetUpActivity.class));
        waitUntil(() -> text(set, R.id.authorizelevelname_tv).equals(shop().name));
        return set;
    }

    /**
     * Plays the device's side of SelectActivity: the gallery (or the camera) gives a picture, the
     * cropper writes it at the asked size where it is told to. Returns the cropped picture's bytes.
     */
    protected static byte[] pick(SelectActivity select, boolean camera) throws Exception {
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        select.findViewById(camera ? R.id.select_photo_take : R.id.select_photo_pick).performClick();
        ShadowActivity.IntentForResult device = shadowOf(select).getNextStartedActivityForResult();
        Intent data = new Intent();
        if (camera) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, device.intent.getAction());
            jpeg(device.intent.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT), 640, 480);
        } else {
            assertEquals(Intent.ACTION_PICK, device.intent.getAction());
            File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.jpg");
            jpeg(Uri.fromFile(photo), 640, 480);
            data.setData(Uri.fromFile(photo));
        }
        shadowOf(select).receiveResult(device.intent, Activity.RESULT_OK, data);
        ShadowActivity.IntentForResult crop = shadowOf(select).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertTrue(new File(crop.intent.getData().getPath()).length() > 0);
        byte[] cropped = jpeg(crop.intent.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.intent.getIntExtra("outputX", 0),
                crop.intent.getIntExtra("outputY", 0));
        shadowOf(select).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        return cropped;
    }

    /** The device's media scanner, which the platform asks for a camera's file:// output of an old app. */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Writes a w x h JPEG where the Uri points. */
    private static byte[] jpeg(Uri where, int w, int h) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", out);
        Files.write(new File(where.getPath()).toPath(), out.toByteArray());
        return out.toByteArray();
    }

    /** Hands the result the child set back to the activity that started it. */
    protected static void back(Activity parent, Intent request, Activity child) {
        shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }
}
