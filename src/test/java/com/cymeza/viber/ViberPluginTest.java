/*
 * Follows ViberPlugin through a Robolectric game activity. Availability tracks whether the
 * com.viber.voip package is installed. Connect starts an activity whose auth URI carries the app
 * id, the scope and a key hash of the signing certificate. IsResumedFromActivity is true only for
 * the resume that follows a stop.
 */
package com.cymeza.viber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.cymeza.CustomCymezaNativeActivity;
import com.cymeza.TestApp;

import java.security.MessageDigest;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class ViberPluginTest
{
    @Test
    public void availabilityConnectAndResumeFromViber() throws Exception
    {
        ActivityController<CustomCymezaNativeActivity> game = TestApp.start(null);
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        assertFalse(ViberPlugin.IsAvailable());
        PackageInfo viber = new PackageInfo();
        viber.packageName = "com.viber.voip";
        packages.installPackage(viber);
        // Installing a package with that name makes IsAvailable true.
        assertTrue(ViberPlugin.IsAvailable());

        byte[] certificate = {1, 2, 3};
        // Gives the game a single known certificate so the key hash in the URI can be computed
        // here.
        packages.getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] {new Signature(certificate)};
        ViberPlugin.Connect("app-7", 3);
        // The identifier is the Base64 form of the SHA-1 digest of the certificate bytes.
        String keyHash = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(certificate));
        assertEquals("viber://auth/?app-id=app-7&scope=3&identifier=" + keyHash, shadowOf(game.get()).getNextStartedActivity().getDataString());

        assertFalse(ViberPlugin.IsResumedFromActivity());
        // A full stop and restart before the resume counts as returning from another activity.
        game.pause().stop().restart().start().resume();
        assertTrue(ViberPlugin.IsResumedFromActivity());
        game.pause().resume();
        // A resume that follows only a pause gives false, so the flag reflects just the latest
        // resume.
        assertFalse(ViberPlugin.IsResumedFromActivity());
    }
}
