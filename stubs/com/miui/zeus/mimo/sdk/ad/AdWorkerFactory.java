package com.miui.zeus.mimo.sdk.ad;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener;
import com.xiaomi.ad.common.pojo.AdType;

/**
 * Stand-in for the Xiaomi MiMo ad SDK: no ad server is asked. A shown ad is a plain placeholder
 * view, one solid colour with the ad type as its word, that a tap closes; a rewarded video plays
 * through at once.
 */
public class AdWorkerFactory {
    private static final String TAG = "MimoSdk";

    public static IAdWorker getAdWorker(final Context context, final ViewGroup container, final MimoAdListener listener, final AdType type) {
        return new IAdWorker() {
            private TextView view;

            @Override
            public void load(String positionId) {
                Log.i(TAG, "load " + type + " " + positionId);
                // onAdLoaded comes before load returns, always with 1, whereas the MiMo SDK
                // answers only after asking its ad server.
                listener.onAdLoaded(1);
            }

            @Override
            public void show() {
                view = new TextView(context);
                view.setText(type.name());
                view.setTextColor(Color.WHITE);
                view.setGravity(Gravity.CENTER);
                view.setBackgroundColor(type == AdType.AD_BANNER ? 0xFF1565C0 : 0xFF6A1B9A);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i(TAG, "closed " + type);
                        container.removeView(v);
                        view = null;
                        listener.onAdDismissed();
                    }
                });
                container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        type == AdType.AD_BANNER ? 150 : ViewGroup.LayoutParams.MATCH_PARENT));
                Log.i(TAG, "show " + type);
                listener.onAdPresent();
            }

            @Override
            public void loadAndShow(String positionId) {
                load(positionId);
                show();
            }

            @Override
            public void recycle() {
                Log.i(TAG, "recycle " + type);
                container.removeView(view);
                view = null;
            }
        };
    }

    public static IRewardVideoAdWorker getRewardVideoAdWorker(Context context, final String positionId, final AdType type) {
        return new IRewardVideoAdWorker() {
            private MimoRewardVideoListener listener;

            @Override
            public void setListener(MimoRewardVideoListener listener) {
                this.listener = listener;
            }

            @Override
            public void load() {
                Log.i(TAG, "load " + type + " " + positionId);
                listener.onAdLoaded(1);
            }

            @Override
            public void show() {
                // All callbacks run in order before show returns and no video plays, unlike the
                // MiMo SDK, which plays a video and reports as it goes.
                Log.i(TAG, "play " + type);
                listener.onAdPresent();
                listener.onVideoStart();
                listener.onVideoComplete();
                listener.onAdDismissed();
            }

            @Override
            public void recycle() {
                Log.i(TAG, "recycle " + type);
            }
        };
    }
}
