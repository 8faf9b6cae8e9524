package com.evrobex.android.ad;

import android.app.Activity;
import android.util.Log;

import com.chartboost.sdk.Chartboost;

public class ChartBoostProxy implements Runnable 
{
	public void init(String appId, String appSignature, Activity activity)
	{
		_appId = appId;
		_appSign = appSignature;
		_activity = activity;
		//Turn on for debug purpose.
		Log.d("test", "Init ChartBoost:: appID [ " + appId + " ]");	
		// Chartboost is started on the UI thread, and this also begins the user session.
		setState(State.INIT_CB);
	}
	
	public void showInterstitial()
	{
		Log.d("test", "====== show CB Interstitial ======");
		setState(State.SHOW_INTERSTITIAL);
	}


	@Override
	public void run() 
	{
		switch(_state)
		{
			case INIT_CB:
				_cb = Chartboost.sharedChartboost();
		    	_cb.onCreate(_activity, _appId, _appSign, null); // no UIDelegate
		    	_cb.onStart(_activity);
		    	
		    	// Notify the beginning of a user session
		    	_cb.startSession();
		    	
		    	Log.d("test", "====== Start CB ======");
				break;
				
			case SHOW_INTERSTITIAL:
				// Requires INIT_CB to have run first, because _cb is assigned only there.
				_cb.showInterstitial();
				Log.d("test", "====== Show Interstitial ======");
				break;
		}
	}
	
	private void setState(State state)
	{
		_state = state;
		// Before init the state is stored, but nothing is posted.
		if(_activity != null)
		{
			_activity.runOnUiThread(this);
		}
	}

	private Activity _activity;
	private String _appId;
	private String _appSign;
	private Chartboost _cb;
	private State _state;
		
	private enum State
	{
		INIT_CB,
		SHOW_INTERSTITIAL,
	}
}
