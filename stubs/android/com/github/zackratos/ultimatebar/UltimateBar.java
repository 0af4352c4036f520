// Stand-in for the UltimateBar library: makes the system bars see-through over the content.
package com.github.zackratos.ultimatebar;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class UltimateBar {
    private final Activity activity;
    private final boolean nav;

    private UltimateBar(Activity activity, boolean nav) {
        this.activity = activity;
        this.nav = nav;
    }

    public static Builder newImmersionBuilder() {
        return new Builder();
    }

    public void apply() {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        window.setStatusBarColor(Color.TRANSPARENT);
        if (nav) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }

    public static class Builder {
        private boolean nav;

        public Builder applyNav(boolean applyNav) {
            nav = applyNav;
            return this;
        }

        public UltimateBar build(Activity activity) {
            return new UltimateBar(activity, nav);
        }
    }
}
