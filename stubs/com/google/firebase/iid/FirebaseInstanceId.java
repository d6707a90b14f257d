/*
 * Stand-in for Firebase Instance ID, whose tokens come from Google's servers: the token is made
 * once for this install's process, a random UUID.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId
{
    private static final FirebaseInstanceId sInstance = new FirebaseInstanceId();

    private String mToken;

    public static FirebaseInstanceId getInstance()
    {
        return sInstance;
    }

    public synchronized String getToken()
    {
        if (mToken == null)
            mToken = UUID.randomUUID().toString();
        return mToken;
    }
}
