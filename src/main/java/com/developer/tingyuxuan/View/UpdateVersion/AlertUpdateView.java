/*
 * Reusable dialog body with a title, a message, a cancel button and a confirm button, built by
 * inflating a layout into a vertical LinearLayout. It sets no text or handlers of its own; callers
 * fill in both texts and attach both click listeners through the getters.
 */
package com.developer.tingyuxuan.View.UpdateVersion;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.developer.tingyuxuan.R;

/**
 * 提示框的内容: 标题, 内容, 取消和确定
 */
public class AlertUpdateView extends LinearLayout {
    private TextView title;
    private TextView contentText;
    private TextView cancelButton;
    private TextView doneButton;

    public AlertUpdateView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // The four lookups below work only after this inflate has added the children.
        inflate(context, R.layout.view_alertupdateview, this);
        title = (TextView) findViewById(R.id.alert_update_title);
        contentText = (TextView) findViewById(R.id.alert_update_content);
        cancelButton = (TextView) findViewById(R.id.alert_update_cancel);
        doneButton = (TextView) findViewById(R.id.alert_update_done);
    }

    public TextView getTitle() {
        return title;
    }

    /**
     * Holds the message body, such as an update description.
     */
    public TextView getContentText() {
        return contentText;
    }

    /**
     * No listener is attached here, so tapping cancel does nothing until the caller sets one.
     */
    public TextView getCancelButton() {
        return cancelButton;
    }

    public TextView getDoneButton() {
        return doneButton;
    }
}
