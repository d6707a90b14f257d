/*
 * Callback that receives a permission request's permissions and grant results.
 */
package com.cymeza.activitycallbacks;

public interface RequestPermissionCallback
{
    void Call(String permissions[], int[] grantResults);
}
