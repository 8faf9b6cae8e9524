// Stand-in for the AdMob SDK's full-screen ad: showing it presents the screen, and the player
// closes it at once.
package com.google.ads;

import android.app.Activity;

public class InterstitialAd implements Ad
{
	private final String _adUnitId;
	private AdListener _listener;

	public InterstitialAd(Activity activity, String adUnitId)
	{
		_adUnitId = adUnitId;
	}

	@Override
	public void setAdListener(AdListener listener)
	{
		_listener = listener;
	}

	@Override
	public void loadAd(AdRequest request)
	{
		AdRequest.answer(this, _adUnitId, _listener);
	}

	public void show()
	{
		if (_listener != null)
		{
			_listener.onPresentScreen(this);
			_listener.onDismissScreen(this);
		}
	}
}
