/*
 * Hosts the login form and turns the back key into a double-press exit, unless the screen was
 * opened with isBack set to true.
 */
package com.developer.tingyuxuan.Controller.Login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.Toast;

import com.developer.tingyuxuan.Tools.Activity.MarioActivity;
import com.github.zackratos.ultimatebar.UltimateBar;

public class LoginActivity extends MarioActivity {

    private long mExitTime;
    /**
     * When true, the back key falls through to the default handling instead of the exit prompt.
     */
    private boolean isBack = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UltimateBar.newImmersionBuilder()
                .applyNav(false)
                .build(this)
                .apply();
        Intent intent = getIntent();
        if (intent.hasExtra("isBack")) {
            isBack = intent.getBooleanExtra("isBack", false);
        }
    }

    @Override
    public Fragment createFragment() {
        // Supplies the fragment that holds the form; LoginFragment casts its host to MarioActivity
        // to reach the toolbar.
        return new LoginFragment();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (!isBack) {
            if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {

                // mExitTime starts at 0, so the first press always shows the prompt; a second
                // press within two seconds, say 1.5 s later, ends the activity and the process,
                // while one 2.5 s later shows the prompt again.
                if ((System.currentTimeMillis() - mExitTime) > 2000) {
                    Toast.makeText(getApplicationContext(), "再按一次退出", Toast.LENGTH_SHORT).show();
                    mExitTime = System.currentTimeMillis();
                } else {
                    finish();
                    System.exit(0);
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
