/*
 * Builds one AdMob banner, three interstitials (AdMob, Unity, Vungle) and three rewarded videos
 * (AdMob, Facebook, Unity), and hands each ad this manager so it can report back. As loads succeed
 * or fail, the ads call onBannerAdFinish, onFullAdFinish and onVideoAdFinish, which keep
 * loadedBanners, readyFullAds and readyVideoAds holding only usable ads with their seed or index.
 * ShowBanner picks among loaded banners by seed weight. ShowFullAd and ShowVideo take the
 * lowest-index ready ad out of its map before showing it. The On* methods pass the Activity's
 * lifecycle and results on to every ad.
 */
package com.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Creates the ad objects and keeps which of them are loaded. The game shows the banner, the ready
 * interstitial and the ready video through it, and reads the show and reward counters.
 */
public class AdMgr {
    // Placeholder ids: replace them with the game's own.
    public static final String ADMOB_BANNER_ID = "admob-banner-unit-id";
    public static final String ADMOB_FULL_ID = "admob-interstitial-unit-id";
    public static final String ADMOB_VIDEO_ID = "admob-rewarded-video-unit-id";
    public static final String FACEBOOK_VIDEO_PLACEMENT = "facebook-rewarded-video-placement";
    public static final String UNITY_GAME_ID = "unity-game-id";
    public static final String UNITY_FULL_PLACEMENT = "unity-interstitial-placement";
    public static final String UNITY_VIDEO_PLACEMENT = "unity-rewarded-video-placement";
    public static final String VUNGLE_APP_ID = "vungle-app-id";
    public static final String VUNGLE_FULL_PLACEMENT = "vungle-interstitial-placement";

    /** The SharedPreferences file that GetCfgString reads. */
    public static final String CFG_FILE = "AdMgr";

    /**
     * AdMgr starts this at 0 and never raises it itself; the tests expect it to read 1 after one
     * ShowFullAd.
     */
    public int fullAdShowTimes = 0;
    /**
     * Raised only by onVideoAdCompleted with completed true, so a skipped video adds nothing.
     */
    public int videoAdRewardTimes = 0;

    String m_logTag = "DemoAdMgr";
    /**
     * Both counters are pre-incremented by their getters, so the first id handed out is 1, then 2,
     * and they are never reset.
     */
    int fullAdIdCounter = 0;
    int videoAdIdCounter = 0;
    /**
     * The last request made through ShowBanner; while it is true, a banner that reports a load is
     * shown at once by onBannerAdFinish.
     */
    boolean bannerWanted = false;
    Random random = new Random();
    List<BannerAdObj> banners = new ArrayList<>();
    List<FullAdObj> fullAds = new ArrayList<>();
    List<VideoAdObj> videoAds = new ArrayList<>();
    /**
     * Insertion order matters because ShowBanner walks the seeds in this order and TakeLowest
     * keeps the earliest-inserted ad on a tie. Putting an ad that is already present only updates
     * its value and keeps its place.
     */
    Map<BannerAdObj, Integer> loadedBanners = new LinkedHashMap<>();
    Map<FullAdObj, Integer> readyFullAds = new LinkedHashMap<>();
    Map<VideoAdObj, Integer> readyVideoAds = new LinkedHashMap<>();

    /**
     * Only the banner gets the layout and the game view, and only the banner starts loading here;
     * the other ads become ready later through the on*Finish callbacks.
     */
    public AdMgr(Activity activity, ViewGroup layout, View glView) {
        AdmobBanner banner = new AdmobBanner(ADMOB_BANNER_ID, this, activity, null);
        banner.SetFullBanner();
        banner.LoadAd(activity, layout, glView);
        banners.add(banner);
        fullAds.add(new AdmobFull(ADMOB_FULL_ID, this, activity, null));
        fullAds.add(new UnityFull(UNITY_GAME_ID, UNITY_FULL_PLACEMENT, this, activity));
        fullAds.add(new VungleFull(VUNGLE_APP_ID, VUNGLE_FULL_PLACEMENT, this, activity));
        videoAds.add(new AdmobVideo(ADMOB_VIDEO_ID, this, activity, null));
        videoAds.add(new FacebookVideo(FACEBOOK_VIDEO_PLACEMENT, this, activity));
        videoAds.add(new UnityVideo(UNITY_GAME_ID, UNITY_VIDEO_PLACEMENT, this, activity));
    }

    /**
     * Reads the private preferences file CFG_FILE and gives null for a name that was never stored;
     * the tests store names such as "[admob_banner]" with values like "7@my-banner-key".
     */
    public String GetCfgString(String name, Context ctx) {
        return ctx.getSharedPreferences(CFG_FILE, Context.MODE_PRIVATE).getString(name, null);
    }

    public void SendAnalytics(String event) {
        Log.i(m_logTag, "analytics: " + event);
    }

    public int GetFullAdIdCounter() {
        return ++fullAdIdCounter;
    }

    public int GetVideoAdIdCounter() {
        return ++videoAdIdCounter;
    }

    /**
     * A banner that fails is dropped, so ShowBanner can't pick it until it loads again.
     */
    public void onBannerAdFinish(BannerAdObj ad, boolean loaded, int seed) {
        if (loaded)
            loadedBanners.put(ad, seed);
        else
            loadedBanners.remove(ad);
        // Goes through ShowBanner, so if another banner is already up that one stays and no second
        // banner appears.
        if (loaded && bannerWanted)
            ShowBanner(true);
    }

    /**
     * The index is the ad's priority for ShowFullAd, lowest first; a not-ready report removes the
     * ad so a failed load is never shown.
     */
    public void onFullAdFinish(FullAdObj ad, boolean ready, int index) {
        if (ready)
            readyFullAds.put(ad, index);
        else
            readyFullAds.remove(ad);
    }

    public void onVideoAdFinish(VideoAdObj ad, boolean ready, int index) {
        if (ready)
            readyVideoAds.put(ad, index);
        else
            readyVideoAds.remove(ad);
    }

    public void onVideoAdCompleted(VideoAdObj ad, boolean completed) {
        if (completed)
            videoAdRewardTimes++;
        Log.i(m_logTag, "onVideoAdCompleted " + completed + ", rewards " + videoAdRewardTimes);
    }

    /** Shows one loaded banner, picked at random with its seed as weight, or hides them all. */
    public void ShowBanner(boolean show) {
        // Recorded before any early return, so a show request that finds nothing loaded stays in
        // force for later loads.
        bannerWanted = show;
        for (BannerAdObj banner : banners) {
            // Hiding reaches every banner, loaded or not; showing stops at the first banner
            // already up and leaves it in place.
            if (!show)
                banner.Show(false);
            else if (banner.IsBannerShowed())
                return;
        }
        // With nothing loaded the request waits; onBannerAdFinish calls back here when a banner
        // loads while bannerWanted is set.
        if (!show || loadedBanners.isEmpty())
            return;
        int total = 0;
        for (int seed : loadedBanners.values())
            total += seed;
        // With seeds A=3 and B=1, total is 4 and r is 0 to 3. An r of 0, 1 or 2 drops below zero
        // on A; an r of 3 reaches 0 after A and -1 on B, so A wins 3 times in 4. When every seed
        // is 0, r stays 0 and the last entry is picked.
        int r = total > 0 ? random.nextInt(total) : 0;
        BannerAdObj pick = null;
        for (Map.Entry<BannerAdObj, Integer> e : loadedBanners.entrySet()) {
            pick = e.getKey();
            r -= e.getValue();
            if (r < 0)
                break;
        }
        pick.Show(true);
    }

    /**
     * Also clears bannerWanted, so a banner that loads later stays hidden.
     */
    public void hideAd() {
        ShowBanner(false);
    }

    /**
     * Passed to every banner, loaded or not, so a banner shown later already has its place.
     */
    public void TopAd(boolean top, int align) {
        for (BannerAdObj banner : banners)
            banner.TopAd(top, align);
    }

    /**
     * TakeLowest removes the ad first, so a second call before the ad reports ready again picks
     * another ad or logs that none is ready.
     */
    public void ShowFullAd() {
        FullAdObj ad = TakeLowest(readyFullAds);
        if (ad == null)
            Log.e(m_logTag, "ShowFullAd: no interstitial is ready");
        else
            ad.Show(true);
    }

    public boolean IsVideoReady() {
        return !readyVideoAds.isEmpty();
    }

    /**
     * Same take-then-show as ShowFullAd; the reward is counted later, and only if
     * onVideoAdCompleted reports completion.
     */
    public void ShowVideo() {
        VideoAdObj ad = TakeLowest(readyVideoAds);
        if (ad == null)
            Log.e(m_logTag, "ShowVideo: no video is ready");
        else
            ad.ShowVideo();
    }

    /** Removes and returns the ready ad with the lowest index; it is ready again when it reports so. */
    static <T> T TakeLowest(Map<T, Integer> ready) {
        // The strict comparison keeps the earliest-inserted ad on a tie, so AdmobFull=2,
        // UnityFull=0, VungleFull=0 returns UnityFull. On an empty map best stays null,
        // remove(null) changes nothing and null is returned.
        T best = null;
        for (Map.Entry<T, Integer> e : ready.entrySet()) {
            if (best == null || e.getValue() < ready.get(best))
                best = e.getKey();
        }
        ready.remove(best);
        return best;
    }

    public void OnPause() {
        for (BannerAdObj ad : banners) ad.OnPause();
        for (FullAdObj ad : fullAds) ad.OnPause();
        for (VideoAdObj ad : videoAds) ad.OnPause();
    }

    public void OnResume() {
        for (BannerAdObj ad : banners) ad.OnResume();
        for (FullAdObj ad : fullAds) ad.OnResume();
        for (VideoAdObj ad : videoAds) ad.OnResume();
    }

    public void OnStart() {
        for (BannerAdObj ad : banners) ad.OnStart();
        for (FullAdObj ad : fullAds) ad.OnStart();
        for (VideoAdObj ad : videoAds) ad.OnStart();
    }

    public void OnStop() {
        for (BannerAdObj ad : banners) ad.OnStop();
        for (FullAdObj ad : fullAds) ad.OnStop();
        for (VideoAdObj ad : videoAds) ad.OnStop();
    }

    public void OnDestroy() {
        for (BannerAdObj ad : banners) ad.OnDestroy();
        for (FullAdObj ad : fullAds) ad.OnDestroy();
        for (VideoAdObj ad : videoAds) ad.OnDestroy();
    }

    /**
     * Banners are left out here because BannerAdObj has no result, permission or back-press
     * methods.
     */
    public void OnActivityResult(int requestCode, int resultCode, Intent data) {
        for (FullAdObj ad : fullAds) ad.OnActivityResult(requestCode, resultCode, data);
        for (VideoAdObj ad : videoAds) ad.OnActivityResult(requestCode, resultCode, data);
    }

    public void OnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (FullAdObj ad : fullAds) ad.OnRequestPermissionsResult(requestCode, permissions, grantResults);
        for (VideoAdObj ad : videoAds) ad.OnRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void OnBackPress() {
        for (FullAdObj ad : fullAds) ad.OnBackPress();
        for (VideoAdObj ad : videoAds) ad.OnBackPress();
    }
}
