/*
 * Checks the launch path: LaunchActivity's permission request, the two-page guide on first run,
 * and where a stored login is sent by the merchant's review state. launch starts LaunchActivity,
 * answers any permission request with one result for every permission and runs two seconds of
 * main-looper time for the splash. Tests then follow or check the activity it started.
 */
package com.developer.tingyuxuan;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.developer.tingyuxuan.Controller.Home.HomeActivity;
import com.developer.tingyuxuan.Controller.Login.Launcher.LaunchActivity;
import com.developer.tingyuxuan.Controller.Login.Launcher.NavigationActivity;
import com.developer.tingyuxuan.Controller.Login.LoginActivity;
import com.developer.tingyuxuan.Controller.Login.Register.Last.RegisterLastActivity;

import org.junit.Test;

import backend.Store;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1 and 2: the start and the guide. */
public class StartTest extends JobTestBase {

    /** Starts LaunchActivity, answers its permission prompt (asked until all are allowed) and lets the splash run. */
    private Activity launch(int answer) {
        Activity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // A request is answered only if one was made, and every asked permission gets the same
        // result, either PERMISSION_GRANTED or PERMISSION_DENIED.
        if (shadowOf(activity).getLastRequestedPermission() != null) {
            String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
            int[] results = new int[asked.length];
            Arrays.fill(results, answer);
            // The result is delivered with request code 1, so LaunchActivity must accept that code
            // for these tests to pass.
            activity.onRequestPermissionsResult(1, asked, results);
        }
        // Two seconds of looper time let the splash's delayed step run before the caller checks
        // what started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        settle();
        return activity;
    }

    @Test
    public void firstRunShowsTheGuideWhoseLastPageOpensLogin() {
        Activity guide = follow(launch(PackageManager.PERMISSION_GRANTED));
        assertTrue(guide instanceof NavigationActivity);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        // The guide has two pages, and tapping the last one opens login.
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        pager.getChildAt(1).performClick();
        assertStarted(guide, LoginActivity.class);
    }

    @Test
    public void refusedPermissionClosesTheApp() {
        Activity activity = launch(PackageManager.PERMISSION_DENIED);
        assertEquals("必须同意所有权限才能使用本程序", toast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storedLoginIsRoutedByTheShopsReview() throws Exception {
        // Storing the first-run flag as "1" makes the launch skip the guide. The merchant state
        // then picks the target: the default state opens HomeActivity, "3" opens
        // RegisterLastActivity with the 审核未通过 notice, and "5" opens LoginActivity.
        app.SharedPreferences_Storage(app.getString(R.string.is_for_the_first_time), "1");
        Store.Merchant merchant = loggedIn("1");
        assertStarted(launch(PackageManager.PERMISSION_GRANTED), HomeActivity.class);

        merchant.state = "3";
        Activity last = follow(launch(PackageManager.PERMISSION_GRANTED));
        assertTrue(last instanceof RegisterLastActivity);
        assertEquals("审核未通过,请重新提交", ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString());

        merchant.state = "5";
        assertStarted(launch(PackageManager.PERMISSION_GRANTED), LoginActivity.class);
    }
}
