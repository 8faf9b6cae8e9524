// Stand-in for the AdMob SDK (no ad service is reached): an ad that can be loaded.
package com.google.ads;

public interface Ad
{
	void setAdListener(AdListener listener);

	void loadAd(AdRequest request);
}
