// Stand-in for the Unity engine's UnityPlayer: the game is not here, so a message to it is
// printed (object, method, argument) to the log.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
	public static void UnitySendMessage(String gameObject, String methodName, String argument) {
		Log.i("UnityPlayer", gameObject + "." + methodName + "(" + argument + ")");
	}
}
