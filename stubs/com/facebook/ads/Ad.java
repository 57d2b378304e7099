/*
 * Stand-in for Facebook Audience Network's Ad interface. The real SDK needs Facebook's ad servers
 * on a device and is not served to this build. The app only receives an Ad in its listener
 * callbacks and calls nothing on it.
 */
package com.facebook.ads;

public interface Ad {
}
