/*
 * Dialog body with an edit field for the shop phone number and a done button. It has only a
 * Context constructor, so it is built in code, not from XML.
 */
package com.developer.tingyuxuan.View.ShopMobile;

import android.content.Context;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.developer.tingyuxuan.R;

/**
 * 输入店铺电话的提示框内容
 */
public class AlertMobileView extends LinearLayout {
    private EditText editText;
    private TextView doneButton;

    public AlertMobileView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Inflating with this as root places the field and button inside this layout before the
        // lookups.
        inflate(context, R.layout.view_alertmobileview, this);
        editText = (EditText) findViewById(R.id.alert_mobile_edit);
        doneButton = (TextView) findViewById(R.id.alert_mobile_done);
    }

    /**
     * Callers read the typed number from here and attach their own handler to the done button.
     */
    public EditText getEditText() {
        return editText;
    }

    public TextView getDoneButton() {
        return doneButton;
    }
}
