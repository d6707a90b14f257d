/*
 * Holds one notification record and encodes it as the JSON object stored in the notification log,
 * with keys named like the fields.
 */
package com.cymeza.notifications;

import android.util.Log;

import java.util.UUID;

import org.json.JSONObject;

public class NotificationData
{
    private static final String TAG = "NotificationData";

    public int Action;
    public String Id;
    public boolean IsLocal;
    public int TypeId;
    public long ReceivingDate;
    public boolean IsFailed;
    public String SendingDate;
    public String GroupId;

    /**
     * Leaves every field at its Java default, for callers that fill the fields one by one.
     */
    public NotificationData(){}

    /**
     * Starts a fresh record with a random UUID as Id, Action 0 and IsFailed false; the other
     * fields come from the caller.
     */
    public NotificationData(boolean isLocal, int typeId, long receivingDate, String sendingDate, String groupId)
    {
        Id = UUID.randomUUID().toString();
        IsLocal = isLocal;
        TypeId = typeId;
        ReceivingDate = receivingDate;
        Action = 0;
        IsFailed = false;
        SendingDate = sendingDate;
        GroupId = groupId;
    }

    /**
     * SendingDate and GroupId are left out when null, so readers must treat them as optional keys.
     * Any failure while building is logged as a warning and null is returned instead of a string.
     */
    public String ToJson()
    {
        String result = null;
        try
        {
            JSONObject jO = new JSONObject();
            jO.put("Id", Id);
            jO.put("IsLocal", IsLocal);
            jO.put("TypeId", TypeId);
            jO.put("Action", Action);
            jO.put("ReceivingDate", ReceivingDate);
            jO.put("IsFailed", IsFailed);
            if (SendingDate != null)
            {
                jO.put("SendingDate", SendingDate);
            }

            if (GroupId != null)
            {
                jO.put("GroupId", GroupId);
            }

            result = jO.toString();
        }
        catch (Exception e)
        {
            Log.w(TAG, e.getMessage());
        }

        return result;
    }
}
