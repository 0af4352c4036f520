/*
 * Shows a one-button alert dialog whose title and message are carried in the fragment's argument
 * bundle. newInstance stores them, onCreate copies them into fields, and onCreateDialog builds the
 * dialog from those fields. Because the values live in the arguments, the fragment can rebuild the
 * same content when the framework recreates it.
 */
package com.developer.tingyuxuan.Tools.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.developer.tingyuxuan.R;

/**
 * alert 警告对话框
 */
public class AlertDialogFragment extends DialogFragment {
    private String mTitle;
    private String mMessage;
    private static final String ARGS_KEY_TITLE = "title";
    private static final String ARGS_KEY_MESSAGE = "message";

    /**
     * 实例化弹出的对话框
     */
    public static AlertDialogFragment newInstance(String message, String title){
        Bundle bundle = new Bundle();
        bundle.putString(ARGS_KEY_TITLE,title);
        bundle.putString(ARGS_KEY_MESSAGE,message);
        AlertDialogFragment fragment = new AlertDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        //这里的getString中的第二个参数是默认值，若没取到key对应的值，则返回默认值
        mTitle   = bundle.getString(ARGS_KEY_TITLE, getString(R.string.Alert_title));
        mMessage = bundle.getString(ARGS_KEY_MESSAGE, "");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        // The positive button has no listener, so tapping it only closes the dialog.
        return new AlertDialog.Builder(getActivity()).setTitle(mTitle).setMessage(mMessage)
                .setPositiveButton(R.string.Alert_ok, null).create();
    }
}
