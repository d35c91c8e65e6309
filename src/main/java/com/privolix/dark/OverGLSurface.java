/*
 * Narrows GLSurfaceView's renderer setter to SceneRenderer, and its (Context, AttributeSet)
 * constructor lets it be inflated from layout XML.
 */
package com.privolix.dark;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import render.SceneRenderer;

public class OverGLSurface extends GLSurfaceView {
    public OverGLSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRenderer(SceneRenderer r) {
        super.setRenderer(r);
    }
}
