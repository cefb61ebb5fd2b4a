/*
 * Sets a VideoSurface as an activity's content and checks it after layout. It must hold exactly
 * one RenderView of its own size, be as wide as its parent, and have drawing enabled.
 */
package com.android.playerplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoSurfaceTest {

    @Test
    public void surfaceFillsItsFrameAndTheFrameDraws() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoSurface surface = new VideoSurface(activity);
        activity.setContentView(surface);
        // Idling the main looper runs the layout pass, so the widths and heights below are real.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, surface.getChildCount());
        View render = surface.getChildAt(0);
        assertTrue(render instanceof RenderView);
        assertTrue(surface.getWidth() > 0 && surface.getHeight() > 0);
        assertEquals(surface.getWidth(), render.getWidth());
        assertEquals(surface.getHeight(), render.getHeight());
        assertEquals(surface.getWidth(), ((View) surface.getParent()).getWidth());
        // A ViewGroup skips its own drawing by default, so a false result means VideoSurface
        // turned drawing back on.
        assertFalse(surface.willNotDraw());
    }
}
