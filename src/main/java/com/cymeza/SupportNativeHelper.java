package com.cymeza;

import android.util.Log;

public class SupportNativeHelper
{
    private static final String Tag = "SupportNativeHelper";

    /**
     * Records that the support team answered the ticket; id is the push's type id.
     */
    public static void onAnswerReceived(String ticketId, String id)
    {
        Log.i(Tag, "Support answer received [ticket=" + ticketId + "] [id=" + id + "]");
    }
}
