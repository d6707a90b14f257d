/*
 * Stand-in for the Appboy SDK's user: its e-mail and custom attributes are kept here and shown in
 * the log instead of being sent to Appboy's servers.
 */
package com.appboy;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class AppboyUser
{
    private final String mUserId;
    private final Map<String, String> mAttributes = new HashMap<String, String>();

    AppboyUser(String userId)
    {
        mUserId = userId;
    }

    String getUserId()
    {
        return mUserId;
    }

    public boolean setEmail(String email)
    {
        mAttributes.put("email", email);
        Log.i(Appboy.TAG, "User " + mUserId + " " + mAttributes);
        return true;
    }

    public boolean setCustomUserAttribute(String key, String value)
    {
        mAttributes.put(key, value);
        Log.i(Appboy.TAG, "User " + mUserId + " " + mAttributes);
        return true;
    }
}
