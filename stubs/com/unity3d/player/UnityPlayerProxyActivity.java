// Stand-in for the Unity engine's proxy activity: it starts the app's launch activity with the
// extras it was started with, then finishes.
package com.unity3d.player;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UnityPlayerProxyActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
		intent.putExtras(getIntent());
		startActivity(intent);
		finish();
	}
}
