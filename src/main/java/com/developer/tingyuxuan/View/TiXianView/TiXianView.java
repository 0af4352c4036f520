/*
 * Six-digit withdrawal password entry: a row of six boxes that show dots and a twelve-key pad
 * built in code below them. Each key tap edits the string kept in editText, redraws the dots and
 * calls Done.done with the full password once it reaches six digits. A close button reports
 * through Done.close; both callbacks are skipped while no Done is set.
 */
package com.developer.tingyuxuan.View.TiXianView;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.developer.tingyuxuan.R;

/**
 * 六位提现密码: 六个格子显示圆点, 下面是数字键盘
 */
public class TiXianView extends LinearLayout implements View.OnClickListener {
    /**
     * Holds the digits typed so far; onClick reads it and writes it back on every key tap.
     */
    private EditText editText;
    private TextView[] boxes = new TextView[6];
    private Done done;

    public interface Done {
        void close();

        void done(String password);
    }

    public TiXianView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        inflate(context, R.layout.view_tixianview, this);
        editText = (EditText) findViewById(R.id.tixian_edit);
        // Pixels per dp, used to turn the 44 and 52 dp sizes into pixels.
        float d = getResources().getDisplayMetrics().density;
        LinearLayout boxLayout = (LinearLayout) findViewById(R.id.tixian_boxes);
        for (int i = 0; i < 6; i++) {
            boxes[i] = new TextView(context);
            boxes[i].setGravity(Gravity.CENTER);
            boxes[i].setTextSize(20);
            boxes[i].setTextColor(Color.BLACK);
            boxes[i].setBackgroundResource(R.drawable.view_tixianview_box);
            // Each box is 44 dp square, which is 132 px at a density of 3.
            LayoutParams params = new LayoutParams((int) (44 * d), (int) (44 * d));
            // The -1 px left margin overlaps neighbouring borders so two boxes share one line.
            params.leftMargin = i == 0 ? 0 : -1;
            boxLayout.addView(boxes[i], params);
        }
        // 键盘: 1-9, 空, 0, 删除
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "删除"};
        LinearLayout keyLayout = (LinearLayout) findViewById(R.id.tixian_keys);
        LinearLayout row = null;
        for (int i = 0; i < keys.length; i++) {
            // A new row starts every third key, so the twelve keys make four rows of three.
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                keyLayout.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (52 * d)));
            }
            TextView key = new TextView(context);
            key.setText(keys[i]);
            key.setGravity(Gravity.CENTER);
            // Index 11 is the delete key, which gets smaller text than the digits.
            key.setTextSize(i == 11 ? 16 : 22);
            key.setTextColor(Color.BLACK);
            // The blank key and the delete key get a grey background, the digit keys white.
            key.setBackgroundColor(i == 9 || i == 11 ? 0xFFE3E5E8 : Color.WHITE);
            key.setOnClickListener(this);
            // Width 0 with weight 1 splits each row into three equal keys.
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            params.setMargins(1, 1, 1, 1);
            row.addView(key, params);
        }
        findViewById(R.id.tixian_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (done != null) {
                    done.close();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The action is chosen by the tapped key's label, not by its position.
        String key = ((TextView) v).getText().toString();
        String password = editText.getText().toString();
        // Delete removes the last digit and does nothing when the field is empty.
        if (key.equals("删除")) {
            if (password.length() > 0) {
                password = password.substring(0, password.length() - 1);
            }
        } else if (key.length() > 0 && password.length() < 6) {
            // A digit is added only while fewer than six are held.
            password = password + key;
        } else {
            // The blank key, and digits tapped when six are already held, return before anything
            // is redrawn or reported.
            return;
        }
        editText.setText(password);
        for (int i = 0; i < 6; i++) {
            // Box i shows a dot when i is below the length: with "123", boxes 0 to 2 show dots and
            // 3 to 5 are empty.
            boxes[i].setText(i < password.length() ? "●" : "");
        }
        // Fires on every tap that leaves six digits: "12345" plus "6" calls done("123456"), and
        // deleting one digit then typing another calls it again.
        if (password.length() == 6 && done != null) {
            done.done(password);
        }
    }

    public EditText getEditText() {
        return editText;
    }

    public void setDone(Done done) {
        this.done = done;
    }
}
