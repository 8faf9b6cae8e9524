// Stand-in for the Chartboost SDK (no ad service is reached): one shared instance that logs under
// the tag "Chartboost" what it was asked to do.
package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

public class Chartboost
{
	private static final String TAG = "Chartboost";
	private static Chartboost _shared;

	private String _appId;

	public static Chartboost sharedChartboost()
	{
		if (_shared == null)
		{
			_shared = new Chartboost();
		}
		return _shared;
	}

	/**
	 * The delegate receives no callbacks here.
	 */
	public void onCreate(Activity activity, String appId, String appSignature, Object delegate)
	{
		_appId = appId;
		Log.d(TAG, "create app " + appId + " signature " + appSignature);
	}

	public void onStart(Activity activity)
	{
		Log.d(TAG, "start app " + _appId);
	}

	public void startSession()
	{
		Log.d(TAG, "session app " + _appId);
	}

	public void showInterstitial()
	{
		Log.d(TAG, "interstitial app " + _appId);
	}
}
