package com.android.playerplugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ForceQueryTest {
    /**
     * mem_data 300 of mem_cache 1200 gives 300 / 1200 = 25%, which is the "buffering 25%" expected
     * below.
     */
    private static final String PROGRESS =
            "<forcetv><process mem_data=\"300\" mem_cache=\"1200\"/></forcetv>";

    @Test
    public void pollingReportsBufferingToNativeCode() throws Exception {
        try (DaemonServer daemon = new DaemonServer()) {
            daemon.body = PROGRESS;
            new ForceQuery().forceStartQueryBuffer();
            // One polling interval yields exactly one query_process_info request and one report.
            step();
            assertEquals(Collections.singletonList("cmd=query_process_info"), daemon.queries);
            assertEquals(Collections.singletonList("buffering 25%"), reported());
        }
    }

    @Test
    public void emptyCacheAndFailedQueryReportNothingAndPollingGoesOnUntilStopped()
            throws Exception {
        try (DaemonServer daemon = new DaemonServer()) {
            ForceQuery query = new ForceQuery();
            // A mem_cache of zero must produce no report, while polling still goes on.
            daemon.body = "<forcetv><process mem_data=\"0\" mem_cache=\"0\"/></forcetv>";
            query.forceStartQueryBuffer();
            step();
            // A 500 answer with a valid progress body still reports nothing, so a failed query's
            // body is ignored.
            daemon.status = 500;
            daemon.body = PROGRESS;
            step();
            step();
            // Three steps give three queries, so neither the empty cache nor the failed request
            // stopped the polling.
            assertEquals(3, daemon.queries.size());
            assertEquals(Collections.emptyList(), reported());
            query.forceStopQueryBuffer();
            step();
            // After forceStopQueryBuffer, one more interval adds no query.
            assertEquals(3, daemon.queries.size());
        }
    }

    @Test
    public void durationIsTheFirstChannelsTimesize() throws Exception {
        try (DaemonServer daemon = new DaemonServer()) {
            daemon.body = "<forcetv><channel id=\"1\" timesize=\"95\"/>"
                    + "<channel id=\"2\" timesize=\"7\"/></forcetv>";
            // Only the first channel counts, so the result is 95 and not 7.
            assertEquals(95, new ForceQuery().forceGetChanDuration());
            assertEquals(Collections.singletonList("cmd=query_chan_info"), daemon.queries);
        }
    }

    @Test
    public void durationIsZeroWithoutTimesizeOrOnAFailedQuery() throws Exception {
        try (DaemonServer daemon = new DaemonServer()) {
            ForceQuery query = new ForceQuery();
            daemon.body = "<forcetv><channel id=\"1\"/></forcetv>";
            assertEquals(0, query.forceGetChanDuration());
            daemon.status = 404;
            daemon.body = "<forcetv><channel id=\"1\" timesize=\"95\"/></forcetv>";
            // A 404 gives 0 even when the body has a timesize, so the status decides before the
            // body is read.
            assertEquals(0, query.forceGetChanDuration());
        }
    }

    /** Lets the main looper's clock run one polling interval. */
    private static void step() {
        // idleFor advances the looper's fake clock and runs the tasks that fall due within those
        // two seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** What the native stand-in logged. */
    private static List<String> reported() {
        return ShadowLog.getLogsForTag("amlbrsplugin").stream()
                .map(item -> item.msg).collect(Collectors.toList());
    }
}
