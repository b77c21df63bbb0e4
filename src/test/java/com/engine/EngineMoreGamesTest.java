/*
 * Opens EngineMoreGames by explicit intent under Robolectric and checks which page its WebView
 * loads, given the default locale and whether the Play Store package is installed. Also checks how
 * the WebViewClient handles market:, http: and close: links. Some links start their activity from
 * another thread, so nextStarted polls for it. The locale is restored after each test because
 * Locale.setDefault changes it for the whole JVM.
 */
package com.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class EngineMoreGamesTest {
    /**
     * JUnit builds a new instance per test, so this is the default as each test began.
     */
    final Locale locale = Locale.getDefault();
    EngineMoreGames activity;

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    /** Starts the screen by intent, as the host would, and returns its web view. */
    WebView open() {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), EngineMoreGames.class.getName());
        activity = Robolectric.buildActivity(EngineMoreGames.class, intent).setup().get();
        // The WebView is taken as the second child of the content view's first child, so the test
        // relies on that order.
        return (WebView) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
    }

    void follow(String url) {
        WebView view = open();
        WebViewClient client = shadowOf(view).getWebViewClient();
        // true means the screen handles the link itself rather than loading it in the WebView.
        assertTrue(client.shouldOverrideUrlLoading(view, url));
    }

    /** Waits for the browser intent that a thread starts. */
    Intent nextStarted() throws InterruptedException {
        // Up to 500 polls 10 ms apart, about five seconds, before giving null.
        for (int i = 0; i < 500; i++) {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null)
                return intent;
            Thread.sleep(10);
        }
        return null;
    }

    @Test
    public void pageFollowsLocaleAndPlayStore() {
        // Without the Play Store package, a Chinese locale loads cnselmarketUrl and a US locale
        // loads selmarketUrl, both over http.
        Locale.setDefault(Locale.CHINA);
        String page = shadowOf(open()).getLastLoadedUrl();
        assertEquals(EngineMoreGames.cnselmarketUrl, page);
        assertEquals("http", Uri.parse(page).getScheme());
        Locale.setDefault(Locale.US);
        page = shadowOf(open()).getLastLoadedUrl();
        assertEquals(EngineMoreGames.selmarketUrl, page);
        assertEquals("http", Uri.parse(page).getScheme());

        // Once com.android.vending is installed, the screen loads homeUrl, or cnhomeUrl for a
        // Chinese locale.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
        assertEquals(EngineMoreGames.homeUrl, shadowOf(open()).getLastLoadedUrl());
        Locale.setDefault(Locale.CHINA);
        assertEquals(EngineMoreGames.cnhomeUrl, shadowOf(open()).getLastLoadedUrl());
    }

    @Test
    public void marketLinkOpensTheStore() {
        // The market intent is checked at once without polling, so it is started on the calling
        // thread.
        follow("market://details?id=com.example.game");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.example.game", intent.getDataString());
    }

    @Test
    public void marketLinkFallsBackToTheWebStoreWhenNoAppAnswers() throws Exception {
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, filter);
        // With checkActivities on, startActivity throws when no activity resolves the intent; only
        // an https browser is registered, so the market intent fails and the screen falls back to
        // the web store.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        follow("market://details?id=com.example.game");
        Intent intent = nextStarted();
        assertNotNull(intent);
        assertEquals("https://play.google.com/store/apps/details?id=com.example.game", intent.getDataString());
        // Only the web-store intent is started, with nothing after it.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void httpLinkOpensTheBrowser() throws Exception {
        // http links reach the browser from a thread, hence nextStarted.
        follow("http://example.com/game");
        Intent intent = nextStarted();
        assertNotNull(intent);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://example.com/game", intent.getDataString());
    }

    @Test
    public void closeLinkFinishesTheScreen() {
        follow("close:");
        assertTrue(activity.isFinishing());
    }
}
