// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): the ad service is not rebuilt here.
package com.facebook.ads;

/**
 * An ad that loads; handed back to its listener.
 */
public interface Ad {
}
