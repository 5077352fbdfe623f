// Stand-in for Google Mobile Ads' AdListener: only the callback that the app's listeners override.
package com.google.android.gms.ads;

public abstract class AdListener
{
    /**
     * Only onAdLoaded; the real class has more callbacks.
     */
    public void onAdLoaded()
    {
    }
}
