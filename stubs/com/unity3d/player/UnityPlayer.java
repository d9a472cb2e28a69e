// Stand-in for the Unity engine's Java bridge: logs each message the library sends to the game.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    /**
     * Only logs in this stub, unlike Unity, which calls the method on that GameObject.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("UnityPlayer", "UnitySendMessage " + gameObject + "." + method + "(" + message + ")");
    }
}
