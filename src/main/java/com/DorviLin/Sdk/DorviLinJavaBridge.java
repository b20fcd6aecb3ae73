/*
 * Declares the native entry points through which Java reports quit, interstitial-ad events and
 * consent results to the game's native code.
 */
package com.DorviLin.Sdk;

public class DorviLinJavaBridge {
    public static native void callFunctionQuit();
    public static native void callFunctionFullAdEvent(int full_ad_state);
    public static native void callFunctionConsentCallBack(int in_eea);
}
