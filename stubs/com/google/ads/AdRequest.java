/*
 * Stand-in for the ad service's ad request; not the real ad library. It carries nothing.
 */
package com.google.ads;

public class AdRequest {
}
