package com.evrobex.android.ad;

import android.app.Activity;
import android.util.Log;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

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
		switch(_states.poll())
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
				// INIT_CB has run first: no state is set before init, and states run in order.
				_cb.showInterstitial();
				Log.d("test", "====== Show Interstitial ======");
				break;
		}
	}
	
	private void setState(State state)
	{
		// Before init nothing is stored or posted; each post runs the oldest queued state.
		if(_activity != null)
		{
			_states.add(state);
			_activity.runOnUiThread(this);
		}
	}

	private Activity _activity;
	private String _appId;
	private String _appSign;
	private Chartboost _cb;
	private final Queue<State> _states = new ConcurrentLinkedQueue<State>();
		
	private enum State
	{
		INIT_CB,
		SHOW_INTERSTITIAL,
	}
}
