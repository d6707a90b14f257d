package com.cymeza.deviceinfo;

public class DeviceInfo
{
    /**
     * Set by the game's activity each time it resumes: true when it comes back from an activity it
     * started.
     */
    public static boolean mResumedFromActivity;
}
