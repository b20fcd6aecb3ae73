/*
 * Holds the banner and interstitial ad unit ids as mutable static strings that ad code reads.
 */
package com.DorviLin.Sdk;

public class config {
    public static String banner_id = "YOUR_BANNER_AD_UNIT_ID";
    public static String interstitial_id = "YOUR_INTERSTITIAL_AD_UNIT_ID";
}
