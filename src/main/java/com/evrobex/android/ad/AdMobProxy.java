/*
 * Drives an AdMob banner and interstitial for one activity and keeps all view work on the UI
 * thread. Public calls and ad callbacks only enqueue a State and post this object with
 * runOnUiThread. Each run polls one state. A load state builds its view on first use and requests
 * an ad. onReceiveAd then queues the matching show state. SDK callbacks go to AdManager, and a
 * load failure is forwarded only for the interstitial.
 */
package com.evrobex.android.ad;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;

public class AdMobProxy implements AdListener, Runnable
{
	public enum Event
    {
		RECEIVE_AD_SUCCESS,
		RECEIVE_AD_FAILED,
		PRESENT_SCREEN,
		DISMISS_SCREEN,
		LEAVE_APPLICATION,
    }
	
    /**
     * No view is built here, because the banner and interstitial are created lazily when their
     * first state runs on the UI thread.
     */
    public void init(String publisherId, Activity activity)
    {
        _activity = activity;
        _admobPID = publisherId;
		
        //Turn on for debug purpose.
        Log.d("test", "Init AdMob:: PublisherID[ " + _admobPID + " ]");
    }
    
    public void showBanner()
    {
        Log.d("test", "====== show Banner ======");
        setState(State.INIT_BANNER);
    }
    
    public void hideBanner()
    {
        Log.d("test", "====== hide Banner ======");	
        setState(State.HIDE_BANNER);
    }
    
    public void showInterstitial()
    {
        Log.d("test", "====== show AdMob Institial ======");
        setState(State.INIT_INTERSTITIAL);
    }
    
    
    @Override public void onDismissScreen(Ad ad)
    {
        AdManager.onAdMobEvent(Event.DISMISS_SCREEN, ad);
    }
    
    @Override public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error)
    {
    	// A banner that fails to load is not reported to AdManager at all.
    	if (ad == _interstitialView)
    	{
			AdManager.onAdMobEvent(Event.RECEIVE_AD_FAILED, ad, error);
    	}
    }
    
    @Override public void onLeaveApplication(Ad ad)
    {
        AdManager.onAdMobEvent(Event.LEAVE_APPLICATION, ad);
    }
    
    @Override public void onPresentScreen(Ad ad)
    {
        AdManager.onAdMobEvent(Event.PRESENT_SCREEN, ad);
    }
    
    @Override public void onReceiveAd(Ad ad)
    {
        AdManager.onAdMobEvent(Event.RECEIVE_AD_SUCCESS, ad);
		
        // Success has already been reported for either ad, and this branch only picks which show
        // state to queue.
        if(ad == _interstitialView)
        {
            setState(State.SHOW_INTERSTITIAL);
		}
        else if(ad == _adView)
        {
            setState(State.SHOW_BANNER);
		}
    }
    
    @Override public void run()
    {
        // Each post runs the oldest queued state, so states run in the order they were set.
        switch(_states.poll())
        {
            case INIT_BANNER:
                // The layout and banner are added to the activity only once, and later INIT_BANNER
                // runs reuse them and just reload.
                if(_adView == null)
                {
                    buildAdmobBannerView();
                }
                // Clearing the flag lets the SHOW_BANNER queued by onReceiveAd make the banner
                // visible again after an earlier hide.
                _bannerHidden = false;
				
                _request = new AdRequest();
                _adView.loadAd(_request);	
                break;
				
            case INIT_INTERSTITIAL:
                if(_interstitialView == null)
                {
                    buildAdmobInterstitialView();
                }	
                
                _request = new AdRequest();
                _interstitialView.loadAd(_request);	
				
                Log.d("test", "====== Init interstitial >>>> LoadAd");
                break;
				
            case SHOW_BANNER:	
                // An ad received after hideBanner leaves the banner hidden.
                if(_adView != null && !_bannerHidden)
                {
                    _adView.setVisibility(View.VISIBLE);
                }
                break;
                
            case SHOW_INTERSTITIAL:
                // Only onReceiveAd queues SHOW_INTERSTITIAL, so the interstitial is shown as soon
                // as its ad arrives.
                if(_interstitialView != null)
                {
                    _interstitialView.show();
                    Log.d("test", "======Show interstitial ");
                }
                break;
				
            // The view is hidden but kept, and a pending load is not cancelled. For example,
            // showBanner then hideBanner queue INIT_BANNER and HIDE_BANNER, so the flag is true
            // before the ad arrives, and the later SHOW_BANNER leaves it invisible.
            case HIDE_BANNER:
                if(_adView != null)
                {
                    _adView.setVisibility(View.INVISIBLE);
                }
                _bannerHidden = true;
                break;
        }
    }
	
    private void buildAdmobBannerView()
    {
        //Create the layout if none exists.
        if(_layout == null)
        {
            _layout = new RelativeLayout(_activity);
        }
		
        //Set the layout alignment to Bottom / Center
        _layout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT , ViewGroup.LayoutParams.FILL_PARENT);
        // The layout is added as an extra content view on top of the activity's existing content.
        _activity.addContentView(_layout, lp);
		
        //Create an adView.
        _adView = new AdView(_activity, AdSize.BANNER, _admobPID);
        _adView.setAdListener(this);
        _layout.addView(_adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
    
    private void buildAdmobInterstitialView()
    {
        _interstitialView = new InterstitialAd(_activity, _admobPID)	;
        _interstitialView.setAdListener(this);
    }
    
    private void setState(State state)
    {
        // Before init nothing is stored or posted.
        if(_activity != null)
        {
            // A ConcurrentLinkedQueue is used, so a state added off the UI thread is seen by the
            // later poll in run.
            _states.add(state);
            // One post for each added state keeps posts and queued states equal in number, so
            // every run finds a state to poll.
            _activity.runOnUiThread(this);
        }
    }
    
    private String _admobPID;
    private Activity _activity;
    private RelativeLayout _layout;
    private AdView _adView;
    private InterstitialAd _interstitialView;
    private AdRequest _request;
    private boolean _bannerHidden;
	
    private final Queue<State> _states = new ConcurrentLinkedQueue<State>();
	
    private enum State
    {
        INIT_BANNER,
        INIT_INTERSTITIAL,
        SHOW_BANNER,
        SHOW_INTERSTITIAL,
        HIDE_BANNER,
    }
}
