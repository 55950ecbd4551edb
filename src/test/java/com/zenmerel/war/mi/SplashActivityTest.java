/*
 * Checks the app start and SplashActivity's permission flow under Robolectric. Each test grants
 * its chosen subset of PERMISSIONS on the shadow application before building the activity, because
 * the activity checks them during setup. Start-up log lines are read back through ShadowLog to
 * confirm that the game center, the ad library and analytics were each initialised.
 */
package com.zenmerel.war.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * The three permissions SplashActivity checks; when all are granted, no request is made at
     * all.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION};

    @Test
    public void appStartInitialisesGameCenterAdsAndAnalytics() {
        // Robolectric creates the manifest's application before each test, so these lines come
        // from WarApplication's start-up, and index 0 is the first line under each tag.
        assertTrue(RuntimeEnvironment.getApplication() instanceof WarApplication);
        assertEquals("onSdkInitSuccess: ", ShadowLog.getLogsForTag("init").get(0).msg);
        assertEquals("Init YOUR_MI_APP_ID", ShadowLog.getLogsForTag("MiCommplatform").get(0).msg);
        assertEquals("init YOUR_UMENG_APP_KEY xiaomi", ShadowLog.getLogsForTag("Umeng").get(0).msg);
    }

    @Test
    public void withAllPermissionsGrantedStartsMainTwoSecondsLater() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // null because all three permissions were already granted.
        assertNull(shadowOf(splash).getLastRequestedPermission());
        // The start of MainActivity is posted for 2 s: none at 1 s, one at 2 s, and splash
        // finishes with it.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void oneRefusedPermissionShowsADialogThatCannotBeCancelled() {
        // Only READ_PHONE_STATE is granted, so the request must list the other two.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS[0]);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(2, request.requestedPermissions.length);
        // Robolectric records the request as a start of the system action. Taking it here leaves
        // only app starts for the null check below.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(splash).getNextStartedActivity().getAction());
        // Uses request code 1 directly. A single denial among the answers is enough to raise the
        // dialog.
        splash.onRequestPermissionsResult(1, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(splash.getString(R.string.app_name), shadowOf(dialog).getTitle().toString());
        assertEquals(splash.getString(R.string.lyn_dialog_message), shadowOf(dialog).getMessage().toString());
        assertEquals(splash.getString(R.string.lyn_dialog_set_btn), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals(splash.getString(R.string.lyn_dialog_cancel_btn), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // Not cancellable, so back or a tap outside cannot close it without a choice.
        assertFalse(shadowOf(dialog).isCancelable());
        // Even after the 2 s that the granted path waits, there is no MainActivity start and
        // splash stays.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }
}
