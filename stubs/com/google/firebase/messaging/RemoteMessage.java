/*
 * Stand-in for Firebase Messaging's RemoteMessage: the data of one delivered push, the string
 * extras of the intent that delivered it.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage
{
    private final Map<String, String> mData = new HashMap<String, String>();

    public RemoteMessage(Bundle extras)
    {
        if (extras == null)
            return;
        for (String key : extras.keySet())
        {
            Object value = extras.get(key);
            if (value instanceof String)
                mData.put(key, (String) value);
        }
    }

    public Map<String, String> getData()
    {
        return mData;
    }
}
