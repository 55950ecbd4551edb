/*
 * Plays one rewarded video in an empty activity with no title bar, then closes itself. onCreate
 * creates the reward worker, installs a listener and calls load. The listener shows the video once
 * it has loaded and finishes the activity on dismissal or failure. When playback completes, the
 * value UtilsApp stored in mdata decides which Unity object and method receive the reward message.
 * Every creation, load or show error also finishes the activity, so it does not stay open empty.
 */
package com.zenmerel.war.mi;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Window;

import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IRewardVideoAdWorker;
import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener;
import com.unity3d.player.UnityPlayer;
import com.xiaomi.ad.common.pojo.AdType;

public class VideoAdActivity extends Activity {

    /**
     * Owned by this activity alone and released in onDestroy.
     */
    private IRewardVideoAdWorker mLandscapeVideoAdWorker;
    private final String TAG = "VideoAdActivity";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
        super.onCreate(savedInstanceState);
        try {
            mLandscapeVideoAdWorker = AdWorkerFactory.getRewardVideoAdWorker(this, "YOUR_REWARD_VIDEO_POSITION_ID",
                    AdType.AD_REWARDED_VIDEO);
            mLandscapeVideoAdWorker.setListener(new MimoRewardVideoListener() {
                @Override
                public void onAdPresent() {
                }

                @Override
                public void onAdClick() {

                }

                @Override
                public void onAdDismissed() {
                    // Finishing on dismissal returns to the game activity underneath.
                    finish();
                }

                @Override
                public void onAdFailed(String s) {
                    Log.w(TAG, "onAdFailed: " + s);
                    finish();
                }

                @Override
                public void onAdLoaded(int i) {
                    Log.w(TAG, "onAdLoaded: ");
                    try {
                        // Shows right after loading; if show throws, the activity closes with no
                        // reward.
                        mLandscapeVideoAdWorker.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        finish();
                    }
                }

                @Override
                public void onStimulateSuccess() {
                }

                @Override
                public void onVideoStart() {
                }

                @Override
                public void onVideoPause() {
                }

                @Override
                public void onVideoComplete() {

                    // Only the exact strings HackedMode and GeneralsMode send a message, and each
                    // branch passes mdata itself as the argument; any other mdata, including null,
                    // ends the video with no reward.
                    if ("HackedMode".equals(UtilsApp.getInstance().mdata)){
                        //解锁模式
                        UnityPlayer.UnitySendMessage("Generals", "UnlockMode", UtilsApp.getInstance().mdata);
                    }
                    
                    if ("GeneralsMode".equals(UtilsApp.getInstance().mdata)){
                        //单角色解锁
                        UnityPlayer.UnitySendMessage("GeneralSelection", "SingleUnLock", UtilsApp.getInstance().mdata);
                    }
                }
            });
            try {
                mLandscapeVideoAdWorker.load();
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        } catch (Exception e) {
            Log.e(TAG, "Video Ad Worker e : ", e);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Null when worker creation threw, so recycle is skipped in that case.
        if (mLandscapeVideoAdWorker != null) {
            try {
                mLandscapeVideoAdWorker.recycle();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }
}
