/*
 * Dialog body shown after a wrong withdrawal password, with a retry button and a forgot-password
 * button that both report to a ButtonClick callback.
 */
package com.developer.tingyuxuan.View.TiXianView;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.developer.tingyuxuan.R;

/**
 * 提现密码错误的提示: 重试或忘记密码
 */
public class PasswordErrorView extends LinearLayout {
    /**
     * Null until setButtonClick is called; taps made before that are ignored.
     */
    private ButtonClick buttonClick;

    /**
     * again is called for the retry button and forget for the forgot-password button.
     */
    public interface ButtonClick {
        void again();

        void forget();
    }

    public PasswordErrorView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_passworderrorview, this);
        findViewById(R.id.password_error_again).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is read when the tap happens, so a handler set or replaced later
                // still takes effect.
                if (buttonClick != null) {
                    buttonClick.again();
                }
            }
        });
        findViewById(R.id.password_error_forget).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonClick != null) {
                    buttonClick.forget();
                }
            }
        });
    }

    /**
     * Passing null turns off both buttons' callbacks.
     */
    public void setButtonClick(ButtonClick buttonClick) {
        this.buttonClick = buttonClick;
    }
}
