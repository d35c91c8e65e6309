/*
 * Runs SceneRenderer as a live wallpaper. Each engine wraps a GLSurfaceView that takes its surface
 * from the wallpaper, so the view's own GL thread draws the scene with a GLES 2 context. onCreate
 * builds the view that the later callbacks use. Visibility changes pause and resume its GL thread,
 * and onDestroy ends it.
 */
package com.privolix.wallpaper;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import render.SceneRenderer;

/** The app's own live wallpaper: the scene of KActivity, a SceneRenderer, drawn with GLES 2. */
public class GLWallpaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        // Each call gives a new engine, with its own view and renderer.
        return new GLEngine();
    }

    class GLEngine extends Engine {

        private WallpaperGLSurfaceView glSurface;

        /** A GLSurfaceView that draws on the wallpaper's surface rather than a surface of its own. */
        class WallpaperGLSurfaceView extends GLSurfaceView {

            WallpaperGLSurfaceView(Context context) {
                super(context);
            }

            @Override
            public SurfaceHolder getHolder() {
                return getSurfaceHolder();
            }

            /** Ends the GL thread, as detaching the view from a window does. */
            void destroy() {
                onDetachedFromWindow();
            }
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            glSurface = new WallpaperGLSurfaceView(GLWallpaperService.this);
            // Must come before setRenderer, which starts the GL thread; GLSurfaceView throws if
            // the version is set after that.
            glSurface.setEGLContextClientVersion(2);
            glSurface.setRenderer(new SceneRenderer(GLWallpaperService.this));
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            if (visible) {
                glSurface.onResume();
            } else {
                glSurface.onPause();
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            glSurface.destroy();
        }
    }
}
