/*
 * When a push notification is tapped and the app is not already in the foreground, starts the
 * app's launch activity; a received-notification broadcast is matched but does nothing.
 */
package com.mileza.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import cn.jpush.android.api.JPushInterface;

import com.mileza.utils.Tools;

public class MyJPushReceiver extends BroadcastReceiver{


	@Override
	public void onReceive(Context context, Intent intent) {
		if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
		}else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			if(!Tools.isRunningForeground(context)){
				PackageManager pm = context.getPackageManager();
		        // Returns null when the package has no launchable activity, and then nothing is
		        // started.
		        Intent it = pm.getLaunchIntentForPackage("com.mileza.enjoylife");
		        if (it != null) {
		            context.startActivity(it);    
		        }
			}
 		}
	}

}
