/*
 * Stand-in for Unity's player class (com.unity3d.player), the engine that hosts this plug-in and
 * can't be had here. It keeps the activity the game runs in and shows every message the Java side
 * sends to a C# object in the log (tag "Unity"), where Unity would call the object's method.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer
{
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message)
    {
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
