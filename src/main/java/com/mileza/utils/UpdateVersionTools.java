/*
 * Shows an update offer for a VersionInfo over the activity ActivityManagerUtil reports as
 * current. Confirming sends the apk URL to DownloadService in an Intent with an action and a
 * Downloadable extra. One static dialog is kept, so that a second offer is dropped while the first
 * one is still showing.
 */
package com.mileza.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.mileza.module.Downloadable;
import com.mileza.module.VersionInfo;
import com.mileza.service.DownloadService;

/**
 * Offers a new version (returntype 1 replies) over the current screen; "update" downloads the apk
 * with DownloadService, which installs it when done.
 */
public class UpdateVersionTools {

    private static AlertDialog dialog;

    public static void showUpdateDialog(final VersionInfo versionInfo) {
        final Activity activity = ActivityManagerUtil.getActivityManagerUtil().currentActivity();
        // With no current activity there is nowhere to show the dialog, and an offer already on
        // screen is not stacked.
        if (activity == null || (dialog != null && dialog.isShowing())) {
            return;
        }
        // A forced update cannot be cancelled with back and gets no "later" button, so confirming
        // is the only way out of the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + versionInfo.getVersionname())
                .setMessage(versionInfo.getDescription())
                .setCancelable(!versionInfo.isIsforce())
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        download(activity, versionInfo);
                    }
                });
        if (!versionInfo.isIsforce()) {
            builder.setNegativeButton("以后再说", null);
        }
        // Kept so the check at the top can see whether an offer is still on screen.
        dialog = builder.show();
    }

    private static void download(Activity activity, VersionInfo versionInfo) {
        Downloadable downloadable = new Downloadable();
        downloadable.setName(versionInfo.getVersionname());
        // The apk URL goes in the Downloadable's file-name field.
        downloadable.setFileName(versionInfo.getUrl());
        Intent intent = new Intent(activity, DownloadService.class);
        intent.setAction("com_mileza_action_service_download");
        intent.putExtra("com_mileza_action_download_apk", downloadable);
        activity.startService(intent);
    }
}
