/*
 * Base screen for the app's activities. On creation it sets up a Helper, locks the screen to
 * portrait and registers itself with AppManager. It then offers shared helpers for alerts, a
 * loading indicator and a forced re-login prompt. Every alert overload narrows down to the
 * FragmentManager, message and title form, and uses the string resource title when none is given.
 * The loading dialog and the login dialog are each built on first use and reused for the
 * activity's life.
 */
package com.developer.tingyuxuan.Tools.Activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.developer.tingyuxuan.Controller.Login.LoginActivity;
import com.developer.tingyuxuan.R;
import com.developer.tingyuxuan.Tools.Data;
import com.developer.tingyuxuan.Tools.Http.Helper;
import com.developer.tingyuxuan.View.UpdateVersion.AlertUpdateView;

/**
 * 基本Activity
 *
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * All alert fragments are shown under this one tag.
     */
    protected static final String DIALGO_TAG_ALERT = "alert";
    protected Helper             mHelper;
    protected LoadDialog         mLoading;
    /**
     * These three fields stay null until needLoginAlert first runs. From then on they hold the one
     * login prompt, so later calls reuse it.
     */
    AlertUpdateView timeView;
    AlertDialog.Builder builder;
    AlertDialog dialog;

    public BaseActivity() {
        this.timeView = null;
        this.builder = null;
        this.dialog = null;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化公共的对象
        mHelper = Helper.newInstance(this);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //添加到activity管理
        AppManager.addActivity(this);
    }


    /**
     * 显示对话框
     */
    public void alert(int resId) {
        alert(getString(resId));
    }

    /**
     * 显示对话框
     */
    public void alert(String message) {
        alert(message, getString(R.string.Alert_title));
    }

    /**
     * 显示对话框
     */
    public void alert(String message, String title) {
        alert(getSupportFragmentManager(), message, title);
    }

    /**
     * Each call creates a new fragment, so repeated calls put up separate dialogs.
     */
    public void alert(FragmentManager fm, String message, String title) {
        DialogFragment fragment = AlertDialogFragment.newInstance(message, title);
        fragment.show(fm, DIALGO_TAG_ALERT);
    }

    public void alert(FragmentManager fm, String message) {
        alert(fm, message, getString(R.string.Alert_title));
    }

    /**
     * 显示对话框
     */
    public void alert(int messageResId, int titleResId) {
        alert(getString(messageResId), getString(titleResId));
    }

    public void showLoading() {
        showLoading("");
    }

    /**
     * 显示进度对话框
     */
    public void showLoading(String title) {
        // Created on first use and kept. Later calls only change the message and show the same
        // dialog again.
        if (mLoading == null) {
            mLoading = new LoadDialog(this, R.style.LoadDialog);
        }
        mLoading.setMessage(title);
        mLoading.show();
    }

    /**
     * 设置进度对话框显示内容
     */
    public void setLoadingTitle(String title) {
        // Does nothing before the first showLoading call.
        if (mLoading != null) {
            mLoading.setMessage(title);
        }
    }

    /**
     * 隐藏进度对话框
     */
    public void hideLoading() {
        if (mLoading != null) {
            mLoading.dismiss();
        }
    }

    /**
     * 需要登录
     */
    public void needLoginAlert() {
        // The dialog is built only once; later calls show the same instance again.
        if(dialog == null) {
            timeView = new AlertUpdateView(this);
            builder = new AlertDialog.Builder(this);
            builder.setView(timeView);
            builder.setCancelable(false);
            dialog = builder.create();
            timeView.getContentText().setText("您的帐号登录过期,或者异地登录,请重新登陆!");
            timeView.getTitle().setText("提示");
            timeView.getCancelButton().setVisibility(View.GONE);

            // Done closes the prompt, opens LoginActivity, finishes this activity and logs out.
            // The application object must be a Data instance, or the cast throws
            // ClassCastException.
            timeView.getDoneButton().setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    BaseActivity.this.dialog.dismiss();
                    Intent intent = new Intent(BaseActivity.this, LoginActivity.class);
                    BaseActivity.this.startActivity(intent);
                    BaseActivity.this.finish();
                    Data data = (Data) BaseActivity.this.getApplicationContext();
                    data.logout();
                }
            });
        }

        dialog.show();

    }
}
