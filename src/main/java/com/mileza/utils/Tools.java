/*
 * Static helpers used across the app: screen sizing and dp conversion, app and OS versions, the
 * external cache folder, toasts, colored text spans, saved-preference lookups and URL parameter
 * extraction. Several read CustomApplication.Instance, so the application must already exist.
 * Screen size is read once and cached in static fields. Both toastShow overloads reuse one Toast.
 * isOpenShop starts the shop-status request, and ShopStatusCallback handles its reply.
 */
package com.mileza.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.TextView;
import android.widget.Toast;

import com.mileza.R;
import com.mileza.application.CustomApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

public class Tools {

	public static int RESULT_CANCELED = 0;

	/**
	 * Encodes at JPEG quality 100 into memory; closing a ByteArrayOutputStream does not affect the
	 * bytes already copied out.
	 */
	public static byte[] bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		byte[] result = baos.toByteArray();
		try {
			baos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private static final String CACHE_DIR = "jxxianlife";

	/**
	 * 参数中是否有sd卡，有则返回true,没有则返回false
	 * 
	 * @return
	 */
	public static boolean hasSdcard() {
		// Same check as isSDCardAvailable: only the MEDIA_MOUNTED state counts, so storage mounted
		// read-only returns false.
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}

		return false;
	}

	/**
	 * -1 marks a size not yet read; the first getter call fills it, and that value is kept for the
	 * rest of the process.
	 */
	static int screenWidth = -1;
	static int screenHeight = -1;

	/**
	 * 屏幕宽度
	 * 
	 * @return
	 */
	public static int getScreenWidth() {
		if (screenWidth == -1) {
			WindowManager wm = (WindowManager) CustomApplication.Instance
					.getSystemService(Context.WINDOW_SERVICE);
			screenWidth = wm.getDefaultDisplay().getWidth();
		}

		return screenWidth;
	}

	/**
	 * 屏幕高度
	 * 
	 * @return
	 */
	public static int getScreenHeight() {
		if (screenHeight == -1) {
			WindowManager wm = (WindowManager) CustomApplication.Instance
					.getSystemService(Context.WINDOW_SERVICE);
			screenHeight = wm.getDefaultDisplay().getHeight();
		}
		return screenHeight;
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10.3dp at
		// density 2.0 gives 20.6 + 0.5 = 21.1, so 21.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * @category 得到换算大小
	 * @param width
	 *            在 750 宽度设计稿中的长度
	 * @return 根据手机屏幕宽度 得到对应的大小
	 */
	public static int getPxFrom750P(int width) {
		int screenWidth = getScreenWidth();
		// Multiplying before dividing keeps integer precision: 100 on a 1080-pixel-wide screen
		// gives 108000 / 750 = 144.
		int newWidth = (width * screenWidth) / 750;
		return newWidth;
	}

	public static int getPxFrom1080P(int width) {
		int screenWidth = getScreenWidth();
		// Same scaling against a 1080-wide design: 100 on a 720-wide screen gives 72000 / 1080,
		// truncated to 66.
		int newWidth = (width * screenWidth) / 1080;
		return newWidth;
	}

	public static long getTime() {

		Date date = new Date();
		long localTime = date.getTime();
		// The stored difference is subtracted from the device clock, and 0 skips the adjustment.
		// Example: clock 1000 and difference 200 give 800.
		long sysTime = SharePerferenceHelper.getTimeDifference();
		if (sysTime != 0) {
			localTime = localTime - sysTime;
		}
		return localTime;

	}

	public static long getCurrentTime() {
		Date date = new Date();
		long localTime = date.getTime();
		return localTime;
	}

	// 获取网页版本号
	public static int getVersionForWeb(Context context) {
		return 127;
	}

	public static int getSecretVersion() {
		return 1;
	}

	// 获取应用版本号
	public static int getVersionCode(Context context) {
		int code = 0;
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo packageInfo = manager.getPackageInfo(
					context.getPackageName(), 0);
			code = packageInfo.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return code;
	}

	// 获得应用版本名
	public static String getVersionName(Context context) {
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(context.getPackageName(),
					0);
			return packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	// 获得系统版本号
	public static int getSystemVersion() {

		int version = Build.VERSION.SDK_INT;
		return version;
	}

	/**
	 * 判断SD Card是否可用
	 * 
	 * @return SD Card是否可用
	 */
	public static boolean isSDCardAvailable() {
		boolean result = false;
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			result = true;
		}
		return result;
	}

	/**
	 * 获取SD Card的缓存目录(后面不带"/")
	 * 
	 * @return 返回缓存目录(后面不带"/")，为jxxianlife；SD Card不可用时返回空串
	 */
	public static String getCacheDir() {
		String result = "";
		if (isSDCardAvailable()) {
			File file = Environment.getExternalStorageDirectory();
			File f = new File(file.getAbsolutePath() + "/" + CACHE_DIR);
			if (!f.exists()) {
				f.mkdirs();
			}
			result = f.getAbsolutePath();
		}
		return result;
	}

	// 统计字符串中汉字的个数
	public static int hasChinese(String str) {
		int count = 0;
		// Matches one character in U+4E00..U+9FA5. The pattern has no groups, so groupCount() is 0
		// and the inner loop adds exactly 1 per match; "a中b文" gives 2.
		String regEx = "[\\u4e00-\\u9fa5]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		while (m.find()) {
			for (int i = 0; i <= m.groupCount(); i++) {
				count++;
			}
		}
		return count;
	}

	public static void startRotateAnimation(View view, float fromDegrees,
			float toDegrees) {
		// Pivots at the view's center (0.5 of its own width and height); fillAfter keeps the final
		// angle after the 200 ms run.
		RotateAnimation ra = new RotateAnimation(fromDegrees, toDegrees,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		ra.setFillAfter(true);
		ra.setDuration(200);
		view.setAnimation(ra);
		ra.startNow();

	}

	public static boolean isTopActivity() {
		boolean isTop = false;
		ActivityManager activityManager = (ActivityManager) CustomApplication.Instance
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = CustomApplication.Instance.getPackageName();
		List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager
				.getRunningTasks(1);
		if (tasksInfo.size() > 0) {
			System.out.println("---------------包名-----------"
					+ tasksInfo.get(0).topActivity.getPackageName());
			// 应用程序位于堆栈的顶层
			if (packageName.equals(tasksInfo.get(0).topActivity.getPackageName())) {
				isTop = true;
			}
		}

		return isTop;
	}

	/**
	 * Both toastShow overloads share this Toast, so a later message replaces the text of the one
	 * toast rather than creating another.
	 */
	private static Toast toast = null;

	public static void toastShow(String message) {
		if (Tools.isTopActivity()) {			
			if (toast == null) {
				toast = Toast.makeText(CustomApplication.Instance, message,
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
			} else {
				toast.setText(message);
			}
			toast.show();
		}

	}

	public static void toastShow(String message, int duration) {
		if (Tools.isTopActivity()) {
			// The duration applies only when the toast is first created; later calls keep the
			// duration set by whichever call created it.
			if (toast == null) {
				toast = Toast.makeText(CustomApplication.Instance, message,
						duration);
				toast.setGravity(Gravity.CENTER, 0, 0);
			} else {
				toast.setText(message);
			}
			toast.show();
		}
	}

	public static void isOpenShop(final String token,
			final Context context) {
		// The token is added as a query parameter to the URL built by WebUtil.toUrl, and
		// ShopStatusCallback starts the next screen from this context.
		WebUtil.sendRequest(WebUtil.toUrl("shopstatus", WebUtil.SHELVE_MANAGE_MODULE, null) + "&token=" + token, new ShopStatusCallback(context, token));
	}

	public static void setTextCountColor(String text, String count,
			TextView textView) {
		// Colors only the first occurrence of count. If count is absent, indexOf returns -1 and
		// setSpan throws IndexOutOfBoundsException.
		int bstart = text.indexOf(count);
		int bend = bstart + count.length();
		SpannableStringBuilder style = new SpannableStringBuilder(text);
		style.setSpan(
				new ForegroundColorSpan(CustomApplication.Instance
						.getResources().getColor(R.color.banner_color_pressed)),
				bstart, bend, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(style);
	}

	public static void setTwoTextColor(String text, String count,
			String applycount, TextView textView) {
		// Each string gets its own span, in the same color, on its first occurrence; the same -1
		// failure applies to either one.
		int bstart = text.indexOf(count);
		int bend = bstart + count.length();

		int start = text.indexOf(applycount);
		int end = start + applycount.length();

		SpannableStringBuilder style = new SpannableStringBuilder(text);

		style.setSpan(
				new ForegroundColorSpan(CustomApplication.Instance
						.getResources().getColor(R.color.banner_color_pressed)),
				bstart, bend, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		style.setSpan(
				new ForegroundColorSpan(CustomApplication.Instance
						.getResources().getColor(R.color.banner_color_pressed)),
				start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(style);
	}

	public static SpannableString setStringColor(String text, int start, int end) {
		SpannableString ss = new SpannableString(text);
		ss.setSpan(
				new ForegroundColorSpan(CustomApplication.Instance
						.getResources().getColor(R.color.banner_color_pressed)),
				start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}

	public static SpannableString setStringColor(String text, int start,
			int end, String color) {
		SpannableString ss = new SpannableString(text);

		// Accepts both "ff0000" and "#ff0000"; Color.parseColor throws IllegalArgumentException
		// for anything it cannot parse.
		if (!color.contains("#")) {
			color = "#" + color;
		}
		Log.i("colorChange", color);
		ss.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}

	public static boolean isShopOpend(String token) {
		boolean isOpend = false;
		// An empty or null token gives false without reading the saved "opened" flag.
		if (!TextUtils.isEmpty(token)) {
			isOpend = SharePerferenceHelper.sp.getBoolean("opened", false);
		}
		return isOpend;
	}

	public static boolean judgeGoodids(String goods_id) {
		// The default empty string makes the JSONArray constructor throw; the outer catch takes
		// it, and the method returns false.
		String goodsids = SharePerferenceHelper.sp.getString("goodsids", "");
		JSONArray ids;

		try {
			ids = new JSONArray(goodsids);

			int length = ids.length();
			if (length > 0) {
				for (int i = 0; i < length; i++) {
					try {
						// Entries are read as longs, so a non-numeric entry throws and the inner
						// catch skips it. Both sides are trimmed, so " 42" matches 42.
						String id = ids.getLong(i) + "";
						if (goods_id.trim().equals(id.trim())) {
							// 商品已被收藏
							return true;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return false;
	}

	/**
	 * <p>
	 * 功能简述: 将 decimal 格式化为保留小数点后两位的字符串，digit 未被使用
	 * 
	 */
	public static String toDecimalDigit(int digit, double decimal) {
		// Always gives two decimals and at least one integer digit, using DecimalFormat's default
		// half-even rounding: 5 gives "5.00" and 3.14159 gives "3.14".
		DecimalFormat df = new DecimalFormat("#####0.00");
		return df.format(decimal);
	}

	/**
	 * @category 检测手机格式是否正确
	 * @param phone
	 *            手机号
	 * @return
	 */
	public static boolean isPhoneFormat(String phone) {
		boolean is = false;
		// Only emptiness and length are checked: any string of 11 or more characters passes, and
		// each failure shows a toast.
		if (phone.isEmpty()) {
			Tools.toastShow("请输入手机号");
		} else if (phone.length() < 11) {
			Tools.toastShow("您输入的手机号格式不正确，请检查");
		} else {
			is = true;
		}
		return is;
	}

	/**
	 * 判断是否在前台运行
	 */
	public static boolean isRunningForeground(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Compares the top task's package with a fixed package string rather than
		// context.getPackageName(); get(0) throws if no task is returned.
		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
		String currentPackageName = cn.getPackageName();
		if (!TextUtils.isEmpty(currentPackageName)
				&& currentPackageName.equals("com.mileza.enjoylife")) {
			return true;
		}

		return false;
	}

	public static String subUrlParams(String key, String url) {
		// Uses the first occurrence of key anywhere in the URL, so key should include the "=":
		// "id=" on "a?id=5&x=1" gives "5". A missing key returns null, and the last parameter runs
		// to the end of the URL.
		int index = url.indexOf(key);
		if (index == -1) {
			return null;
		}
		index += key.length();
		String rest = url.substring(index);
		int end;
		if (rest.contains("&")) {
			end = rest.indexOf("&");
		} else {
			end = rest.length();
		}
		return rest.substring(0, end);
	}

}
