/*
 * Wraps a single sign-in client built from the activity and registers itself as that client's
 * connection callback, so every completed connection reaches the listener as a successful sign-in.
 * Signed-in state is read straight from the client's connected state, and a sign-in request only
 * connects when the client is not connected yet.
 */
package com.DorviLin.Sdk;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Signs the player in to Play Games through the sign-in client, and tells its listener when the
 * sign-in has succeeded.
 */
public class GameHelper implements GoogleApiClient.ConnectionCallbacks {
    public interface GameHelperListener {
        void onSignInSucceeded();
    }

    private final GoogleApiClient apiClient;
    private final GameHelperListener listener;

    public GameHelper(Activity activity, GameHelperListener listener) {
        this.listener = listener;
        apiClient = new GoogleApiClient.Builder(activity).addConnectionCallbacks(this).build();
    }

    public GoogleApiClient getApiClient() {
        return apiClient;
    }

    public boolean isSignedIn() {
        return apiClient.isConnected();
    }

    public void beginUserInitiatedSignIn() {
        if (!apiClient.isConnected()) {
            apiClient.connect();
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        listener.onSignInSucceeded();
    }
}
