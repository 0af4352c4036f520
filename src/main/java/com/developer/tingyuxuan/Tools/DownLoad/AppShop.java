package com.developer.tingyuxuan.Tools.DownLoad;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.developer.tingyuxuan.Tools.Activity.BaseActivity;
import com.developer.tingyuxuan.View.UpdateVersion.AlertUpdateView;

import java.util.List;

public class AppShop {
    /**
     * "0" keeps a working cancel button, and any other value hides it. Since the dialog is not
     * cancelable and done never dismisses it, hiding cancel leaves no way to close it.
     */
    private String isQiangZhi = "0";

    public String getIsQiangZhi() {
        return isQiangZhi;
    }

    public void setIsQiangZhi(String isQiangZhi) {
        this.isQiangZhi = isQiangZhi;
    }

    /**
     * @return 如果没有应用市场，返回true
     */
    public boolean judge(Context context,Intent intent) {
        // Returns true when no activity matches, for example when no store is installed; a null
        // list also counts as no match.
        List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentActivities(intent,
                PackageManager.GET_RESOLVED_FILTER);
        if (resolveInfoList != null && resolveInfoList.size() > 0) {
            return false;
        }
        return true;
    }

    public Intent getIntent(Context context) {
        return new Intent("android.intent.action.VIEW",
                Uri.parse("market://details?id=" + context.getPackageName()));
    }

    /**
     *去应用市场
     */
    public Dialog showAppSuggestDialog(final BaseActivity activity) {
        AlertUpdateView timeView  = new AlertUpdateView(activity);
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(timeView);
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        timeView.getContentText().setText("去应用商店可好?");
        timeView.getTitle().setText("下载失败");
        // Done does not dismiss the dialog, so it is still showing when the user comes back from
        // the store.
        timeView.getDoneButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                toMarket(activity);
            }
        });
        if(isQiangZhi.equals("0")) {
            timeView.getCancelButton().setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } else {
            timeView.getCancelButton().setVisibility(View.GONE);
        }
        dialog.show();
        return dialog;
    }

    private void toMarket(BaseActivity activity) {
        Intent intent = getIntent(activity);
        // A failed start shows the same toast as finding no matching activity.
        if(judge(activity,intent)==false) {
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(activity,"没找到,喵~~~",Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(activity,"没找到,喵~~~",Toast.LENGTH_SHORT).show();
        }
    }
}
