/*
 * Drives the app by hand: each line read from standard input becomes one simulated event, and then
 * settle runs the main looper, creates any activity the app asked to start and prints the newest
 * alert dialog. The fields splash, main and shown keep what earlier lines produced, so the order
 * of commands matters. Allow or deny needs a permission request already made by splash. Yes or no
 * needs a dialog that settle has recorded. Back needs MainActivity to have been started by settle.
 */
package com.zenmerel.war.mi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.widget.Button;

import com.sdk.pub.Game;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app under Robolectric and plays Android's and the game's part from standard input:
 * allow / deny, yes / no, back, wait N, or a message for Game.U3dToSdk.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private SplashActivity splash;
    private MainActivity main;
    private Dialog shown;

    /**
     * Runs the single test through JUnit so the tool can also be started as a plain program. Each
     * failure's stack trace is printed first, and the exit code is 0 only when the run passed.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppStart.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // Sends android.util.Log output to standard output, so the app's own log lines appear
        // among the '>' lines.
        ShadowLog.stream = System.out;
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("> started SplashActivity");
        // The loop ends, and the test passes, when standard input reaches its end.
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.equals("allow") || line.equals("deny")) {
                // Answers the latest request from splash with one result for every permission it
                // named, so a partial grant cannot be typed.
                ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
                int[] results = new int[request.requestedPermissions.length];
                Arrays.fill(results, line.equals("allow") ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            } else if (line.equals("yes") || line.equals("no")) {
                // Uses the dialog that settle last recorded, even if that dialog has since been
                // dismissed.
                Button button = ((AlertDialog) shown).getButton(line.equals("yes") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE);
                System.out.println("> tap " + button.getText());
                button.performClick();
            } else if (line.equals("back")) {
                // main is set only after settle has seen a MainActivity start. A single key-down
                // is sent, and the printed value is whether it was consumed.
                System.out.println("> Back handled: " + main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
            } else if (line.startsWith("wait ")) {
                // Advances the simulated clock: 'wait 2' runs everything posted for the next two
                // seconds, such as delayed activity starts. A non-number after 'wait ' throws
                // NumberFormatException and ends the run.
                ShadowLooper.idleMainLooper(Long.parseLong(line.substring(5).trim()), TimeUnit.SECONDS);
            } else if (!line.isEmpty()) {
                // Any other non-empty line goes unchanged to the bridge, and its answer is
                // printed, null included.
                System.out.println("> answer: " + Game.U3dToSdk(line));
            }
            // Runs after every line, blank ones too, so posted work is done before the next
            // command is read.
            settle();
        }
    }

    private void settle() {
        ShadowLooper.idleMainLooper();
        // Drains every start the app requested, including starts made by activities created inside
        // this loop. The looper is idled after each one so that a new activity's posted work can
        // queue further starts.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            // Implicit intents, such as the system permission request, have no component and are
            // printed by their action.
            String name = intent.getComponent() == null ? intent.getAction() : intent.getComponent().getShortClassName();
            System.out.println("> started " + name);
            if (name.endsWith("MainActivity")) {
                // Only MainActivity and VideoAdActivity are actually created; other starts are
                // just printed. A later MainActivity start replaces main.
                main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
            } else if (name.endsWith("VideoAdActivity")) {
                Activity video = Robolectric.buildActivity(VideoAdActivity.class, intent).setup().get();
                // Reports whether the activity already called finish during its own setup.
                System.out.println("> VideoAdActivity " + (video.isFinishing() ? "closed" : "open"));
            }
            ShadowLooper.idleMainLooper();
        }
        // splash is cleared once it is finishing, so this message prints only once.
        if (splash != null && splash.isFinishing()) {
            System.out.println("> SplashActivity finished");
            splash = null;
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a newly shown AlertDialog is printed and remembered. The same dialog seen again, a
        // plain Dialog or one no longer showing leaves shown as it was.
        if (dialog != shown && dialog instanceof AlertDialog && dialog.isShowing()) {
            shown = dialog;
            AlertDialog alert = (AlertDialog) dialog;
            System.out.println("> dialog: " + shadowOf(alert).getTitle() + " / " + shadowOf(alert).getMessage()
                    + " [" + alert.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "] [" + alert.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "]");
        }
    }
}
