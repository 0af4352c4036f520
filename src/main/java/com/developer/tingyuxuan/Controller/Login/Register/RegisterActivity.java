/*
 * Hosts RegisterFragment, applies an UltimateBar immersion style to the window, and uses the same
 * double-press back exit as the other registration hosts.
 */
package com.developer.tingyuxuan.Controller.Login.Register;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.Toast;

import com.developer.tingyuxuan.Tools.Activity.MarioActivity;
import com.github.zackratos.ultimatebar.UltimateBar;

public class RegisterActivity extends MarioActivity{
    private long mExitTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate has finished, so the style is applied to the already
        // created activity window.
        UltimateBar.newImmersionBuilder()
                .applyNav(false)
                .build(this).apply();
    }

    @Override
    public Fragment createFragment() {
        return new RegisterFragment();
    }

    //如果在两秒内未完成第二次退出,计时器将清零
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: presses at 10000 ms and 11500 ms are 1500 ms apart, so the app exits. A
            // second press at 12500 ms (2500 ms apart) only shows the toast again.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            // Consumes the back key in both branches, so the default back handling never closes
            // the screen here.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
