/*
 * Runs utils through Robolectric against an AppActivity from the controller and checks what
 * reaches the banner, the full-screen ad, Play Games, started intents and the native side. Each
 * test first resets the static state that outlives tests, then launches or steps the activity
 * itself. Ad loads and dialog clicks arrive through the main looper, so results are read after
 * idle(), and native calls are compared as the ordered strings the bridge shadow records.
 */
package com.DorviLin.Sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.games.Games;
import com.puzzlegamesfree.woodblockpuzzle.R;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.cpp.ShadowDorviLinJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Drives utils as the native game does, on the activity that the start made. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    /**
     * This is the same list object as the shadow's static received, so clearing it here empties
     * what the native side recorded.
     */
    private final List<String> nativeSide = ShadowDorviLinJavaBridge.received;
    private ActivityController<AppActivity> controller;

    @Before
    public void startAsANewProcess() throws Exception {
        // The statics of utils and of the stand-ins outlive a test in Robolectric.
        utils.receiveAd = false;
        utils.needShowingAd = true;
        utils.isShowLead = false;
        utils.bShowPersonalizedFullAds = true;
        // interstitial and exitDialog are private, so they are reset through reflection; otherwise
        // a test could meet an ad or dialog made for an earlier activity.
        utilsField("interstitial").set(null, null);
        utilsField("exitDialog").set(null, null);
        nativeSide.clear();
        Games.Achievements.steps.clear();
        Games.Achievements.unlocked.clear();
        Games.Leaderboards.scores.clear();
        controller = Robolectric.buildActivity(AppActivity.class);
    }

    private static Field utilsField(String name) throws Exception {
        // getDeclaredField throws if utils has no such field, and setAccessible lets a private
        // static field be read and set with a null target.
        Field field = utils.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private AppActivity launch() {
        // setup() runs create, start, postCreate, resume and visible, draining the main looper
        // between steps, so the banner load posted in onCreate has arrived when this returns.
        return controller.setup().get();
    }

    private static void idle() {
        // Runs every task already queued on the main looper, such as posted ad callbacks and
        // dialog button messages.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Bundle lastFullAdExtras() throws Exception {
        // Reads the private interstitial that prepareFullAd made; a NullPointerException follows
        // when no full ad was prepared since the reset.
        InterstitialAd interstitial = (InterstitialAd) utilsField("interstitial").get(null);
        assertEquals(config.interstitial_id, interstitial.getAdUnitId());
        return interstitial.lastRequest.getNetworkExtrasBundle(AdMobAdapter.class);
    }

    @Test
    public void startJoinsUtilsAndShowsTheBanner() throws Exception {
        AppActivity activity = launch();

        assertSame(activity, utils.instance);
        assertNotNull(utils.mHelper);
        AdView banner = (AdView) utilsField("adView").get(null);
        assertEquals(config.banner_id, banner.getAdUnitId());
        // Both hold only because launch delivered onAdLoaded, which the activity's listener passes
        // to utils.onReceiveAd.
        assertTrue(utils.receiveAd);
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void playAdHidesAndShowsTheBannerAndAHideBeforeTheFirstBannerHolds() throws Exception {
        controller.create();
        // The hide comes right after create and before the rest of the lifecycle, so the banner's
        // later arrival must not undo it.
        utils.playAd(false);
        controller.start().resume().visible();
        AdView banner = (AdView) utilsField("adView").get(null);

        assertTrue(utils.receiveAd);
        assertEquals(View.GONE, banner.getVisibility());
        utils.playAd(true);
        assertEquals(View.VISIBLE, banner.getVisibility());
        utils.playAd(false);
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void interstitialLoadsThenShowsOnceAndCloses() throws Exception {
        launch();
        utils.prepareFullAd();
        // loadAd posts onAdLoaded to the main looper, so the load completes only here.
        idle();

        Bundle extras = lastFullAdExtras();
        assertEquals("T", extras.getString("max_ad_content_rating"));
        // There is no npa key because the reset left bShowPersonalizedFullAds true.
        assertFalse(extras.containsKey("npa"));
        // The consent call from onCreate comes first, then the completed load gives full ad event
        // 3.
        assertEquals(Arrays.asList("consent in_eea 1", "full ad event 3"), nativeSide);

        nativeSide.clear();
        utils.showFullAd();
        idle();
        assertEquals(Collections.singletonList("full ad event 1"), nativeSide);

        nativeSide.clear();
        utils.showFullAd();
        idle();
        // The first show used the ad up, so a second show sends nothing to the native side.
        assertTrue(nativeSide.isEmpty());
    }

    @Test
    public void consentAnswerAtStartAndTheChoiceSetsNpaOnTheNextRequest() throws Exception {
        launch();
        assertEquals(Collections.singletonList("consent in_eea 1"), nativeSide);

        utils.changeConsentState();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // AlertDialog delivers a button click as a handler message, so the listener runs only once
        // the looper is idled.
        idle();
        assertFalse(utils.bShowPersonalizedFullAds);
        utils.prepareFullAd();
        // No idle is needed here: loadAd stores the request in lastRequest at once, and only the
        // load callback is posted.
        Bundle extras = lastFullAdExtras();
        // The non-personalised choice puts npa set to 1 in the request, while the content rating T
        // is kept.
        assertEquals("1", extras.getString("npa"));
        assertEquals("T", extras.getString("max_ad_content_rating"));

        utils.changeConsentState();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(utils.bShowPersonalizedFullAds);
    }

    @Test
    public void gameServicesSignInSignsIn() {
        launch();
        assertEquals(0, utils.isSignIn());
        // The client connects and calls back within the call, so isSignIn reports 1 without
        // idling.
        utils.gameServicesSignIn();
        assertEquals(1, utils.isSignIn());
    }

    @Test
    public void achievementsReachTheGamesServiceOnlyWhenSignedIn() {
        ShadowActivity activity = shadowOf(launch());
        // While signed out, increments, unlocks and the achievements screen reach nothing.
        utils.incrementAchievement("first_line", 2);
        utils.unlockAchievement("first_win");
        utils.showAchievements();
        assertTrue(Games.Achievements.steps.isEmpty());
        assertTrue(Games.Achievements.unlocked.isEmpty());
        // getNextStartedActivity also takes the intent off the queue, so later reads see only
        // newer starts.
        assertNull(activity.getNextStartedActivity());

        utils.gameServicesSignIn();
        utils.incrementAchievement("first_line", 2);
        // Steps add up per id: 2 and then 3 leave 5 for first_line.
        utils.incrementAchievement("first_line", 3);
        utils.unlockAchievement("first_win");
        assertEquals(Integer.valueOf(5), Games.Achievements.steps.get("first_line"));
        assertEquals(Collections.singleton("first_win"), Games.Achievements.unlocked);

        utils.showAchievements();
        ShadowActivity.IntentForResult screen = activity.getNextStartedActivityForResult();
        assertEquals(5001, screen.requestCode);
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", screen.intent.getAction());
    }

    @Test
    public void leaderboardsSignInSubmitTheKeptScoreAndOpen() {
        ShadowActivity activity = shadowOf(launch());
        utils.reportScore("best", 120);
        // While signed out, the score is only kept in utils.hashmap under its leaderboard id.
        assertEquals(Integer.valueOf(120), utils.hashmap.get("best"));
        assertTrue(Games.Leaderboards.scores.isEmpty());

        // Asking while signed out signs in, and the sign-in callback submits the kept 120;
        // afterwards no leaderboard request is left pending and the screen has been opened.
        utils.showLeaderboards();
        assertEquals(1, utils.isSignIn());
        assertFalse(utils.isShowLead);
        assertEquals(Long.valueOf(120), Games.Leaderboards.scores.get("best"));
        ShadowActivity.IntentForResult screen = activity.getNextStartedActivityForResult();
        assertEquals(5001, screen.requestCode);
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", screen.intent.getAction());

        // Once signed in, a reported score is submitted straight away, replacing 120 with 200.
        utils.reportScore("best", 200);
        assertEquals(Long.valueOf(200), Games.Leaderboards.scores.get("best"));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void isZhFollowsTheLocale() {
        launch();
        assertEquals(1, utils.isZh());
        RuntimeEnvironment.setQualifiers("en-rUS");
        controller.recreate();
        assertEquals(0, utils.isZh());
    }

    @Test
    public void getDeviceIdAsksTheTelephonyManager() {
        AppActivity activity = launch();
        // The id is set after launch, so getDeviceID reads it from the telephony service at call
        // time.
        shadowOf(activity.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
        assertEquals("356938035643809", utils.getDeviceID());
    }

    @Test
    public void openUrlStartsAView() {
        AppActivity activity = launch();
        utils.openURL("https://example.com/more-games");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.com/more-games"), view.getData());
    }

    @Test
    public void shareSendsTextOrTheCopiedImage() throws Exception {
        AppActivity activity = launch();
        // With no share.jpg in the files dir, the share is plain text; the send intent sits in the
        // started chooser's EXTRA_INTENT.
        utils.share("my score");
        Intent sent = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", sent.getType());
        assertEquals("my score", sent.getStringExtra(Intent.EXTRA_TEXT));

        // Once a 3000-byte share.jpg exists in the files dir, the share becomes an image: the file
        // is copied to external storage and the copy's file URI is sent.
        byte[] image = new byte[3000];
        Arrays.fill(image, (byte) 7);
        Files.write(new File(activity.getFilesDir(), "share.jpg").toPath(), image);
        utils.share("my board");
        sent = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        File copy = new File(Environment.getExternalStorageDirectory(), "share.jpg");
        assertEquals("image/*", sent.getType());
        assertEquals(Uri.fromFile(copy), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertArrayEquals(image, Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void shareIsLimitedToKnownShareApps() {
        AppActivity activity = launch();
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/*");
        // Two handlers for image sends are registered; each package name is the class name up to
        // its last dot, so com.other.Share gives com.other.
        for (String name : new String[] {"com.twitter.android.Composer", "com.other.Share"}) {
            ResolveInfo app = new ResolveInfo();
            app.activityInfo = new ActivityInfo();
            app.activityInfo.applicationInfo = new ApplicationInfo();
            app.activityInfo.packageName = name.substring(0, name.lastIndexOf('.'));
            app.activityInfo.name = name;
            app.activityInfo.nonLocalizedLabel = name;
            shadowOf(activity.getPackageManager()).addResolveInfoForIntent(send, app);
        }

        utils.share("my score");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Only the composer handler is targeted, by component, and the chooser offers no extra
        // initial intents.
        assertEquals("com.twitter.android.Composer", sent.getComponent().getClassName());
        assertEquals(0, chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS).length);
    }

    @Test
    public void copyFileCopiesAndAMissingSourceDoesNothing() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        byte[] data = new byte[3000];
        // A seeded Random gives the same 3000 bytes on every run, and copyFile runs here without
        // launching the activity.
        new java.util.Random(1).nextBytes(data);
        File from = new File(dir, "from");
        Files.write(from.toPath(), data);

        utils.copyFile(from.getPath(), dir + "/to");
        assertArrayEquals(data, Files.readAllBytes(new File(dir, "to").toPath()));
        // A missing source raises nothing out of copyFile and creates no target file.
        utils.copyFile(dir + "/missing", dir + "/none");
        assertFalse(new File(dir, "none").exists());
    }

    @Test
    public void exitDialogQuitsOnYesAndDismissesOnNo() {
        AppActivity activity = launch();
        utils.showExit();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.quit_title), shadowOf(dialog).getTitle().toString());
        assertEquals(activity.getString(R.string.quit_message), shadowOf(dialog).getMessage().toString());
        assertEquals(activity.getString(R.string.quit_yes), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(activity.getString(R.string.quit_no), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        // Yes sends the quit call to the native side once the click message is handled.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("quit", nativeSide.get(nativeSide.size() - 1));

        // Showing again after Yes re-shows the same dialog object, as isShowing on the old
        // reference proves.
        utils.showExit();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }
}
