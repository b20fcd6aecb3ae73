/*
 * Connects the game's native code to Android for banner and interstitial ads, ad consent, Play
 * Games sign-in, achievements and leaderboards, sharing, opening URLs and an exit dialog.
 * setActivity, setGameHelper and setAdView must run before the methods that use instance, mHelper
 * and adView, because none of those fields is null-checked. Many methods post their work to the UI
 * thread through instance.runOnUiThread, while ad and consent events go back to native code on the
 * GL thread through Cocos2dxHelper.runOnGLThread and DorviLinJavaBridge. Banner visibility is
 * shared state: playAd records the wanted state and onReceiveAd applies it once the banner has
 * loaded. Interstitials need prepareFullAd before showFullAd.
 */
package com.DorviLin.Sdk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.view.View;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.games.Games;
import com.puzzlegamesfree.woodblockpuzzle.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class utils {
    public static int score = 0;
    /**
     * The activity that every UI-thread post, dialog, intent and resource lookup goes through;
     * null until setActivity runs.
     */
    public static AppActivity instance;
    /**
     * Set true when showLeaderboards has to start a sign-in instead of opening the boards,
     * recording that a leaderboard view was asked for.
     */
    public static boolean isShowLead = false;
    /**
     * Last banner visibility asked for by playAd; it starts true, so a banner that arrives before
     * any request is shown.
     */
    public static boolean needShowingAd = true;
    /**
     * Becomes true once the banner has loaded; until then playAd only records the request and
     * leaves the view alone.
     */
    public static boolean receiveAd = false;
    /**
     * Last score reported per leaderboard id, kept even when the submit is skipped; reportScore
     * needs setActivity to have created it.
     */
    public static HashMap<String, Integer> hashmap;
    /**
     * Built on the first showExitDialog call and reused afterwards.
     */
    private static Dialog exitDialog;
    /**
     * When false, interstitial requests add the "npa" extra; it only affects loads made after it
     * changes.
     */
    public static boolean bShowPersonalizedFullAds = true;

    // Ordinals are passed to native code, so the order must match the native side.
    public enum FullAdState {
        /**
         * Only eFullAd_AdLoaded (ordinal 3) and eFullAd_AdClose (ordinal 1) are sent by the
         * listener in prepareFullAd.
         */
        eFullAd_LeftApplication,
        eFullAd_AdClose,
        eFullAd_AdFailedToLoad,
        eFullAd_AdLoaded,
        eFullAd_AdOpened,
        eFullAd_AdClickded,
        eFullAd_AdImpression
    }

    static {
        // Runs once, when utils is first initialized, so touching any member of this class loads
        // the native library.
        System.loadLibrary("cocos2dcpp");
    }
    public static void setActivity(AppActivity activity) {
        instance = activity;
        // A new map each call, so calling setActivity again discards the scores recorded by
        // reportScore.
        hashmap = new HashMap<String, Integer>();
    }
    
    public static void setGameHelper(GameHelper helper) {
        mHelper = helper;
    }
    
    public static void setAdView(AdView ad) {
        // playAd uses this view without a null check once receiveAd is true, so it must be set
        // before the banner is reported loaded.
        adView = ad;
    }
    
    /**
     * Marks the banner loaded and reapplies the last request: if playAd(false) ran first,
     * needShowingAd is false and the banner stays hidden.
     */
    public static void onReceiveAd() {
        receiveAd = true;
        if (needShowingAd) {
            playAd(true);
        }
    }

    /**
     * Forwards in_eea unchanged to native code, posted to the GL thread so the native callback
     * runs on the game's thread.
     */
    public static void onConsentCallBack(final int in_eea) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {

            @Override
            public void run() {
                DorviLinJavaBridge.callFunctionConsentCallBack(in_eea);
            }
        });
    }

    /**
     * Creates the interstitial lazily with config.interstitial_id and requests a load only when
     * none is loaded, so repeated calls do not replace a ready ad.
     */
    public static void prepareFullAd() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                System.out.println("prepare ad");

                if (null == interstitial) {
                    interstitial = new InterstitialAd(instance);
                    interstitial.setAdUnitId(config.interstitial_id);
                }

                if (!interstitial.isLoaded()) {
                    AdRequest adRequest;

                    // Both branches cap the content rating at "T"; the non-personalized branch
                    // also sets "npa" to "1", the AdMob extra for non-personalized ads.
                    if (bShowPersonalizedFullAds) {
                        Bundle extras = new Bundle();
                        extras.putString("max_ad_content_rating", "T");

                        adRequest = new AdRequest.Builder()
                                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                                .build();
                    } else {
                        Bundle extras = new Bundle();
                        extras.putString("max_ad_content_rating", "T");
                        extras.putString("npa", "1");

                        adRequest = new AdRequest.Builder()
                                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                                .build();
                    }

                    interstitial.loadAd(adRequest);
                    // A new listener is installed on each call that requests a load; only
                    // onAdLoaded and onAdClosed send anything to native code.
                    interstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int i) {
                        }

                        @Override
                        public void onAdLeftApplication() {
                        }

                        @Override
                        public void onAdLoaded() {
                            // Native code learns it may now call showFullAd.
                            Cocos2dxHelper.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    DorviLinJavaBridge.callFunctionFullAdEvent(FullAdState.eFullAd_AdLoaded.ordinal());
                                }
                            });
                        }

                        @Override
                        public void onAdOpened() {
                        }

                        @Override
                        public void onAdClosed() {
                            // After a close, nothing here reloads the ad; native code must call
                            // prepareFullAd again to get another.
                            Cocos2dxHelper.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    DorviLinJavaBridge.callFunctionFullAdEvent(FullAdState.eFullAd_AdClose.ordinal());
                                }
                            });
                        }

                        public void onAdClicked() {
                        }

                        public void onAdImpression() {
                        }
                    });
                }
            }
        });
    }

    /**
     * Relies on prepareFullAd having created the interstitial; when the ad is not loaded yet it
     * only logs and does not start a load.
     */
    public static void showFullAd() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                System.out.println("show ad..");
                if (interstitial.isLoaded()) {
                    interstitial.show();
                } else {
                    System.out.println("full ad not ready");
                }
            }
        });
    }

    public static void changeConsentState() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                System.out.println("changeConsentState..");
                instance.ChangeConsentState();
            }
        });
    }
    
    /**
     * needShowingAd is written before the receiveAd check, so a request made before the banner
     * loads is kept and applied later by onReceiveAd.
     */
    static void playAd(final boolean isShow) {
        instance.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                needShowingAd = isShow;
                if (receiveAd) {
                    if (isShow) {
                        if (adView.getVisibility() != View.VISIBLE) {
                            adView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (adView.getVisibility() == View.VISIBLE) {
                            // GONE rather than INVISIBLE, so the hidden banner takes no layout
                            // space.
                            adView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }
    
    public static void gameServicesSignIn() {
        instance.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                // Starts the GameHelper's sign-in flow on the UI thread.
                mHelper.beginUserInitiatedSignIn();
            }
        });
    }

    public static void incrementAchievement(final String achievementId, final int amount) {
        instance.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // When not signed in, the increment is dropped and not queued.
                if (mHelper.isSignedIn()) {
                    Games.Achievements.increment(mHelper.getApiClient(),
                            achievementId, amount);
                }
            }
        });
    }

    public static void unlockAchievement(final String achievementId) {
        instance.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mHelper.isSignedIn()) {
                    Games.Achievements.unlock(mHelper.getApiClient(), achievementId);
                }
            }
        });
    }

    public static void showAchievements() {
        instance.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mHelper.isSignedIn()) {
                    // Achievements and leaderboards both use request code 5001.
                    instance.startActivityForResult(Games.Achievements.getAchievementsIntent(mHelper.getApiClient()), 5001);
                }
            }
        });
    }

    public static void showLeaderboards() {
        instance.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mHelper.isSignedIn()) {
                    instance.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(mHelper.getApiClient()), 5001);
                }
                else {
                    // Instead of opening the boards, sign-in is started and the pending request is
                    // left in isShowLead.
                    isShowLead = true;
                    mHelper.beginUserInitiatedSignIn();
                }
            }
        });
    }

    public static void reportScore(final String leaderboardId,final int topScore) {
        instance.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Stored before the sign-in check and overwriting any earlier value for that id,
                // even a higher one: reporting 120 then 80 leaves 80.
                hashmap.put(leaderboardId, topScore);
                if (mHelper.isSignedIn()) {
                    Games.Leaderboards.submitScore(mHelper.getApiClient(),leaderboardId,topScore);
                }
            }
        });
    }

    /**
     * Returns 1 or 0 instead of a boolean; e.g. language "zh" gives 1 and "en" gives 0; it runs on
     * the caller's thread.
     */
    public static int isZh() {
        Locale l = instance.getResources().getConfiguration().locale ;
        String language = l.getLanguage() ;
        return language.endsWith("zh")?1:0;
    }
        
    public static int isSignIn() {
        // Runs on the caller's thread rather than being posted, and needs setGameHelper first.
        return mHelper.isSignedIn()?1:0;
    }

    public static String getDeviceID() {

        TelephonyManager tm = (TelephonyManager)instance.getSystemService(
                Context.TELEPHONY_SERVICE);

        // Asks the platform TelephonyManager directly, on the caller's thread.
        return tm.getDeviceId();
    }
    
    public static void openURL(final String url) {
        instance.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                // ACTION_VIEW lets the system pick whichever app handles the parsed URI.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                instance.startActivity(i);
            }
        });
    }

    /**
     * Copies in 1444-byte chunks: a 3000-byte file is read as 1444, 1444 and 112 bytes, printing
     * 1444, 2888 and 3000. A missing source does nothing and leaves the destination untouched.
     */
    public static void copyFile(String oldPath, String newPath) {
        try {
            int bytesum = 0;
            int byteread = 0;
            File oldfile = new File(oldPath);
            if (oldfile.exists()) { //文件存在时
                // try-with-resources closes both streams even when a read or write throws.
                try (InputStream inStream = new FileInputStream(oldPath); //读入原文件
                     FileOutputStream outStream = new FileOutputStream(newPath)) {
                    byte[] buffer = new byte[1444];
                    while ( (byteread = inStream.read(buffer)) != -1) {
                        bytesum += byteread; //字节数 文件大小
                        System.out.println(bytesum);
                        outStream.write(buffer, 0, byteread);
                    }
                }
            }
        }
        catch (Exception e) {
            System.out.println("\ufffd\ufffd\ufffd\u01b5\ufffd\ufffd\ufffd\ufffd\u013c\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
            e.printStackTrace();

        }

    }
    /**
     * Attaches share.jpg only when it exists in the app's files dir and its copy on external
     * storage is whole; it is copied there because other apps cannot read that private dir.
     * Otherwise only text is shared.
     */
    public static void share(final String content) {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Intent.ACTION_SEND);
                // The private path and the external copy path use the same name, share.jpg.
                File image = new File(instance.getFilesDir().getAbsolutePath()+"/share.jpg");
                File externalCopy = new File(Environment.getExternalStorageDirectory()  + "/share.jpg");
                if (image != null && image.exists() && image.isFile()) {
                    externalCopy.delete(); // a failed copy then leaves no file or a short one, never an old one
                    copyFile(instance.getFilesDir().getAbsolutePath()+"/share.jpg",Environment.getExternalStorageDirectory()  + "/share.jpg");
                }
                // A partial copy is caught by comparing sizes: a 50000-byte image whose copy
                // stopped at 20000 bytes gives a text-only share.
                if (image.isFile() && externalCopy.isFile() && externalCopy.length() == image.length()) {
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(externalCopy));
                }
                else {
                    intent.setType("text/plain");
                }
                intent.putExtra(Intent.EXTRA_SUBJECT, "Share");
                // The content is sent under three standard keys and one custom key.
                intent.putExtra("Kdescription", content);
                intent.putExtra(Intent.EXTRA_TEXT, content);
                intent.putExtra(Intent.EXTRA_TITLE, content);
                // NEW_TASK and read-URI permission travel with the prototype into each targeted
                // clone.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                instance.startActivity(generateCustomChooserIntent(intent));
            }
        });
    }
    

    /**
     * Lists the apps that accept an image ACTION_SEND, whatever the prototype's own type. Each app
     * matching one of the name patterns gets a clone of the prototype aimed at its exact activity.
     * When none match, the plain system chooser for the prototype is returned.
     */
    private static Intent generateCustomChooserIntent(Intent prototype) {
        String[] blacklist = new String[]{"com.any.package"};
        List<Intent> targetedShareIntents = new ArrayList<Intent>();
        List<HashMap<String, String>> intentMetaInfo = new ArrayList<HashMap<String, String>>();
        Intent chooserIntent;

        Intent dummy = new Intent(Intent.ACTION_SEND);
        dummy.setType("image/*");

        List<ResolveInfo> resInfo =
                instance.getPackageManager().queryIntentActivities(dummy, 0);

        if (!resInfo.isEmpty()) {
            // Keep only the known social and mail share targets
            for (ResolveInfo resolveInfo : resInfo) {
                // Entries with no activityInfo or a package on the blacklist are skipped before
                // their label is loaded.
                if (resolveInfo.activityInfo == null ||
                        Arrays.asList(blacklist)
                                .contains(resolveInfo.activityInfo.packageName))
                    continue;

                HashMap<String, String> info = new HashMap<String, String>();
                info.put("packageName", resolveInfo.activityInfo.packageName);
                info.put("className", resolveInfo.activityInfo.name);
                String simpleName = String
                        .valueOf(resolveInfo.activityInfo.loadLabel(instance
                                .getPackageManager()));
                info.put("simpleName", simpleName);
                // The first test checks the package name; all later tests check the activity class
                // name, and any match adds the entry once.
                if (resolveInfo.activityInfo.packageName.contains("com.sina.weibo")) {
                    intentMetaInfo.add(info);
                }
                else if (resolveInfo.activityInfo.name.contains("tencent")) {
                    intentMetaInfo.add(info);
                }
                else if (resolveInfo.activityInfo.name.contains("renren")) {
                    intentMetaInfo.add(info);
                }
                else if (resolveInfo.activityInfo.name.contains("google")) {
                    intentMetaInfo.add(info);
                }
                else if (resolveInfo.activityInfo.name.contains("facebook")) {
                    intentMetaInfo.add(info);
                }
                else if (resolveInfo.activityInfo.name.contains("twitter")) {
                    intentMetaInfo.add(info);
                }
            }

            if (!intentMetaInfo.isEmpty()) {
                for (HashMap<String, String> metaInfo : intentMetaInfo) {
                    // The clone keeps the prototype's type, extras and flags; only the target
                    // component is added.
                    Intent targetedShareIntent = (Intent) prototype.clone();

                    targetedShareIntent.setPackage(metaInfo.get("packageName"));
                    targetedShareIntent
                            .setClassName(metaInfo.get("packageName"),
                                    metaInfo.get("className"));

                    targetedShareIntents.add(targetedShareIntent);
                }
                // The last targeted intent becomes the chooser's main intent and the rest become
                // extra initial choices: with matches A, B and C, C is the main one and A and B
                // are extras.
                chooserIntent = Intent
                        .createChooser(targetedShareIntents.remove(targetedShareIntents.size() - 1),
                                instance.getTitle());
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                        targetedShareIntents.toArray(new Parcelable[]{}));

                return chooserIntent;
            }
        }

        chooserIntent = Intent.createChooser(prototype, instance.getTitle());
        return chooserIntent;
    }
    
    /**
     * showExitDialog builds and shows a dialog, so it must run on the UI thread; this wrapper
     * posts it there.
     */
    public static void showExit(){
        instance.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                showExitDialog();
            }
        });
    }
    

    public static void showExitDialog() {
        if (null == exitDialog) {
            // Cancelable, so back or an outside tap dismisses it; the positive button calls native
            // quit without dismissing the dialog.
            exitDialog = new AlertDialog.Builder(instance).setTitle(R.string.quit_title).setMessage(R.string.quit_message)
                         .setCancelable(true).setPositiveButton(R.string.quit_yes, new DialogInterface.OnClickListener() {
            
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DorviLinJavaBridge.callFunctionQuit();
                }
            })
                         .setNegativeButton(R.string.quit_no, new DialogInterface.OnClickListener() {
            
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    exitDialog.dismiss();
                }
            }).create();
        }
        exitDialog.show();
    }
    /**
     * Set by setGameHelper; every Play Games method here dereferences it without a null check.
     */
    public static GameHelper mHelper;
    private static AdView adView;
    /**
     * Null until the first prepareFullAd call; it is only read and written inside UI-thread
     * runnables.
     */
    private static InterstitialAd interstitial;
}
