package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

/**
 * Stand-in for the Unity engine's player view: no engine runs here; a message sent to the game is
 * logged as the game would receive it.
 */
public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;

    public UnityPlayer(Context context) {
        super(context);
    }

    /**
     * Only logs, unlike Unity, which calls the named method on the named GameObject in the running
     * game.
     */
    public static void UnitySendMessage(String object, String method, String arg) {
        Log.i("Unity", "UnitySendMessage " + object + "." + method + "(" + arg + ")");
    }
}
