/*
 * A non-cancellable progress dialog with a custom layout, whose single text line is hidden when
 * the message is empty. The text view is looked up in onCreate, which runs when the dialog is
 * first shown. Until then, setMessage returns without doing anything.
 */
package com.developer.tingyuxuan.Tools.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.developer.tingyuxuan.R;

/**
 * 加载对话框
 */
public class LoadDialog extends ProgressDialog {
    protected TextView mMessageTV;

    public LoadDialog(Context context) {
        super(context);
    }

    public LoadDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCancelable(false);
        setCanceledOnTouchOutside(false);

        this.setContentView(R.layout.load_dialog);

        // Wrap content so the window sizes itself to the layout instead of the theme's default
        // width.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width  = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);

        mMessageTV = (TextView) findViewById(R.id.tv_load_dialog);
    }

    /**
     * 设置显示内容
     */
    public void setMessage(String message) {

        if (mMessageTV == null) {
            return;
        }
        // An empty message hides the text entirely. Any other text makes it visible again, since a
        // reused dialog may have hidden it earlier.
        if (message.equals("")) {
            mMessageTV.setVisibility(View.GONE);
        } else {
            mMessageTV.setVisibility(View.VISIBLE);
            mMessageTV.setText(message);
        }
    }
}
