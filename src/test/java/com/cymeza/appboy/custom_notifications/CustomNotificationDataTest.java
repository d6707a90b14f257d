/*
 * Checks how CustomNotificationData.parse reads a push bundle whose nested "extra" bundle holds
 * string fields. It covers which defaults fill fields that are absent and which inputs make parse
 * return null.
 */
package com.cymeza.appboy.custom_notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomNotificationDataTest
{
    /**
     * Builds a push whose "extra" sub-bundle holds the arguments as alternating key, value pairs.
     * The arguments must come in pairs, since an odd count reads past the array's end at i + 1.
     */
    private static Bundle push(String... extraKeyValues)
    {
        Bundle extra = new Bundle();
        for (int i = 0; i < extraKeyValues.length; i += 2)
            extra.putString(extraKeyValues[i], extraKeyValues[i + 1]);
        Bundle bundle = new Bundle();
        bundle.putBundle("extra", extra);
        return bundle;
    }

    @Test
    public void missingValuesTakeTheirDefaults()
    {
        // Only the background key is given, so every other checked field takes its default, and
        // the sizes are compared as int after the cast.
        CustomNotificationData data = CustomNotificationData.parse(push("b_uri", "http://127.0.0.1/bg"));
        assertEquals("", data.Title);
        assertEquals("#000000", data.TitleColor);
        assertEquals(16, (int) data.TitleSize);
        assertEquals("#808080", data.MessageColor);
        assertEquals(14, (int) data.MessageSize);
        assertFalse(data.IsExtended());
    }

    @Test
    public void pushesWithoutBackgroundOrWithBadSizesAreRefused()
    {
        // Each case yields null: no bundle, a bundle with no "extra", an empty background value,
        // and a fractional "ts". The last case shows that 16.5 is refused rather than rounded.
        assertNull(CustomNotificationData.parse(null));
        assertNull(CustomNotificationData.parse(new Bundle()));
        assertNull(CustomNotificationData.parse(push("b_uri", "")));
        assertNull(CustomNotificationData.parse(push("b_uri", "http://127.0.0.1/bg", "ts", "16.5")));
    }
}
