/*
 * Hosts RegisterLastFragment and turns the back key into a double-press exit. The first press
 * shows a toast and records the time. A second press within 2000 ms finishes the activity and ends
 * the process.
 */
package com.developer.tingyuxuan.Controller.Login.Register.Last;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.Toast;

import com.developer.tingyuxuan.Tools.Activity.MarioActivity;

public class RegisterLastActivity extends MarioActivity{
    /**
     * Time of the last press that showed the toast. It starts at 0, so the first press is always
     * more than 2000 ms later.
     */
    private long mExitTime;

    @Override
    public Fragment createFragment() {
        return new RegisterLastFragment();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();

            } else {
                finish();
                // System.exit ends the whole app process, not only this activity.
                System.exit(0);
            }

                // Returning true consumes the back key, so the default back handling never runs
                // for it.
                return true;

        }
        return super.onKeyDown(keyCode, event);
    }
}
