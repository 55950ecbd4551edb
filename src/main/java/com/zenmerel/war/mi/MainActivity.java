/*
 * Hosts the Unity game and adds a banner ad strip on top of it. onCreate inflates the banner
 * layout into the Unity view and runs decode.init with fixed arguments. It then stores
 * decode.getNumber() in the static UtilsApp.backCode, which UtilsApp later reads to choose ad
 * odds, and loads the banner only when that number is not zero. The banner reloads itself 30
 * seconds after each dismissal. onDestroy recycles both this banner worker and the interstitial
 * held by the UtilsApp singleton, and the back key asks for confirmation before ending the
 * process.
 */
package com.zenmerel.war.mi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.theKezi.decode;
import com.umeng.analytics.MobclickAgent;
import com.unity3d.player.UnityPlayerActivity;
import com.xiaomi.ad.common.pojo.AdType;

public class MainActivity extends UnityPlayerActivity {
    public static final String TAG = "MainActivity";
    /**
     * Created once in BannerAD and reused by the delayed reload; it stays null when backCode is 0,
     * which is why onDestroy checks it.
     */
    public IAdWorker bannerAD;
    private View view = null;
    private ViewGroup adContainer = null;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing mUnityPlayer as the root attaches the banner layout on top of the Unity view.
        view = LayoutInflater.from(this).inflate(R.layout.banner, mUnityPlayer);
        // adChild is the ViewGroup the banner SDK draws into.
        adContainer = view.findViewById(R.id.adChild);
        String code = "900016";
        decode.init(getBaseContext(), this, code, "2022");
        // backCode must be set here before Unity sends gameMessage ids 3, 5 or 6, because those
        // branches compare it.
        UtilsApp.backCode = decode.getNumber();
        if (UtilsApp.backCode != 0){
            BannerAD();
        }
    }
    private void BannerAD() {
        try {
            bannerAD = AdWorkerFactory.getAdWorker(this, adContainer, new MimoAdListener() {
                @Override
                public void onAdPresent() {

                }

                @Override
                public void onAdClick() {

                }

                @Override
                public void onAdDismissed() {
                    // Each dismissal schedules one reload of the same worker after 30 * 1000 ms,
                    // i.e. 30 seconds, so the banner comes back instead of staying gone.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                bannerAD.loadAndShow("YOUR_BANNER_POSITION_ID");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 30 * 1000);
                }

                @Override
                public void onAdFailed(String s) {
                    Log.e(TAG, "onAdFailed: Banner加载失败:" + s);
                }

                @Override
                public void onAdLoaded(int i) {

                }

                @Override
                public void onStimulateSuccess() {

                }
            }, AdType.AD_BANNER);
            try {
                // The inner try reports a failed first load on its own; the outer try covers
                // worker creation.
                bannerAD.loadAndShow("YOUR_BANNER_POSITION_ID");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // The interstitial is recycled here as well because UtilsApp attaches it to this
            // activity's decor view.
            if (UtilsApp.getInstance().insertAD != null) {
                UtilsApp.getInstance().insertAD.recycle();
            }
            if (bannerAD != null) {
                bannerAD.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SplashScreen");
        MobclickAgent.onResume(this);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Held-down repeats, with a repeat count above 0, fall through to false, so one press
        // opens one dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            new AlertDialog.Builder(this).setTitle("注意") //设置对话框标题
                    .setMessage("您确定退出游戏吗？") //设置显示的内容
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {//添加取消按钮
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).setPositiveButton("确定", new DialogInterface.OnClickListener() {//添加确定按钮
                @Override
                public void onClick(DialogInterface dialog, int which) {//退出游戏
                    UtilsApp.getInstance().loginStarted = false;
                    MainActivity.this.finish();
                    // System.exit ends the whole process after finish, so the static state in
                    // UtilsApp starts fresh on the next launch.
                    System.exit(0);
                }

            }).create().show();

            return true;
        } else {
            // Returning false without calling super means UnityPlayerActivity's own onKeyDown
            // never runs for any key here.
            return false;
        }
    }
}
