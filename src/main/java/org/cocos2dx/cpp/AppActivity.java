/*
 * Builds the Java side of the game on create. utils gets this activity, a Play Games helper that
 * calls back here on sign-in, and a bottom banner that starts loading at once, and the native side
 * learns the consent region as 1 or 0. utils and this activity share static state: the consent
 * choice for full ads, a pending leaderboard request, and the scores kept in utils.hashmap, which
 * the sign-in callback submits.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.DorviLin.Sdk.GameHelper;
import com.DorviLin.Sdk.config;
import com.DorviLin.Sdk.utils;
import com.google.ads.consent.ConsentInformation;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.games.Games;
import com.puzzlegamesfree.woodblockpuzzle.R;

import java.util.Map;

/**
 * The program's start: joins utils to this activity, the Play Games helper and the banner, and
 * tells the native side whether the user is in the EEA.
 */
public class AppActivity extends Activity implements GameHelper.GameHelperListener {
    private GameHelper mHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        utils.setActivity(this);

        // The activity is both the helper's context and its listener, so a completed sign-in comes
        // back to onSignInSucceeded.
        mHelper = new GameHelper(this, this);
        utils.setGameHelper(mHelper);

        // Hidden until utils.playAd shows it, which onReceiveAd does when the banner arrives.
        AdView adView = new AdView(this);
        adView.setAdUnitId(config.banner_id);
        adView.setVisibility(View.GONE);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                utils.onReceiveAd();
            }
        });
        FrameLayout layout = new FrameLayout(this);
        layout.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(layout);
        utils.setAdView(adView);
        // setAdView runs before loadAd, so the view is already in utils when onAdLoaded calls
        // utils.onReceiveAd.
        adView.loadAd(new AdRequest.Builder().build());

        // This gives 1 when the request is in the EEA or its location is unknown, and 0 otherwise.
        boolean inEea = ConsentInformation.getInstance(this).isRequestLocationInEeaOrUnknown();
        utils.onConsentCallBack(inEea ? 1 : 0);
    }

    /**
     * Lets the user choose personalised or non-personalised ads; the choice applies to the next
     * interstitial request.
     */
    public void ChangeConsentState() {
        // Cancelling the dialog runs neither listener, so the earlier choice stays in effect.
        new AlertDialog.Builder(this).setTitle(R.string.consent_title).setMessage(R.string.consent_message)
                .setCancelable(true).setPositiveButton(R.string.consent_personalized, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                utils.bShowPersonalizedFullAds = true;
            }
        })
                .setNegativeButton(R.string.consent_non_personalized, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                utils.bShowPersonalizedFullAds = false;
            }
        }).create().show();
    }

    /**
     * Submits the scores that utils kept while signed out, and opens the leaderboards when they
     * were asked for before sign-in.
     */
    @Override
    public void onSignInSucceeded() {
        // Each kept score is widened from Integer to long for submission; entries stay in the map,
        // so a later sign-in submits them again.
        for (Map.Entry<String, Integer> entry : utils.hashmap.entrySet()) {
            Games.Leaderboards.submitScore(mHelper.getApiClient(), entry.getKey(), entry.getValue());
        }
        if (utils.isShowLead) {
            // The flag is cleared before the call, so the pending request is served once.
            utils.isShowLead = false;
            utils.showLeaderboards();
        }
    }
}
