/*
 * Puts a full-size plain View into a RelativeLayout as the game's surface, hands both to AdMgr,
 * and asks for a banner at once. Each lifecycle callback is then forwarded to AdMgr: after super
 * when starting and resuming, and before super when pausing, stopping and destroying, so the ads
 * come up after the Activity and go down before it.
 */
package com.engine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

/** The launcher: a layout with the game's view, and the ads that AdMgr puts over it. */
public class EngineActivity extends Activity {
    AdMgr admgr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout layout = new RelativeLayout(this);
        View gameView = new View(this);
        layout.addView(gameView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        setContentView(layout);
        admgr = new AdMgr(this, layout, gameView);
        // If no banner has reported a load yet, this only sets bannerWanted, and onBannerAdFinish
        // shows the banner once it loads.
        admgr.ShowBanner(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        admgr.OnStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        admgr.OnResume();
    }

    @Override
    protected void onPause() {
        admgr.OnPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        admgr.OnStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        admgr.OnDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        admgr.OnActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        admgr.OnRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // AdMgr.OnBackPress returns nothing, so super.onBackPressed always runs after the ads are
        // told.
        admgr.OnBackPress();
        super.onBackPressed();
    }
}
