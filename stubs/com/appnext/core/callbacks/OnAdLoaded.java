// Stand-in for the Appnext SDK: no ad network is reached.
package com.appnext.core.callbacks;

public interface OnAdLoaded {

    void adLoaded(String bannerID);
}
