/*
 * Runs background downloads and mirrors each one in a status-bar notification. A download intent
 * creates a DownloadTask keyed by the Downloadable's hashCode. The task reports back through the
 * handler with start, progress, complete and fail messages. Each message rewrites the shared
 * RemoteViews and reposts the notification under that same key. Tapping an in-progress
 * notification sends a stop intent carrying the key back to this service, which cancels and
 * removes the task. After a completion, failure or cancellation, the service stops itself once the
 * task map is empty.
 */
package com.mileza.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.mileza.R;
import com.mileza.module.Downloadable;
import com.mileza.utils.DownloadTask;
import com.mileza.utils.FileTools;
import com.mileza.utils.StringTools;

import java.util.HashMap;
import java.util.Map;

public class DownloadService extends Service {

	/**刷新下载进度*/
	public static final int MESSAGE_REFRESH_RATIO=1;
	/**通知下载完成*/
	public static final int MESSAGE_NOTIFY_COMPLETE=2;
	/**启动下载*/
	public static final int MESSAGE_START_DOWNLOAD=0;
	/**下载失败*/
	public static final int MESSAGE_NOTIFY_FAIL=3;

	/**
	 * One RemoteViews shared by every download; each handler message overwrites its texts and
	 * progress before the notification is reposted.
	 */
	private RemoteViews view;
	/**
	 * Replaced by a new Notification on every download request, so handler messages update the
	 * most recently created one.
	 */
	private Notification notification;
	private NotificationManager notificationManager;
	/**
	 * Running tasks keyed by Downloadable.hashCode(); the same number is the notification id, the
	 * PendingIntent request code and the "id" extra of the cancel intent, which is how a tap finds
	 * its task.
	 */
	private Map<Integer,DownloadTask> taskMap;

	@Override
	public IBinder onBind(Intent arg0) {
		// Start-only service: binding returns no interface.
		return null;
	}
	
	@Override
	public void onCreate() {
		FileTools.createDownloadFolder();
		notificationManager=(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		view=new RemoteViews(getPackageName(),R.layout.fragment_msd_introduce);
		taskMap=new HashMap<Integer, DownloadTask>();
	}
	
	private Handler handler=new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			// Recreated when null so the setter calls below always have a target.
			if(view==null){
				view=new RemoteViews(getPackageName(),R.layout.fragment_msd_introduce);
			}
			// Every message must carry a Downloadable in obj, because the cast and getters run
			// before the switch for all message kinds.
			Downloadable downloadable=(Downloadable)msg.obj;
			String url=downloadable.getFileName();
			String name=downloadable.getName();
			switch (msg.what) {
			case MESSAGE_START_DOWNLOAD:
				int ratio=0;
				Log.e("DownloadService", "Notice start download");
				view.setTextViewText(R.id.click_income_detail_out, name);
				view.setTextViewText(R.id.lv_income_detail, DownloadService.this.getResources().getString(R.string.downloading));
				view.setTextViewText(R.id.insert_indentity_titlebar, DownloadService.this.getResources().getString(R.string.click_to_cancel));
				view.setProgressBar(R.id.inviteInfoPageBackBtmId,100,ratio,false);
				view.setTextViewText(R.id.yingdao_intoShopId, ratio+"%");
				// The ongoing and no-clear flags keep the notification from being swiped away
				// while the download runs.
				notification.flags=Notification.FLAG_AUTO_CANCEL|Notification.FLAG_ONGOING_EVENT|Notification.FLAG_NO_CLEAR;
				notification.contentView=view;
				// The cancel intent is routed back to onStartCommand; FLAG_UPDATE_CURRENT with the
				// per-download request code keeps one PendingIntent per download whose extras are
				// refreshed on each repost.
				Intent intent=new Intent();
				intent.setAction("com_mileza_action_service_stop_download");
				intent.putExtra("id", downloadable.hashCode());
				PendingIntent pendingIntent=PendingIntent.getService(DownloadService.this, downloadable.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
				notification.contentIntent=pendingIntent;
				// The fixed tag plus the hashCode id make each repost replace this download's
				// notification instead of adding another.
				notificationManager.notify("com_mileza_action_download_apk",downloadable.hashCode(), notification);
				break;
			case MESSAGE_NOTIFY_COMPLETE:
				ratio=100;
				// Reads the views back from the notification, which holds the same shared view set
				// on start or refresh.
				view=notification.contentView;
				view.setProgressBar(R.id.inviteInfoPageBackBtmId,100,ratio,false);
				view.setTextViewText(R.id.yingdao_intoShopId, ratio+"%");
				view.setTextViewText(R.id.lv_income_detail, DownloadService.this.getResources().getString(R.string.download_complete));
				// Hides the cancel hint because nothing is left to cancel.
				view.setViewVisibility(R.id.insert_indentity_titlebar, View.GONE);
				notification.flags=Notification.FLAG_AUTO_CANCEL|Notification.FLAG_ONGOING_EVENT|Notification.FLAG_NO_CLEAR;
				 // Builds a view intent with the APK MIME type for the file resolved from
				 // getFileName() through StringTools.getFileFromUrl and FileTools.getTargetFile;
				 // NEW_TASK is required to start an activity from a Service context.
				 Intent getAPKIntent = new Intent();
				 getAPKIntent.setAction("android.intent.action.VIEW");
				 getAPKIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				 getAPKIntent.setDataAndType(Uri.fromFile(FileTools.getTargetFile(StringTools.getFileFromUrl(url))),
                                                          "application/vnd.android.package-archive");
				 // The content intent is an empty activity intent, and the installer is launched
				 // directly by startActivity below.
				 PendingIntent contentIntent = PendingIntent.getActivity(DownloadService.this, 0, new Intent(), 0);
				 notification.contentIntent =contentIntent;
				 NotificationManager ntfManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE); 				
				 ntfManager.notify("com_mileza_action_download_apk",downloadable.hashCode(), notification);		
				startActivity(getAPKIntent);
				// The finished task leaves the map, and the service stops when no task remains.
				taskMap.remove(downloadable.hashCode());
				if(taskMap.isEmpty()){
					stopSelf();
				}
				
				break;
			case MESSAGE_NOTIFY_FAIL:
				Log.e("DownloadService", "download  failed");
				// The bar shows whatever percentage arg1 carries with the failure.
				ratio=msg.arg1;
				view=notification.contentView;
				view.setTextViewText(R.id.lv_income_detail, DownloadService.this.getResources().getString(R.string.download_failed));
				
				view.setProgressBar(R.id.inviteInfoPageBackBtmId,100,ratio,false);
				view.setTextViewText(R.id.yingdao_intoShopId, ratio+"%");
				// The cancel intent stays attached; a tap then reaches the stop branch, finds no
				// task since it is removed below, and only stops the service if the map is empty.
				intent=new Intent();
				intent.setAction("com_mileza_action_service_stop_download");
				intent.putExtra("id", downloadable.hashCode());
				pendingIntent=PendingIntent.getService(DownloadService.this, downloadable.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
				notification.contentIntent=pendingIntent;
				notificationManager.notify("com_mileza_action_download_apk",downloadable.hashCode(), notification);

				taskMap.remove(downloadable.hashCode());
				if(taskMap.isEmpty()){
					stopSelf();
				}
				break;
			case MESSAGE_REFRESH_RATIO:
				// The bar max is 100, so arg1 is read as a percentage; e.g. an arg1 of 42 fills
				// 42% of the bar and shows "42%".
				ratio=msg.arg1;
				view.setTextViewText(R.id.click_income_detail_out, name);
				view.setTextViewText(R.id.lv_income_detail, DownloadService.this.getResources().getString(R.string.downloading));
				view.setTextViewText(R.id.insert_indentity_titlebar, DownloadService.this.getResources().getString(R.string.click_to_cancel));
				view.setProgressBar(R.id.inviteInfoPageBackBtmId,100,ratio,false);
				view.setTextViewText(R.id.yingdao_intoShopId, ratio+"%");
				notification.flags=Notification.FLAG_AUTO_CANCEL|Notification.FLAG_ONGOING_EVENT|Notification.FLAG_NO_CLEAR;
				notification.contentView=view;
				intent=new Intent();
				intent.setAction("com_mileza_action_service_stop_download");
				intent.putExtra("id", downloadable.hashCode());
				pendingIntent=PendingIntent.getService(DownloadService.this, downloadable.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
				notification.contentIntent=pendingIntent;
				notificationManager.notify("com_mileza_action_download_apk",downloadable.hashCode(), notification);
			default:
				break;
			}
		}
	};
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.e("DownloadService", "Download service on command");
		// Two actions are handled, cancel by id and start a new download; any other action falls
		// through to START_NOT_STICKY.
		String action=intent.getAction();
		if(action.equals("com_mileza_action_service_stop_download")){
			Log.e("DownloadService", "Download service on command:start");
			// A missing id defaults to 0, which only finds a task if some download hashes to 0.
			int id=intent.getIntExtra("id", 0);
			DownloadTask task=taskMap.get(id);
			if(task!=null){
				task.stopDownload();
				taskMap.remove(id);
			}
			// Checked even when no task matched, so a cancel tap on a finished download can still
			// shut down an idle service.
			if(taskMap.isEmpty()){
				stopSelf();
			}
		}else if(action.equals("com_mileza_action_service_download")){
			Log.e("DownloadService", "Download service on command:stop");
			Downloadable downloadable=(Downloadable)intent.getSerializableExtra("com_mileza_action_download_apk");
			// The start message is queued on the main looper and dispatched only after this method
			// returns, by which time the notification below exists for the handler to write into.
			Message msg = handler.obtainMessage();
			msg.what=DownloadService.MESSAGE_START_DOWNLOAD;
			msg.obj=downloadable;
			handler.sendMessage(msg);
			
			startDownload(downloadable, handler);
			notification=new Notification(R.drawable.app_icon, this.getResources().getString(R.string.downloading), System.currentTimeMillis());
			notification.contentView=view;
		}
		// With START_NOT_STICKY, a killed service is not recreated, so interrupted downloads are
		// not resumed.
		return START_NOT_STICKY;
	}
	
	@Override
	public void onDestroy() {
		// Stops every remaining task so no download keeps running after the service is gone.
		for(DownloadTask task:taskMap.values()){
			task.stopDownload();
		}
		taskMap.clear();
		super.onDestroy();
	}

	private void startDownload(Downloadable downloadable,Handler handler){
		DownloadTask downloadTask=new DownloadTask(downloadable, handler);
		// Registered before start() so a cancel tap or a completion message always finds the
		// entry.
		taskMap.put(downloadable.hashCode()	, downloadTask);
		downloadTask.start();
	}
}
