// Stand-in for the Unity engine's player (not the engine): it holds the current activity and, in
// place of delivering messages to the game's scripts, logs them under the tag "Unity".
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer
{
	public static Activity currentActivity;

	public static void UnitySendMessage(String gameObject, String method, String message)
	{
		Log.d("Unity", gameObject + "." + method + "(" + message + ")");
	}
}
