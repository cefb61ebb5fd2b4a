/*
 * A hand-run walk-through that prints results instead of asserting them. It plays both the browser
 * and the native library in order: it finds the plug-in, starts the daemon, opens the channel and
 * lays out the video surface. It then polls buffering, reads the duration, and pauses, resumes and
 * closes the channel before it stops everything and exits the daemon. The channel and the server
 * come from system properties.
 */
package com.android.playerplugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: plays the browser's and the native library's part against the installed stand-ins.
 * mvn test -Dtest=PluginHostExample -Dchannel=ID -Dserver=HOST
 */
@RunWith(RobolectricTestRunner.class)
public class PluginHostExample {

    @Test
    public void hostThePlugin() throws Exception {
        ShadowLog.stream = System.out;
        // Both properties are null when the -D flags are missing, and they are passed to
        // openChannel as they are.
        String channel = System.getProperty("channel");
        String server = System.getProperty("server");

        // The browser finds the plug-in.
        Context context = RuntimeEnvironment.getApplication();
        PackageManager pm = context.getPackageManager();
        for (ResolveInfo found : pm.queryIntentServices(
                new Intent("android.webkit.PLUGIN"), PackageManager.GET_META_DATA)) {
            System.out.println("plug-in: " + found.serviceInfo.name + ", type "
                    + found.serviceInfo.metaData.getString("type") + ", label "
                    + found.serviceInfo.loadLabel(pm));
        }

        // The native library starts the daemon and opens the channel.
        ForceControl control = new ForceControl();
        System.out.println("setupForceTV: " + control.setupForceTV());
        System.out.println("startupForceTV: " + control.startupForceTV(false));
        boolean opened = false;
        // The daemon needs time to start listening, so openChannel is retried up to 20 times, 250
        // ms apart, which is about five seconds, and the loop stops at the first success.
        for (int i = 0; i < 20 && !opened; i++) {
            Thread.sleep(250);
            opened = control.openChannel(server, channel);
        }
        System.out.println("openChannel: " + opened);

        // It shows the video surface.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoSurface surface = new VideoSurface(activity);
        activity.setContentView(surface);
        // Idling the looper runs the pending layout, so the printed sizes are the measured ones
        // and not zero.
        shadowOf(Looper.getMainLooper()).idle();
        View render = surface.getChildAt(0);
        System.out.println("VideoSurface: " + surface.getWidth() + "x" + surface.getHeight()
                + ", " + render.getClass().getSimpleName() + ": " + render.getWidth() + "x"
                + render.getHeight());

        // It follows the buffering, then reads the channel's duration.
        ForceQuery query = new ForceQuery();
        query.forceStartQueryBuffer();
        for (int i = 0; i < 4; i++) {
            // The real sleep gives the daemon time to buffer, while idleFor moves the looper's
            // clock on so that each round runs one poll, about four polls in all.
            Thread.sleep(2000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        System.out.println("forceGetChanDuration: " + query.forceGetChanDuration());

        System.out.println("pauseChannel: " + control.pauseChannel(channel));
        System.out.println("resumeChannel: " + control.resumeChannel(channel));
        // Polling is stopped before the channel is closed, and the daemon is exited last, after
        // stopAllchan.
        query.forceStopQueryBuffer();
        System.out.println("closeChannel: " + control.closeChannel(channel));
        System.out.println("stopAllchan: " + control.stopAllchan());
        System.out.println("exitForcetv: " + control.exitForcetv());
    }
}
