/*
 * Static bridge between Unity and the ad proxies. Unity calls init to name the game object and
 * method that receive events. initAdMob and initChartBoost then each create their proxy lazily and
 * hand it the Unity activity. The show and hide calls do nothing until the matching init has built
 * its proxy. AdMobProxy reports SDK callbacks back through onAdMobEvent, which turns each event
 * into a fixed string sent to Unity.
 */
package com.evrobex.android.ad;

import android.app.Activity;
import android.util.Log;

import com.google.ads.Ad;
import com.google.ads.AdRequest;
import com.evrobex.android.UnityPluginUtil;

public class AdManager
{
	/**
	 * Should run before ads load, because each event is sent to whatever names are stored when it
	 * arrives.
	 */
	static public void init(String gameObjName, String callback) 
    {
		_gameObjectName = gameObjName;
		_callbackName = callback;
	}
    
    /**
     * An existing proxy is reused, so a second call re-inits the same proxy with the new publisher
     * ID.
     */
    static public void initAdMob(String publisherId)
    {
    	if (_admobProxy == null)
    	{
    		_admobProxy = new AdMobProxy();
    	}
    	_admobProxy.init(publisherId, getActivity());
    }
    
    static public void showAdMobBanner()
    {
    	if (_admobProxy != null) _admobProxy.showBanner();
    }
    
    static public void hideAdMobBanner()
    {
    	if (_admobProxy != null) _admobProxy.hideBanner();
    }
    
    static public void showAdMobInterstitial()
    {
    	if (_admobProxy != null) _admobProxy.showInterstitial();
    }
    
    /**
     * RECEIVE_AD_FAILED passed here falls to default and sends nothing, because failures go
     * through the overload below, which takes an error code.
     */
    static public void onAdMobEvent(AdMobProxy.Event type, Ad ad)
    {
		switch(type)
	    {
		case RECEIVE_AD_SUCCESS:
			Log.d("test", "=============ReceiveAd Success !!");
			Log.d("test", "Ad: " + ad.getClass().getName());
			UnitySendMessage(ADMOB_RECEIVE_SUCCESS);
			break;
			
		case PRESENT_SCREEN:
			Log.d("test", "=============Present Screen");
			UnitySendMessage(ADMOB_PRESENT_SCREEN);
			break;
			
		case DISMISS_SCREEN:
			Log.d("test", "=============Dismiss Screen !!");
			UnitySendMessage(ADMOB_DISMISS_SCREEN);
			break;
			
		case LEAVE_APPLICATION:
			Log.d("test", "=============Level Application !!");
			UnitySendMessage(ADMOB_LEAVE_APPLICATION);
			break;
			
		default:
			break;
	    }
	}
    
    /**
     * The error code is only logged, and Unity receives just the fixed failure string.
     */
    static public void onAdMobEvent(AdMobProxy.Event type, Ad ad, AdRequest.ErrorCode error)
    {
		switch(type)
	    {	
		case RECEIVE_AD_FAILED:
	    	Log.d("test", "=============ReceiveAd Failed !!");
	    	Log.d("test", "Error: " + error.toString());
	    	UnitySendMessage(ADMOB_RECEIVE_FAILED);
		    break;
			
		default:
			break;
	    }
	}
    
    
    static public void initChartBoost(String appId, String appSignature)
    {
    	if (_cbProxy == null)
    	{
    		_cbProxy = new ChartBoostProxy();
    	}
    	_cbProxy.init(appId, appSignature, getActivity());
    }
    
    static public void showCBInterstitial()
    {
    	if (_cbProxy != null) _cbProxy.showInterstitial();
    }
    
    /**
     * The activity is cached on first use, so later calls keep it even if Unity's current activity
     * changes.
     */
    static private Activity getActivity()
    {
    	if (_activity == null)
    	{
    		_activity = UnityPluginUtil.getUnityPlayerActivity();
    	}
    	return _activity;
    }
        
    static private void UnitySendMessage(String event)
    {
    	UnityPluginUtil.unitySendMessage(_gameObjectName, _callbackName, event);
    }
    
    private static String _gameObjectName = "";
    private static String _callbackName = "";
	
    private static Activity _activity;
    
    private static AdMobProxy _admobProxy;
    private static String ADMOB_RECEIVE_SUCCESS = "admob_receive_success";
    private static String ADMOB_RECEIVE_FAILED = "admob_receive_failed";
    private static String ADMOB_PRESENT_SCREEN = "admob_present_screen";
    private static String ADMOB_DISMISS_SCREEN = "admob_dismiss_screen";
    private static String ADMOB_LEAVE_APPLICATION = "admob_leave_application";
    
    private static ChartBoostProxy _cbProxy;
}
