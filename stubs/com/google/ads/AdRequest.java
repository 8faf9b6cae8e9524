// Stand-in for the AdMob SDK: a request for one ad, and why a request may fail.
package com.google.ads;

public class AdRequest
{
	public enum ErrorCode
	{
		INVALID_REQUEST,
	}

	/**
	 * Answers the listener at once, as a served ad would: an empty ad id fails, any other loads.
	 */
	static void answer(Ad ad, String adUnitId, AdListener listener)
	{
		if (listener == null)
		{
			return;
		}
		if (adUnitId == null || adUnitId.length() == 0)
		{
			listener.onFailedToReceiveAd(ad, ErrorCode.INVALID_REQUEST);
		}
		else
		{
			listener.onReceiveAd(ad);
		}
	}
}
