/*
 * Extends Unity's proxy activity and only forwards onCreate to it, adding no behavior of its own.
 */
package com.evrobex.android;

import android.os.Bundle;

import com.unity3d.player.UnityPlayerProxyActivity;

public class UnityPluginProxyActivity extends UnityPlayerProxyActivity 
{
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
}
