/*
 * Checks three PushNotificationHelper routines on plain maps and the Robolectric application. They
 * cover how "sound" turns sound on or off, how "cli" becomes a server id, and how the stored
 * registration id is tied to the app's version code.
 */
package com.cymeza.notifications.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationHelperTest
{
    /**
     * Builds a map from alternating key, value arguments. A repeated key keeps its last value, and
     * an odd count reads past the array's end.
     */
    private static Map<String, String> map(String... keyValues)
    {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2)
            data.put(keyValues[i], keyValues[i + 1]);
        return data;
    }

    @Test
    public void soundIsANumberWhereZeroMeansOff()
    {
        // Only "0" turns sound off. A missing key or a non-numeric value such as "default" leaves
        // it on.
        assertFalse(PushNotificationHelper.soundIsEnabled(map("sound", "0")));
        assertTrue(PushNotificationHelper.soundIsEnabled(map("sound", "1")));
        assertTrue(PushNotificationHelper.soundIsEnabled(map()));
        assertTrue(PushNotificationHelper.soundIsEnabled(map("sound", "default")));
    }

    @Test
    public void serverIdIsTheCliNumberOrMinusOne()
    {
        // A missing or non-numeric "cli" gives -1 instead of throwing.
        assertEquals(42, PushNotificationHelper.getServerId(map("cli", "42")));
        assertEquals(-1, PushNotificationHelper.getServerId(map()));
        assertEquals(-1, PushNotificationHelper.getServerId(map("cli", "x")));
    }

    @Test
    public void storedTokenIsDroppedWhenTheAppVersionChanges()
    {
        Application app = RuntimeEnvironment.getApplication();
        // With nothing stored, the result is an empty string, not null.
        assertEquals("", PushNotificationHelper.getRegistrationId(app));
        PushNotificationHelper.setRegistrationId(app, "token-1");
        assertEquals("token-1", PushNotificationHelper.getRegistrationId(app));

        // Raising the package's versionCode to 2 makes the saved token read back as empty.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        assertEquals("", PushNotificationHelper.getRegistrationId(app));
    }
}
