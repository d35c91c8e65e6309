/*
 * Shows a GL scene drawn by SceneRenderer, turns touch drags into deltas for it, and shows a
 * banner and an interstitial ad with the Google Mobile Ads SDK. onCreate sets up the surface,
 * starts the ad SDK, requests an interstitial and waits until the banner container is laid out
 * before loading the banner. A button opens dialog 1, whose creation first shows any loaded
 * interstitial and then lists items whose index picks an intent in runMenuAction. The
 * interstitialAd field is shared by the load and full-screen callbacks. The lifecycle methods pass
 * pause, resume and destroy on to the banner and the surface.
 */
package com.privolix.dark;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import render.SceneRenderer;

public class KActivity extends Activity {

    /**
     * Drag deltas and menu actions are posted through this surface's queueEvent so they run on its
     * GL thread, not the UI thread.
     */
    private OverGLSurface glSurface;
    private SceneRenderer renderer;

    /**
     * Holds an ad only between a successful load and its dismissal or failure to show, and is null
     * at all other times.
     */
    private InterstitialAd interstitialAd;

    private AdView adView;
    private FrameLayout adContainer;

    /**
     * The index is the position tapped in the dialog's item list, so cases 0 to 4 must follow the
     * order of the mItems string array. Any other index does nothing.
     */
    private void runMenuAction(final int item) {

        // The switch runs later on the GL thread, which is why item is final.
        glSurface.queueEvent(new Runnable() {
            @Override
            public void run() {

                switch(item) {
                    case 0:
                        Intent setIntent = new Intent();
                        setIntent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                        // Opens the system live wallpaper picker with the named wallpaper service
                        // already selected.
                        setIntent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                                new ComponentName("com.example.ganesh.murti",
                                        "com.privolix.wallpaper.GLWallpaperService"));
                        startActivity(setIntent);
                        break;
                    case 1:
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Check this Sri-Ganesh Live Wallpaper");
                        sendIntent.putExtra(Intent.EXTRA_TEXT, "http://play.google.com/store/apps/details?id=com.example.ganesh.murti");
                        startActivity(Intent.createChooser(sendIntent, "Share"));
                        break;
                    case 2:
                        Intent starIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.ganesh.murti"));
                        startActivity(starIntent);
                        break;
                    case 3:
                        Intent featIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://ganesha-wallpapers.example/p/4d-ganesha-devotees-livewallpaper.html"));
                        startActivity(featIntent);
                        break;
                    case 4:
                        Intent devIntent = new Intent(Intent.ACTION_VIEW);
                        devIntent.setData(Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID"));
                        // Limiting the intent to the Play Store package makes it open the listing
                        // there rather than in a browser chooser.
                        devIntent.setPackage("com.android.vending");
                        startActivity(devIntent);
                        break;
                    default:
                        break;

                }

            }
        });

    }
    private void showInterstitial() {
        // The field is null until a load succeeds, and again after the ad closes, so calling this
        // early or twice shows nothing.
        if (interstitialAd != null) {
            interstitialAd.show(this);
        }
    }
    /**
     * Gets a banner width in dp. For example, a 1080 px container at density 2.75 gives 1080 /
     * 2.75 = 392.7, which is cut to 392 dp.
     */
    private AdSize computeAdSize() {
        // Use the container width, or the window width if the container has no width yet.
        Rect bounds = null;
        // Window metrics exist only from API 30, so older devices leave bounds null and use
        // display metrics.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            bounds = getWindowManager().getCurrentWindowMetrics().getBounds();
        }

        float widthPixels = adContainer.getWidth();

        // A container that has not been laid out reports 0, so the full window width is used
        // instead.
        if (widthPixels == 0) {
            widthPixels = bounds != null ? bounds.width() : getResources().getDisplayMetrics().widthPixels;
        }

        float density = getResources().getDisplayMetrics().density;
        int adWidth = (int) (widthPixels / density);


        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
    private void loadBanner() {

        // Create the banner view.
        adView = new AdView(this);

        adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        // Clearing the container first stops a repeated call from stacking a second banner.
        adContainer.removeAllViews();
        adContainer.addView(adView);

        AdSize adSize = computeAdSize();
        adView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);
    }
    /**
     * The result arrives later on a callback, so interstitialAd stays null until it does and
     * showInterstitial does nothing in the meantime.
     */
    public void loadInterstitial() {
            // Create a new request to load an interstitial ad.
            AdRequest adRequest = new AdRequest.Builder().build();

            // Request a new interstitial ad.
            InterstitialAd.load(this, "YOUR_INTERSTITIAL_AD_UNIT_ID", adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // Leaving the field null makes showInterstitial skip the ad.
                            interstitialAd = null;
                        }

                        @Override
                        public void onAdLoaded(InterstitialAd ad) {
                            interstitialAd = ad;
                            // The callback is attached before any show, so a failure or dismissal
                            // always clears the field. After that, no ad is shown until
                            // loadInterstitial is called again.
                            interstitialAd
                                    .setFullScreenContentCallback(
                                            new FullScreenContentCallback()
                                            {


                                                @Override
                                                public void onAdFailedToShowFullScreenContent(AdError adError)
                                                {
                                                    interstitialAd = null;
                                                }

                                                @Override
                                                public void onAdShowedFullScreenContent()
                                                {

                                                }



                                                @Override
                                                public void onAdDismissedFullScreenContent()
                                                {
                                                    interstitialAd = null;
                                                }

                                            });

                        }
                    });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        glSurface = findViewById(R.id.my_gl_surface_view_id);
        renderer = new SceneRenderer(this);
        // GLSurfaceView needs the client version set before setRenderer, so these two calls must
        // stay in this order.
        glSurface.setEGLContextClientVersion(2);
        glSurface.setRenderer(renderer);
        // The empty listener ignores the result. Loads below are requested without waiting for it
        // to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        loadInterstitial();
        adContainer = findViewById(R.id.ad_view_container);
        // Posting delays the banner until after the first layout pass, so computeAdSize can read a
        // real container width.
        adContainer.post(new Runnable() {
            @Override
            public void run() {
                loadBanner();
            }
        });
        findViewById(R.id.btn_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Activity caches a dialog for each id, so onCreateDialog, and with it the
                // interstitial, runs only the first time.
                showDialog(1);
            }
        });

        glSurface.setOnTouchListener(new View.OnTouchListener() {
            // Pointer position of the previous event, kept across calls by this one listener.
            float lastX, lastY;
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if (motionEvent == null)
                    return false;

                // Returning true on ACTION_DOWN is what makes the view deliver the later
                // ACTION_MOVE events.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    lastX = motionEvent.getX();
                    lastY = motionEvent.getY();
                } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    // Delta from the previous event, not from the start of the drag: with the last
                    // point (100,200) and the current point (130,190), dx = 30 and dy = -10.
                    final float dx = motionEvent.getX() - lastX;
                    final float dy = motionEvent.getY() - lastY;
                    // Updating the last point on every move makes each delta incremental, so
                    // deltas from one drag add up to the total movement.
                    lastX = motionEvent.getX();
                    lastY = motionEvent.getY();
                    glSurface.queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            renderer.handleDrag(dx, dy);
                        }
                    });
                }
                return true;
            }
        });
    }

    @Override
    protected Dialog onCreateDialog(int id) {

        // The interstitial is shown before the dialog is built, so the ad appears over the
        // activity at the moment the menu first opens.
        showInterstitial();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(getResources().getStringArray(R.array.mItems), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                runMenuAction(which);
            }
        });

        return builder.create();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            // Releases the banner's resources once the activity is gone.
            adView.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
        // GLSurfaceView must be told of pause and resume so that it can stop and restart its
        // render thread and EGL context.
        glSurface.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        glSurface.onResume();
    }
}
