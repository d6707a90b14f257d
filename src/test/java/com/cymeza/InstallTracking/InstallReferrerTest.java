/*
 * Sends install-referrer broadcasts to the app's own package and asks for the install info as
 * Unity would, then reads what reached Unity. A referrer that arrived before the request is
 * expected to be sent when it is requested, and a later one straight away, both URL-decoded.
 * Calling the receiver directly while the application has no meta-data is expected to send
 * nothing.
 */
package com.cymeza.InstallTracking;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.cymeza.TestApp;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class InstallReferrerTest
{
    private static void installReferrer(String referrer)
    {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName()).putExtra("referrer", referrer));
        // Receivers run on the main looper, so it is drained before the test goes on.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void referrerIsForwardedDecodedAndSentWhicheverComesFirst()
    {
        // %3D decodes to = and %26 decodes to &.
        installReferrer("utm_source%3Dx%26utm_medium%3Dy");
        InstalTrackingReceiver.RequestInstallInfo("Tracker");
        installReferrer("utm_source%3Dz");

        assertEquals(List.of("Tracker.OnInstallInfoReceived(utm_source=x&utm_medium=y)", "Tracker.OnInstallInfoReceived(utm_source=z)"), TestApp.unity());
    }

    @Test
    public void applicationWithoutMetaDataForwardsNothing()
    {
        // The manifest gives the application no meta-data, only the registered receiver.
        new com.cymeza.deviceinfo.installTacking.MultipleInstallReferrerReceiver().onReceive(RuntimeEnvironment.getApplication(),
                new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source%3Dx"));
        com.cymeza.deviceinfo.installTacking.InstalTrackingReceiver.RequestInstallInfo("Tracker");

        assertEquals(List.of(), TestApp.unity());
    }
}
