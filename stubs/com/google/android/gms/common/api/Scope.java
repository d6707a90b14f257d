/*
 * Stand-in for Google Play services' Scope, handed to GoogleApiClient.Builder.addScope: an OAuth
 * scope URI.
 */
package com.google.android.gms.common.api;

public final class Scope
{
    private final String mUri;

    public Scope(String uri)
    {
        mUri = uri;
    }

    @Override
    public String toString()
    {
        return mUri;
    }
}
