/*
 * Stand-in for Google Analytics' HitBuilders: each builder makes the map of measurement-protocol
 * parameters of one hit.
 */
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class HitBuilders
{
    static class HitBuilder
    {
        final Map<String, String> mParams = new LinkedHashMap<String, String>();

        HitBuilder(String hitType)
        {
            mParams.put("&t", hitType);
        }

        public Map<String, String> build()
        {
            return new LinkedHashMap<String, String>(mParams);
        }
    }

    public static class EventBuilder extends HitBuilder
    {
        public EventBuilder()
        {
            super("event");
        }

        public EventBuilder setCategory(String category)
        {
            mParams.put("&ec", category);
            return this;
        }

        public EventBuilder setAction(String action)
        {
            mParams.put("&ea", action);
            return this;
        }

        public EventBuilder setLabel(String label)
        {
            mParams.put("&el", label);
            return this;
        }

        public EventBuilder setValue(long value)
        {
            mParams.put("&ev", Long.toString(value));
            return this;
        }
    }

    public static class ScreenViewBuilder extends HitBuilder
    {
        public ScreenViewBuilder()
        {
            super("screenview");
        }

        public ScreenViewBuilder setAll(Map<String, String> params)
        {
            mParams.putAll(params);
            return this;
        }
    }
}
