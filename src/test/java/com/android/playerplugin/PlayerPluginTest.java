/*
 * Checks the manifest entries that the browser's plug-in lookup depends on, and that creating the
 * service ends its own process. The service must answer android.webkit.PLUGIN and carry type
 * meta-data native, the player_plugin label, the sample icon and the requested plug-in permission.
 */
package com.android.playerplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Process;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class PlayerPluginTest {

    @Test
    public void browserFindsThePluginAndStartingItEndsItsProcess() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageManager pm = context.getPackageManager();
        // Without GET_META_DATA, serviceInfo.metaData would be null and the type check below could
        // not run.
        List<ResolveInfo> found = pm.queryIntentServices(
                new Intent("android.webkit.PLUGIN"), PackageManager.GET_META_DATA);
        // Exactly one match is required, so a second service that answers this action would fail
        // the test.
        assertEquals(1, found.size());
        ServiceInfo service = found.get(0).serviceInfo;
        assertEquals(PlayerPlugin.class.getName(), service.name);
        assertEquals("native", service.metaData.getString("type"));
        assertEquals(context.getString(R.string.player_plugin), service.loadLabel(pm).toString());
        assertEquals(R.drawable.sample_browser_plugin, service.getIconResource());
        String[] permissions = pm.getPackageInfo(context.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions;
        assertTrue(Arrays.asList(permissions).contains("android.webkit.permission.PLUGIN"));

        // create() runs onCreate, and ShadowProcess records a kill of the current pid instead of
        // ending the JVM.
        Robolectric.buildService(PlayerPlugin.class).create();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
