// Stand-in for the Unity engine's player, which can't be had here: only what the bridge calls.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {

	/** The Unity activity; the host (the example or a test) sets it. */
	public static Activity currentActivity;

	/** Logs, under the tag Unity, what the game object would receive. */
	public static void UnitySendMessage(String gameObject, String methodName, String message) {
		Log.i("Unity", gameObject + "." + methodName + "(" + message + ")");
	}
}
