/*
 * Checks MainActivity's banner, analytics and back key, and the answers of Game.U3dToSdk to each
 * Cmd. Each test builds MainActivity through game, which sets the decode.number system property as
 * the ad level, and @After clears it. Ads are observed indirectly: interstitials counts UtilsApp
 * log lines, videos drains started VideoAdActivity intents, and logs counts exact messages that
 * the placeholder libraries write. Because counts only grow within a test, most checks compare
 * before and after values rather than absolute ones.
 */
package com.zenmerel.war.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IRewardVideoAdWorker;
import com.sdk.pub.Game;
import com.xiaomi.ad.common.pojo.AdType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * The game screen and the game's messages, through Game.U3dToSdk. UtilsApp is one object per
 * process, so its counters carry over between tests: the tests do not rely on where they stand.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

    /**
     * Without this, the next test would read this level instead of the default 0 from
     * decode.getNumber.
     */
    @After
    public void clearAdLevel() {
        System.clearProperty("decode.number");
    }

    private static ActivityController<MainActivity> game(int adLevel) {
        // Set before setup so that MainActivity's creation already sees the level;
        // adLevelZeroShowsNoBanner depends on that.
        System.setProperty("decode.number", String.valueOf(adLevel));
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static String send(String cmd, String data) {
        // Builds {"Cmd":cmd,"Data":data} with no escaping, so data must not contain quotes or
        // backslashes.
        return Game.U3dToSdk("{\"Cmd\":\"" + cmd + "\",\"Data\":\"" + data + "\"}");
    }

    /**
     * Counts only exact matches. Robolectric keeps the log lines of the current test only, so
     * counts start at zero in each test.
     */
    private static int logs(String tag, String msg) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(msg)) n++;
        }
        return n;
    }

    private static int interstitials() {
        // Each UtilsApp line with exactly this message counts as one presented interstitial.
        return logs("UtilsApp", "onAdPresent: ");
    }

    /** How many VideoAdActivity starts the app asked for since the last call. */
    private static int videos() {
        int n = 0;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            // Non-video starts are drained as well and dropped, so later checks cannot see them.
            if (i.getComponent().getClassName().equals(VideoAdActivity.class.getName())) n++;
        }
        return n;
    }

    private static ViewGroup adChild(MainActivity main) {
        return main.findViewById(R.id.adChild);
    }

    @Test
    public void bannerIsShownOverTheGameAndAgain30SecondsAfterItIsClosed() {
        // At level 3 the banner is shown. Tapping the placeholder view removes it and fires
        // onAdDismissed, and the reload is due exactly 30 s later: no child at 29 s, one at 30 s.
        ViewGroup ad = adChild(game(3).get());
        assertEquals(1, ad.getChildCount());
        ad.getChildAt(0).performClick();
        assertEquals(0, ad.getChildCount());
        ShadowLooper.idleMainLooper(29, TimeUnit.SECONDS);
        assertEquals(0, ad.getChildCount());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, ad.getChildCount());
    }

    @Test
    public void adLevelZeroShowsNoBanner() {
        MainActivity main = game(0).get();
        assertEquals(0, adChild(main).getChildCount());
        // Reads bannerAD directly, so the field must stay visible to this package.
        assertNull(main.bannerAD);
    }

    @Test
    public void analyticsReportThePageAndSession() {
        ActivityController<MainActivity> controller = game(0);
        assertEquals(1, logs("Umeng", "onPageStart SplashScreen"));
        assertEquals(1, logs("Umeng", "onResume MainActivity"));
        // Only pause is driven, and onPause must be reported exactly once.
        controller.pause();
        assertEquals(1, logs("Umeng", "onPause MainActivity"));
    }

    @Test
    public void backAsksBeforeLeavingAndCancelKeepsPlaying() {
        MainActivity main = game(0).get();
        // true means the key was consumed: the exit dialog takes the place of the default finish.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您确定退出游戏吗？", shadowOf(dialog).getMessage().toString());
        assertEquals("确定", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idles so that the click's dismissal is processed before the checks.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        // repeatCount 1 marks a held key. Only the first down event is handled, so this repeat
        // returns false.
        KeyEvent repeat = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 1);
        assertFalse(main.onKeyDown(KeyEvent.KEYCODE_BACK, repeat));
    }

    @Test
    public void leavingRecyclesTheBannerAndTheInterstitial() {
        ActivityController<MainActivity> controller = game(3);
        // Two toggles make one interstitial whatever phase the alternation is in (see
        // pauseMenuShowsAnInterstitialOnEverySecondToggle).
        send("4", "TogglePauseMenu");
        send("4", "TogglePauseMenu");
        // Counted before teardown, so only the recycle caused by leaving is checked.
        int recycledBefore = logs("MimoSdk", "recycle AD_INTERSTITIAL");
        // Over the whole teardown the banner must be recycled exactly once.
        controller.pause().stop().destroy();
        assertEquals(1, logs("MimoSdk", "recycle AD_BANNER"));
        assertEquals(recycledBefore + 1, logs("MimoSdk", "recycle AD_INTERSTITIAL"));
    }

    @Test
    public void bridgeAnswersOnlyJsonWithCmdAndData() {
        game(0);
        // Non-JSON input, and JSON lacking either Cmd or Data, both answer null.
        assertNull(Game.U3dToSdk("not json"));
        assertNull(Game.U3dToSdk("{\"Data\":\"x\"}"));
        assertNull(Game.U3dToSdk("{\"Cmd\":\"2\"}"));
    }

    @Test
    public void signInRunsOncePerProcess() {
        game(0);
        // Cmd 0 signs in. miLogin logs code 0 only because the application already ran Init at
        // start-up.
        send("0", "");
        send("0", "");
        // Only this test sends Cmd 0, so the count of 1 holds whatever ran before, and the second
        // send must not sign in again.
        assertEquals(1, logs("MiCommplatform", "miLogin 0"));
    }

    @Test
    public void rewardedVideoSendsItsUnlockAndCloses() {
        game(0);
        // 'other' still opens and closes a video but sends nothing to the game, so exactly two
        // Unity messages are expected overall.
        String[] data = {"HackedMode", "GeneralsMode", "other"};
        for (String d : data) {
            send("1", d);
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // With the placeholder worker the video plays through during setup, so the activity
            // must already be finishing.
            assertTrue(Robolectric.buildActivity(VideoAdActivity.class, intent).setup().get().isFinishing());
        }
        assertEquals(1, logs("Unity", "UnitySendMessage Generals.UnlockMode(HackedMode)"));
        assertEquals(1, logs("Unity", "UnitySendMessage GeneralSelection.SingleUnLock(GeneralsMode)"));
        assertEquals(2, ShadowLog.getLogsForTag("Unity").size());
    }

    /** The ad SDK fails to make the rewarded video worker, as when it failed to initialise. */
    @Implements(AdWorkerFactory.class)
    public static class FailingAdWorkerFactory {
        @Implementation
        protected static IRewardVideoAdWorker getRewardVideoAdWorker(Context context, String positionId, AdType type) {
            throw new IllegalStateException("ad SDK not initialised");
        }
    }

    @Test
    @Config(shadows = FailingAdWorkerFactory.class, instrumentedPackages = "com.miui.zeus.mimo.sdk.ad")
    public void rewardedVideoClosesWhenItsAdCannotBeMade() {
        // No game is built and no Cmd is sent: the activity alone must finish when its worker
        // cannot be made.
        assertTrue(Robolectric.buildActivity(VideoAdActivity.class).setup().get().isFinishing());
    }

    @Test
    public void returningSendsRestLock() {
        game(0);
        // Cmd 2 answers 'ok' and passes Data unchanged to Generals.RestLock.
        assertEquals("ok", send("2", "x"));
        assertEquals(1, logs("Unity", "UnitySendMessage Generals.RestLock(x)"));
    }

    @Test
    public void earlyUnlockShowsAnInterstitialByChance() {
        game(3);
        // 200 sends must give at least one interstitial and at least one miss. With a chance p per
        // send, the test fails with probability p^200 + (1-p)^200; for p = 0.5 that is about
        // 1.2e-60.
        for (int i = 0; i < 200; i++) {
            send("3", "");
        }
        assertTrue(interstitials() > 0);
        assertTrue(interstitials() < 200);
    }

    @Test
    public void pauseMenuShowsAnInterstitialOnEverySecondToggle() {
        game(0);
        // A Data other than TogglePauseMenu is answered 'ok' but shows nothing.
        assertEquals("ok", send("4", "other"));
        assertEquals(0, interstitials());
        boolean[] shown = new boolean[4];
        for (int i = 0; i < 4; i++) {
            int before = interstitials();
            assertEquals("ok", send("4", "TogglePauseMenu"));
            shown[i] = interstitials() > before;
        }
        // Checks alternation without fixing its phase: toggles 1 and 3 match, 2 and 4 match, and 1
        // differs from 2. So both no,yes,no,yes and yes,no,yes,no pass, because the counter
        // carries over from earlier tests.
        assertTrue(shown[0] != shown[1] && shown[0] == shown[2] && shown[1] == shown[3]);
    }

    @Test
    public void everySecondCallRollsForAnInterstitialOrAVideo() {
        game(3);
        Set<Integer> parities = new HashSet<>();
        int videos = 0;
        for (int i = 0; i < 1000; i++) {
            int before = interstitials();
            send("5", "");
            // videos drains the started intents, so each pass sees only its own starts.
            int v = videos();
            videos += v;
            // Records the parity of every call that produced an ad. A single parity over 1000
            // calls means only every second call rolls, whichever parity that is.
            if (v > 0 || interstitials() > before) parities.add(i % 2);
        }
        assertEquals(1, parities.size());
        assertTrue(videos > 0);
        assertTrue(interstitials() > 0);
    }

    @Test
    public void adLevelZeroRollsOnlyForAnInterstitial() {
        game(0);
        for (int i = 0; i < 200; i++) {
            send("5", "");
        }
        // Level 0 never starts a video, but the interstitial roll still happens.
        assertEquals(0, videos());
        assertTrue(interstitials() > 0);
    }

    @Test
    public void unlockModeShowsAtMostTwoVideosADay() {
        MainActivity main = game(3).get();
        for (int i = 0; i < 200; i++) {
            // Data 'true' asks for a video every time, yet only two starts may result.
            send("6", "true");
        }
        assertEquals(2, videos());
        // Data_info must hold a single key, the day as yyyy-MM-dd.
        Map<String, ?> counts = main.getSharedPreferences("Data_info", Context.MODE_PRIVATE).getAll();
        assertEquals(1, counts.size());
        String day = counts.keySet().iterator().next();
        assertTrue(day.matches("\\d{4}-\\d{2}-\\d{2}"));
        // Compared as Objects, so the count must be stored as an int: a stored long 3 would not
        // equal Integer 3.
        assertEquals(3, counts.get(day));
    }

    @Test
    public void anotherInterstitialComesEveryFourMinutes() {
        game(0);
        // Two toggles give one interstitial whatever the phase. From then on a new one must appear
        // at exactly 240 s and again 240 s later, with none at 239 s.
        send("4", "TogglePauseMenu");
        send("4", "TogglePauseMenu");
        int first = interstitials();
        ShadowLooper.idleMainLooper(239, TimeUnit.SECONDS);
        assertEquals(first, interstitials());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(first + 1, interstitials());
        ShadowLooper.idleMainLooper(240, TimeUnit.SECONDS);
        assertEquals(first + 2, interstitials());
    }
}
