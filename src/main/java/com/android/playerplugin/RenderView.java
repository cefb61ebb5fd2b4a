/*
 * A bare SurfaceView subclass that adds nothing beyond the Context constructor.
 */
package com.android.playerplugin;

import android.content.Context;
import android.view.SurfaceView;

/**
 * The surface that VideoSurface holds and the native library renders video into.
 */
public class RenderView extends SurfaceView {

    public RenderView(Context context) {
        super(context);
    }
}
