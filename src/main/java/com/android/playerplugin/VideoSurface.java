/*
 * Full-size frame layout that, when constructed, creates a RenderView, makes it fill the frame and
 * adds it as a child. It also enables its own drawing.
 */
package com.android.playerplugin;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class VideoSurface extends FrameLayout 
{
    public static final String TAG = "VideoSurface";

    public VideoSurface(Context context) 
    {
        super(context);

        // FILL_PARENT on both axes asks the parent to give this frame all of its space, and the
        // child gets the same treatment below.
        LayoutParams fp = new LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        
        setLayoutParams(fp);

        RenderView renderView = new RenderView(context);

        FrameLayout.LayoutParams gp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        renderView.setLayoutParams(gp);
        
        // These positions are read before any layout pass, so the logs show construction-time
        // values, not positions on screen.
        Log.d(TAG, "render view current position: x:" + renderView.getLeft() + " ,y:" + renderView.getTop());
        
        Log.d(TAG, "view current position1: x:" + getLeft() + " ,y:" + getTop());
        addView(renderView);
        // A ViewGroup skips its own onDraw by default; clearing this flag lets the frame draw
        // itself as well as its child.
        setWillNotDraw(false);
        Log.d(TAG, "view current position2: x:" + getLeft() + " ,y:" + getTop());
    }
}
