package org.cocos2dx.cpp;

import com.DorviLin.Sdk.DorviLinJavaBridge;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native game (libcocos2dcpp, C++, not in this repository): a Robolectric shadow
 * of DorviLinJavaBridge that prints each call reaching the native side and keeps them in order.
 */
@Implements(DorviLinJavaBridge.class)
public class ShadowDorviLinJavaBridge {
    public static final List<String> received = new ArrayList<String>();

    @Implementation
    protected static void callFunctionQuit() {
        receive("quit");
    }

    @Implementation
    protected static void callFunctionFullAdEvent(int full_ad_state) {
        receive("full ad event " + full_ad_state);
    }

    @Implementation
    protected static void callFunctionConsentCallBack(int in_eea) {
        receive("consent in_eea " + in_eea);
    }

    private static void receive(String call) {
        System.out.println("native side: " + call);
        received.add(call);
    }
}
