// Stand-in for the AdMob SDK's banner: a plain coloured box of the banner's size; a click on it
// leaves the application, as a tapped ad would.
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

public class AdView extends View implements Ad
{
	private final String _adUnitId;
	private AdListener _listener;

	public AdView(Activity activity, AdSize size, String adUnitId)
	{
		super(activity);
		_adUnitId = adUnitId;
		float density = activity.getResources().getDisplayMetrics().density;
		setMinimumWidth((int) (size.width * density));
		setMinimumHeight((int) (size.height * density));
		setBackgroundColor(Color.rgb(40, 90, 200));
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

	@Override
	public boolean performClick()
	{
		super.performClick();
		if (_listener != null)
		{
			_listener.onLeaveApplication(this);
		}
		return true;
	}
}
