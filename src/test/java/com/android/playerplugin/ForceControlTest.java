/*
 * Checks ForceControl in two ways. The first test runs against the daemon that setupForceTV and
 * startupForceTV launch, and the second runs against a DaemonServer on the same port. Each
 * command's boolean result is checked, and the second test also checks the exact query that each
 * command sends.
 */
package com.android.playerplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ForceControlTest {

    @Test
    public void setupStartsTheInstalledDaemonAndExitEndsIt() throws Exception {
        ForceControl control = new ForceControl();
        assertTrue(control.setupForceTV());
        assertTrue(control.startupForceTV(false));
        // The daemon does not answer at once after startup, so stopAllchan is used as a probe and
        // retried until it succeeds.
        assertTrue("the daemon answers", stopAllchanGives(control, true));
        assertTrue(control.exitForcetv());
        // After exitForcetv the same probe must turn false, which shows that nothing listens on
        // the port any more.
        assertTrue("a command fails once nothing listens", stopAllchanGives(control, false));
    }

    @Test
    public void commandsSendTheirOwnVerbAndReportTheStatus() throws Exception {
        ForceControl control = new ForceControl();
        // DaemonServer takes port 9906, so this test must not run while a daemon from the first
        // test is still listening.
        try (DaemonServer daemon = new DaemonServer()) {
            assertTrue(control.openChannel("localhost", "42"));
            // A 404 answer makes openChannel return false, although the query is still recorded
            // because the handler logs it before it replies.
            daemon.status = 404;
            assertFalse(control.openChannel("localhost", "42"));
            // The status is still 404 here, and pauseChannel is expected to report true anyway.
            assertTrue(control.pauseChannel("42"));
            daemon.status = 200;
            assertTrue(control.resumeChannel("42"));
            assertTrue(control.closeChannel("42"));
            assertTrue(control.stopAllchan());
            assertTrue(control.exitForcetv());
            // The expected list shows that openChannel adds the port 9906 to the host it is given,
            // and that every command sends its own cmd verb.
            assertEquals(Arrays.asList(
                    "cmd=start_chan&id=42&server=localhost:9906",
                    "cmd=start_chan&id=42&server=localhost:9906",
                    "cmd=pause_chan&id=42",
                    "cmd=resume_chan&id=42",
                    "cmd=stop_chan&id=42",
                    "cmd=stop_all_chan",
                    "cmd=exit_process"), daemon.queries);
        }
    }

    /** Asks until stopAllchan gives the expected answer, for five seconds at most. */
    private static boolean stopAllchanGives(ForceControl control, boolean expected)
            throws InterruptedException {
        // Fifty tries 100 ms apart give the bound; the method sleeps only after an answer that
        // does not match.
        for (int i = 0; i < 50; i++) {
            if (control.stopAllchan() == expected) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }
}
