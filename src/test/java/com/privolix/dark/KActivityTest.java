/*
 * Robolectric tests of KActivity, driven through its views and through private fields and methods
 * reached by reflection. They cover the menu button, the banner and interstitial, drags on the GL
 * view, and each of the five menu items, checked by the intent it starts. setUp takes a fresh
 * activity through create, start, resume and visible before every test. Touches and menu clicks
 * are followed by awaitGlThread, so the renderer's angles and the started intent are read only
 * after the GL thread's queue has drained.
 */
package com.privolix.dark;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog;
import static org.robolectric.util.ReflectionHelpers.*;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.privolix.wallpaper.GLWallpaperService;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import render.SceneRenderer;

@RunWith(RobolectricTestRunner.class)
public class KActivityTest {

    private ActivityController<KActivity> controller;
    private KActivity activity;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(KActivity.class).setup();
        activity = controller.get();
    }

    @Test
    public void opensWithMenuButtonAndOneBannerAsWideAsItsContainer() {
        assertEquals("Menu", ((Button) activity.findViewById(R.id.btn_id)).getText().toString());
        FrameLayout container = activity.findViewById(R.id.ad_view_container);
        assertEquals(1, container.getChildCount());
        // Pixels to dp, truncated: a 1080-pixel container at density 2.625 gives 411 dp, which the
        // banner width must match.
        int widthDp = (int) (container.getWidth() / activity.getResources().getDisplayMetrics().density);
        assertTrue(widthDp > 0);
        assertEquals(widthDp, ((AdView) container.getChildAt(0)).getAdSize().getWidth());
        // With SDK_INT forced to 29 and the container laid out at zero size, computeAdSize, called
        // by reflection, must still return a size.
        setStaticField(Build.VERSION.class, "SDK_INT", 29);
        container.layout(0, 0, 0, 0);
        assertNotNull(callInstanceMethod(activity, "computeAdSize"));
    }

    @Test
    public void eachDragTurnsTheSceneByItsOwnMoves() throws InterruptedException {
        // Two drags: a down at (10,10) and a move to (30,50) give dx 20, dy 40; a new down at
        // (200,200) starts over, and the move to (210,200) gives dx 10. At 0.5 degrees a pixel,
        // angleY = (20 + 10) × 0.5 = 15 and angleX = 40 × 0.5 = 20, so the jump between the drags
        // adds nothing.
        touch(MotionEvent.ACTION_DOWN, 10, 10);
        touch(MotionEvent.ACTION_MOVE, 30, 50);
        touch(MotionEvent.ACTION_DOWN, 200, 200);
        touch(MotionEvent.ACTION_MOVE, 210, 200);
        awaitGlThread();
        SceneRenderer renderer = getField(activity, "renderer");
        assertEquals(15f, (float) getField(renderer, "angleY"), 0f);
        assertEquals(20f, (float) getField(renderer, "angleX"), 0f);
    }

    @Test
    public void menuListsTheFiveItems() {
        activity.findViewById(R.id.btn_id).performClick();
        assertArrayEquals(activity.getResources().getStringArray(R.array.mItems),
                shadowOf(getLatestAlertDialog()).getItems());
    }

    @Test
    public void setsTheAppsOwnLiveWallpaperWhichDrawsTheScene() throws Exception {
        Intent intent = menuIntent(0);
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
        ComponentName component = intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(new ComponentName(activity, GLWallpaperService.class), component);
        // A nonzero resource id shows that the service declares the wallpaper meta-data in the
        // manifest.
        assertNotEquals(0, activity.getPackageManager().queryIntentServices(
                new Intent(WallpaperService.SERVICE_INTERFACE).setComponent(component), PackageManager.GET_META_DATA)
                .get(0).serviceInfo.metaData.getInt(WallpaperService.SERVICE_META_DATA));

        WallpaperService.Engine engine =
                Robolectric.buildService(GLWallpaperService.class).create().get().onCreateEngine();
        // onCreateEngine alone builds no view, so the test calls onCreate with the engine's own
        // holder.
        engine.onCreate(engine.getSurfaceHolder());
        GLSurfaceView glSurface = getField(engine, "glSurface");
        assertSame(engine.getSurfaceHolder(), glSurface.getHolder());
        assertTrue(getField(glSurface, "mRenderer") instanceof SceneRenderer);
        // Taken before the lifecycle calls so the test can join it; onDestroy must end it within
        // the 5-second join.
        Thread glThread = getField(glSurface, "mGLThread");
        engine.onVisibilityChanged(false);
        engine.onVisibilityChanged(true);
        engine.onDestroy();
        glThread.join(5000);
        assertFalse(glThread.isAlive());
    }

    @Test
    public void shareSendsTheStoreLinkThroughAChooser() throws InterruptedException {
        // The chooser carries the send intent in its EXTRA_INTENT.
        Intent send = menuIntent(1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=" + activity.getPackageName()));
    }

    @Test
    public void rateViewsTheMarketPage() throws InterruptedException {
        assertEquals("market://details?id=" + activity.getPackageName(), menuIntent(2).getDataString());
    }

    @Test
    public void featuresViewsTheWebPage() throws InterruptedException {
        Intent intent = menuIntent(3);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("ganesha-wallpapers.example", intent.getData().getHost());
    }

    @Test
    public void moreAppsViewsTheDeveloperPageInTheStoreApp() throws InterruptedException {
        Intent intent = menuIntent(4);
        assertEquals("/store/apps/dev", intent.getData().getPath());
        assertEquals("com.android.vending", intent.getPackage());
    }

    @Test
    public void interstitialIsShownOnTheFirstMenuThenDroppedAndTheLifeCycleRunsThrough() {
        // The stub interstitial loads at once, so the field is set after setup; the first menu
        // click must use it and clear it.
        assertNotNull(getField(activity, "interstitialAd"));
        activity.findViewById(R.id.btn_id).performClick();
        assertNull(getField(activity, "interstitialAd"));
        controller.pause().resume().pause().stop().destroy();
    }

    private void touch(int action, float x, float y) {
        // One pointer at (x, y), with down and event times of 0, sent through dispatchTouchEvent
        // so the view's touch handling sees it.
        activity.findViewById(R.id.my_gl_surface_view_id).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Returns once the GL thread has run all that was queued before. */
    private void awaitGlThread() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        ((GLSurfaceView) activity.findViewById(R.id.my_gl_surface_view_id)).queueEvent(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    private Intent menuIntent(int item) throws InterruptedException {
        activity.findViewById(R.id.btn_id).performClick();
        // Item indices follow the mItems array: 0 wallpaper, 1 share, 2 rate, 3 features, 4 more
        // apps.
        shadowOf(getLatestAlertDialog()).clickOnItem(item);
        awaitGlThread();
        // Returns and removes the next started intent, or null if none was started.
        return shadowOf(activity).getNextStartedActivity();
    }
}
