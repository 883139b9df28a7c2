// Stand-in for Facebook Audience Network (not served here): hears whether a banner loaded.
package com.facebook.ads;

public interface AdListener {

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);
}
