/*
 * Receives game events from Unity through gameMessage and turns them into Mi account login,
 * interstitial ads and rewarded videos. One shared instance holds the state: the current
 * interstitial worker, the payload for the next rewarded video in mdata, pause and call counters,
 * and a 240 second timer that shows an interstitial when it runs out. The ad paths restart that
 * timer, so an automatic ad comes 240 seconds after the last restart, and the timer only starts
 * once one of those paths has run. Ad odds depend on backCode, which MainActivity sets, and on
 * needShow rolls. The ad and video calls use UnityPlayer.currentActivity, so they need the Unity
 * activity to exist.
 */
package com.zenmerel.war.mi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.sdk.pub.GameInterface;
import com.unity3d.player.UnityPlayer;
import com.xiaomi.ad.common.pojo.AdType;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class UtilsApp implements GameInterface {
    /**
     * Set by gameMessage id 1 and read by VideoAdActivity when the video finishes, to pick which
     * Unity message to send.
     */
    public String mdata;
    public IAdWorker insertAD;
    public static final String TAG = "UtilsApp";
    private static UtilsApp instance = new UtilsApp();
    public boolean loginStarted = false;
    /**
     * Cleared by showVideoTwiceADay once the stored count for today passes 2, and set back to true
     * only inside that method, which gameMessage id 6 calls only while this is true. After that
     * third call in a day, this process stops trying the video.
     */
    private boolean show = true;
    /**
     * Set false before a pause-menu ad and back to true when an interstitial is dismissed.
     */
    public static boolean time = true;
    public int count = 0;
    /**
     * Counts pause-menu toggles for gameMessage id 4 only.
     */
    private int pauseCount;
    public static int backCode;
    /**
     * 240 * 1000 ms is 4 minutes with 1 second ticks; onFinish shows an interstitial, and showAD
     * starts the countdown again, so it repeats every 4 minutes.
     */
    public CountDownTimer adTimer = new CountDownTimer(240 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            showAD();
            adTimer.start();
        }
    };

    private UtilsApp() {
    }

    public static UtilsApp getInstance() {
        return instance;
    }

    public void showAD() {
        // Cancelling before start resets the 240 second countdown from now; e.g. a manual ad at
        // minute 3 moves the next automatic one to minute 7.
        adTimer.cancel();
        adTimer.start();
        try {
            // A new interstitial worker replaces insertAD on every call, attached to the decor
            // view of the current Unity activity; the previous one is recycled first.
            if (insertAD != null) {
                insertAD.recycle();
            }
            // The worker is only built and loaded here; showing waits for onAdLoaded.
            insertAD = AdWorkerFactory.getAdWorker(UnityPlayer.currentActivity, (ViewGroup) UnityPlayer.currentActivity.getWindow().getDecorView(), new MimoAdListener() {
                @Override
                public void onAdPresent() {
                    Log.w(TAG, "onAdPresent: ");
                }

                @Override
                public void onAdClick() {

                }

                @Override
                public void onAdDismissed() {
                    Log.e(TAG, "onAdDismissed: 广告关闭");
                    time = true;
                }

                @Override
                public void onAdFailed(String s) {
                    Log.e(TAG, "onAdFailed: 插屏加载失败:" + s);
                }

                @Override
                public void onAdLoaded(int i) {
                    Log.w(TAG, "onAdLoaded: ");
                    try {
                        // Display happens only from this callback, right after the ad has loaded.
                        insertAD.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onStimulateSuccess() {
                    Log.w(TAG, "onStimulateSuccess: ");
                }
            }, AdType.AD_INTERSTITIAL);
            try {
                insertAD.load("YOUR_INTERSTITIAL_POSITION_ID");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * needShow(80) is true for 81 of the 100 possible rolls, so about 81% of calls get an
     * interstitial and the rest a rewarded video.
     */
    private void showADOrVideo() {
        adTimer.cancel();
        adTimer.start();
        if (needShow(80)) {
            showAD();
        } else {
            showVideo();
        }
    }

    private void showVideo() {
        // The video runs in its own activity started from the Unity activity; VideoAdActivity
        // finishes itself when the ad ends or fails.
        Intent intent = new Intent(UnityPlayer.currentActivity, VideoAdActivity.class);
        UnityPlayer.currentActivity.startActivity(intent);
    }

    private void showVideoTwiceADay() {
        show = true;
        // The counter key is the current date in yyyy-MM-dd form, so the count starts over each
        // calendar day and earlier days stay in the Data_info preferences.
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        SharedPreferences settings = UnityPlayer.currentActivity.getSharedPreferences("Data_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // dayCount includes this call: the first call of a day stores 1, while the third stores 3,
        // fails the > 2 test and shows no video.
        int dayCount = settings.getInt(day, 0) + 1;
        editor.putInt(day, dayCount);
        if (dayCount > 2)
            show = false;
        // The count is written even when no video follows, so refused attempts still count toward
        // the day.
        editor.commit();

        if (!show) {
            return;
        }

        showVideo();
        // The timer is restarted only when a video was started.
        adTimer.cancel();
        adTimer.start();
    }

    /**
     * Logs in only once per process; MainActivity clears loginStarted before exit.
     */
    private void MiLogin() {
        if (!loginStarted) {
            MiCommplatform.getInstance().miLogin(UnityPlayer.currentActivity, new OnLoginProcessListener() {
                @Override
                public void finishLoginProcess(int code, MiAccountInfo account) {
                    switch (code) {
                        case -102:
                            // account 为null
                            break;

                        case -12:
                            // account 为null
                            break;

                        case -18006:
                            // account 为null
                            break;

                        // Only code 0 carries a non-null account; the other listed codes come with
                        // account null.
                        case 0:

                            // 抽取uid和sessionId
                            long uid = account.getUid();
                            String sessionId = account.getSessionId();
                            break;
                    }
                }
            });
        }
        // loginStarted is set before the login result arrives, so a second id 0 message while
        // login is pending or has failed does not start another login.
        loginStarted = true;
    }

    @Override
    public String gameMessage(int id, String s) {
        // Unknown ids do nothing and return "ok" like every case; s must be non-null for ids 4 and
        // 6 because it is compared with equals.
        switch (id) {
            case 0:
                //登陆
                MiLogin();
                break;
            case 1:
                //超级解锁 需要看视频
                mdata = s;
                // mdata must be set before showVideo so VideoAdActivity sees this payload when the
                // video completes.
                showVideo();
                break;
            case 2:
                //返回时候
                UnityPlayer.UnitySendMessage("Generals", "RestLock", s);
                break;
            case 3:
                //提前解锁
                if (backCode == 1) {
                    if (needShow(15)) {
                        showAD();
                    }
                } else if (backCode == 2 || backCode == 3) {
                    if (needShow(20)) {
                        showAD();
                    }
                } else if (backCode == 4 || backCode == 5) {
                    if (needShow(25)) {
                        showAD();
                    }
                }
                break;
            case 4:
                //开始 暂停游戏。 暂停时展示。 需要暂停计时
                if (s.equals("TogglePauseMenu")) {
                    // An ad shows on every second pause toggle, e.g. the 2nd and 4th.
                    pauseCount++;
                    if (isEven(pauseCount)) {
                        time = false;
                        showAD();
                    }
                    return "ok";
                } else
                    return "ok";
            case 5:
                //每两次按概率展示广告
                count++;
                // Only every second call rolls; with backCode 0 the chance is 31%, otherwise 21%
                // to go on to showADOrVideo.
                if (isEven(count)) {
                    // With backCode 0 only interstitials appear here, since showADOrVideo and its
                    // video branch are reached only for non-zero codes.
                    if (backCode == 0) {
                        if (needShow(30)) {
                            showAD();
                        }
                    } else {
                        if (needShow(20))
                            showADOrVideo();
                    }
                }
                break;
            case 6:
                //解锁模式
                if (s.equals("true")) {
                    switch (backCode) {
                        case 1:
                            if (needShow(30)) {
                                // The video is tried only while show is true; the break leaves
                                // the backCode switch and skips the interstitial roll below.
                                if (show) {
                                    showVideoTwiceADay();
                                    break;
                                }
                            }
                            if (needShow(15)) {
                                showAD();
                            }
                            break;
                        case 2:
                            if (needShow(20)) {
                                if (show) {
                                    showVideoTwiceADay();
                                    break;
                                }
                            }
                            if (needShow(15)) {
                                showAD();
                            }
                            break;
                        case 3:
                            if (needShow(30)) {
                                if (show) {
                                    showVideoTwiceADay();
                                    break;
                                }
                            }
                            if (needShow(15)) {
                                showAD();
                            }
                            break;
                        case 4:
                            if (needShow(20)) {
                                if (show) {
                                    showVideoTwiceADay();
                                    break;
                                }
                            }
                            if (needShow(15)) {
                                showAD();
                            }
                            break;
                        case 5:
                            if (needShow(30)) {
                                if (show) {
                                    showVideoTwiceADay();
                                    break;
                                }
                            }
                            if (needShow(15)) {
                                showAD();
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
        }
        return "ok";
    }

    /**
     * 随机机率判断
     *
     * @param p 概率数字
     */
    public static boolean needShow(int p) {
        // nextInt(100) gives 0 to 99 and the test is <=, so p yields p + 1 chances in 100; e.g.
        // needShow(15) is true for 16 values. A new Random is made on each call.
        return new Random().nextInt(100) <= p;

    }

    /**
     * The counters passed here are already incremented to at least 1, so calls 2, 4 and 6 return
     * true.
     */
    public boolean isEven(int n) {
        return n % 2 == 0; // 如果是偶数，则返回true 如果是奇数 返回false
    }
}
