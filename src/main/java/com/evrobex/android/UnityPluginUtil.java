/*
 * Static helpers that hand out Unity's current activity and forward a string message to a named
 * method on a Unity game object.
 */
package com.evrobex.android;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

public class UnityPluginUtil
{
	public static Activity getUnityPlayerActivity()
	{
		return UnityPlayer.currentActivity;
	}
	
	public static void unitySendMessage(String gameobject, String callback, String param)
	{
		UnityPlayer.UnitySendMessage(gameobject, callback, param);
	}
}
