/*
 * Writes config pairs into AdMgr's preferences file and starts EngineActivity under Robolectric.
 * Then advances the main looper so the posted SDK loads and their callbacks run, and checks
 * AdMgr's maps and counters against each ad's own state. The interstitial and video helpers give
 * one provider index 0 so that TakeLowest picks it. Banner load requests are counted from log
 * lines.
 */
package com.engine;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.vungle.warren.Vungle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AdMgrTest {
    ActivityController<EngineActivity> controller;

    /** Sets the given config pairs, starts the launcher and lets every ad load. */
    AdMgr start(String... cfg) {
        // Mode 0 is MODE_PRIVATE, the mode AdMgr reads with; commit writes synchronously, so the
        // values are in place before the Activity and its ads are created.
        SharedPreferences.Editor editor = RuntimeEnvironment.getApplication().getSharedPreferences(AdMgr.CFG_FILE, 0).edit();
        // cfg holds name/value pairs; an odd length throws ArrayIndexOutOfBoundsException on the
        // last name.
        for (int i = 0; i < cfg.length; i += 2)
            editor.putString(cfg[i], cfg[i + 1]);
        editor.commit();
        controller = Robolectric.buildActivity(EngineActivity.class).setup();
        // setup() runs create through resume; three idle seconds let every posted load finish and
        // report to AdMgr.
        idle(3);
        return controller.get().admgr;
    }

    static void idle(int seconds) {
        // Advances the paused main looper's clock, running every post and delayed post due within
        // that time.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static long bannerLoads() {
        // Each "loading ad" line under AdmobBanner's tag counts as one load request.
        return ShadowLog.getLogsForTag("DemoAdMgr_AdmobBanner").stream().filter(l -> l.msg.equals("loading ad")).count();
    }

    @Test
    public void bannerShowsFullWidthMovesAndReloadsWhenHidden() {
        // Gives the layout a real size so the full-width check compares non-zero widths.
        RuntimeEnvironment.setQualifiers("w400dp-h700dp");
        AdMgr mgr = start();
        AdmobBanner banner = (AdmobBanner) mgr.banners.get(0);
        AdView view = banner.view;
        // No ShowBanner call is needed: EngineActivity asked at create, and the load callback
        // showed the banner.
        assertTrue(banner.IsBannerShowed());
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(((View) view.getParent()).getWidth(), view.getWidth());

        // As the assertions show, top false with align 1 pins the banner to the parent's bottom
        // and right edges.
        mgr.TopAd(false, 1);
        int[] rules = ((RelativeLayout.LayoutParams) view.getLayoutParams()).getRules();
        assertNotEquals(0, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertNotEquals(0, rules[RelativeLayout.ALIGN_PARENT_RIGHT]);
        assertEquals(0, rules[RelativeLayout.ALIGN_PARENT_TOP]);

        long loads = bannerLoads();
        // Hiding must lead to exactly one new banner load within a second.
        mgr.ShowBanner(false);
        idle(1);
        assertEquals(loads + 1, bannerLoads());
        assertFalse(banner.IsBannerShowed());
        assertEquals(View.GONE, view.getVisibility());
        // The banner is still in loadedBanners, so it becomes visible at once without idling.
        mgr.ShowBanner(true);
        assertEquals(View.VISIBLE, view.getVisibility());
    }

    /** The interstitial whose config sets index 0 is shown first, counted, and loaded again. */
    void assertFullAdShownFirst(String cfg, String value, int position, BooleanSupplier loaded) {
        AdMgr mgr = start(cfg, value);
        FullAdObj ad = mgr.fullAds.get(position);
        assertEquals(Integer.valueOf(0), mgr.readyFullAds.get(ad));
        assertTrue(loaded.getAsBoolean());
        mgr.ShowFullAd();
        assertFalse(loaded.getAsBoolean());
        assertEquals(1, mgr.fullAdShowTimes);
        assertFalse(mgr.banners.get(0).IsBannerShowed());
        assertFalse(ad.IsShow());
        idle(1);
        assertTrue(loaded.getAsBoolean());
        assertEquals(Integer.valueOf(0), mgr.readyFullAds.get(ad));
    }

    @Test
    public void admobInterstitial() {
        assertFullAdShownFirst("[admob_full]", "0@" + AdMgr.ADMOB_FULL_ID, 0,
                () -> ((AdmobFull) controller.get().admgr.fullAds.get(0)).admobInterstitial.isLoaded());
    }

    @Test
    public void unityInterstitial() {
        assertFullAdShownFirst("[unity_full]", "0", 1, () -> UnityAds.isReady(AdMgr.UNITY_FULL_PLACEMENT));
    }

    @Test
    public void vungleInterstitial() {
        assertFullAdShownFirst("[vungle_full]", "0", 2, () -> Vungle.canPlayAd(AdMgr.VUNGLE_FULL_PLACEMENT));
    }

    /** The video whose config sets index 0 is shown first, rewards, and is loaded again. */
    AdMgr assertVideoShownFirst(String cfg, int position) {
        AdMgr mgr = start(cfg, "0");
        VideoAdObj ad = mgr.videoAds.get(position);
        assertTrue(mgr.IsVideoReady());
        mgr.ShowVideo();
        assertEquals(1, mgr.videoAdRewardTimes);
        assertEquals(1, ad.GetShowTimes());
        assertFalse(ad.IsVideoShow());
        assertFalse(mgr.readyVideoAds.containsKey(ad));
        idle(1);
        assertTrue(ad.IsVideoReady());
        assertEquals(Integer.valueOf(0), mgr.readyVideoAds.get(ad));
        return mgr;
    }

    @Test
    public void admobVideoAndItsDestroy() {
        AdMgr mgr = assertVideoShownFirst("[admob_video]", 0);
        // The AdMob video is back in readyVideoAds with index 0, so ShowVideo picks it; the count
        // staying at 1 shows that after destroy the ad no longer rewards.
        controller.pause().stop().destroy();
        mgr.ShowVideo();
        assertEquals(1, mgr.videoAdRewardTimes);
    }

    @Test
    public void facebookVideo() {
        assertVideoShownFirst("[facebook_video]", 1);
    }

    @Test
    public void unityVideoRewardsOnlyWhenCompleted() throws Exception {
        AdMgr mgr = assertVideoShownFirst("[unity_video]", 2);
        // Reads UnityVideo's private listener field to send it a finish state directly.
        Field field = UnityVideo.class.getDeclaredField("listener");
        field.setAccessible(true);
        IUnityAdsListener listener = (IUnityAdsListener) field.get(mgr.videoAds.get(2));
        // A skipped finish must add no reward; the count keeps the 1 from the completed show.
        listener.onUnityAdsFinish(AdMgr.UNITY_VIDEO_PLACEMENT, UnityAds.FinishState.SKIPPED);
        assertEquals(1, mgr.videoAdRewardTimes);
    }

    @Test
    public void configOverridesKeyAndIndexWhileMalformedValuesFallBack() {
        // "7@my-banner-key" sets the banner's seed and key and "4" sets FacebookVideo's param. The
        // malformed "first" and "two" fall back, as asserted, to Unity's index 1 and AdmobVideo's
        // param 2.
        AdMgr mgr = start("[admob_banner]", "7@my-banner-key", "[facebook_video_param]", "4",
                "[unity_full]", "first", "[admob_video_param]", "two");
        AdmobBanner banner = (AdmobBanner) mgr.banners.get(0);
        assertEquals("my-banner-key", banner.mKey);
        assertEquals(Integer.valueOf(7), mgr.loadedBanners.get(banner));
        assertEquals(4, ((FacebookVideo) mgr.videoAds.get(1)).GetShowTimesParam());
        assertEquals(Integer.valueOf(1), mgr.readyFullAds.get(mgr.fullAds.get(1)));
        assertEquals(2, ((AdmobVideo) mgr.videoAds.get(0)).GetShowTimesParam());
    }

    @Test
    public void failedBannerLoadIsRetriedAfterTenSeconds() {
        AdMgr mgr = start();
        EngineActivity activity = controller.get();
        ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // This banner is not in mgr.banners and only reports to mgr; its empty unit id makes the
        // load fail.
        AdmobBanner failing = new AdmobBanner("", mgr, activity, null);
        failing.LoadAd(activity, layout, null);
        long loads = bannerLoads();
        // No retry within nine seconds, then exactly one at ten, and the failed banner never
        // enters loadedBanners.
        idle(9);
        assertEquals(loads, bannerLoads());
        assertFalse(mgr.loadedBanners.containsKey(failing));
        idle(1);
        assertEquals(loads + 1, bannerLoads());
    }
}
