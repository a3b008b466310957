// Stand-in for the Facebook Audience Network SDK: no ad network is reached.
package com.facebook.ads;

public interface Ad {
}
