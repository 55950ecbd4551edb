package com.miui.zeus.mimo.sdk.ad;

/**
 * Stand-in for the Xiaomi MiMo ad SDK's banner and interstitial worker.
 */
public interface IAdWorker {
    void load(String positionId) throws Exception;

    void show() throws Exception;

    void loadAndShow(String positionId) throws Exception;

    void recycle() throws Exception;
}
