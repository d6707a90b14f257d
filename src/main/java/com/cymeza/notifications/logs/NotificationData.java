/*
 * Holds one entry of the notification log: its id, whether it was local, its type, the user's
 * action, its timestamps, its group, its deeplink target and source, and its campaign identifiers.
 * ToJson stores an entry as a JSON string and leaves out unset optional fields. The two FromJson
 * overloads read such a string back. One replaces the deeplink pair and the other replaces the
 * action and failure flag, and the tracking helper uses them to edit the newest log entry. All
 * three methods log errors and return null instead of throwing.
 */
package com.cymeza.notifications.logs;

import android.util.Log;

import java.util.UUID;

import org.json.JSONObject;

public class NotificationData
{
    private static final String TAG = "NotificationData";

    /**
     * A source of -1 means no deeplink and is the default. ToJson omits "Source" for it.
     */
    public static final int DeeplinkSourceNone = -1;
    public static final int DeeplinkSourceNotification = 0;
    public static final int DeeplinkSourceButton = 1;

    /**
     * On receipt the tracking helper sets NotEffective or InGame, depending on whether the
     * activity is visible. ChangeLastActionId can later overwrite the value with any action id.
     */
    public static final int NotEffective = 0;
    public static final int LaunchAfterNotificationClick = 1;
    public static final int OpenAfterNotificationClick = 2;
    public static final int InGame = 3;
    public static final int LaunchAfterIconClick = 4;

    public String Id;
    public boolean IsLocal;
    public int TypeId;

    public int Action;
    public boolean IsFailed;
    /**
     * Epoch milliseconds. The tracking helper picks the newest log entry by this value.
     */
    public long ReceivingDate;

    /**
     * Kept as the raw string taken from the push payload and never parsed.
     */
    public String SendingDate;
    public String GroupId;

    public int DeeplinkSource = DeeplinkSourceNone;

    public int DeeplinkTarget;

    public String CampaignId;
    public String CampaignRevisionId;
    public String CampaignRunId;
    public String GroupLabel;

    /**
     * A random UUID gives each new entry a distinct Id, which also keeps its JSON string distinct
     * inside the stored string set. Both FromJson overloads overwrite it with the stored Id.
     */
    public NotificationData()
    {
        Id = UUID.randomUUID().toString();
    }

    /**
     * Reads the "SendingDate" key, not "ReceivingDate". Returns null when the key is absent, which
     * is the case whenever ToJson saw a null or empty value.
     */
    public static String GetReceivingDate(JSONObject jsonObject)
    {
        return jsonObject.optString("SendingDate",null);
    }

    /**
     * Action, IsFailed and the other get* keys are required, so an entry that lacks any of them
     * yields null. The deeplink pair comes from the arguments instead of the JSON.
     */
    public static NotificationData FromJson(JSONObject jsonObject, int deeplinkTarget, int deeplinkSource)
    {
        try {
            NotificationData data = new NotificationData();

            data.Id = jsonObject.getString("Id");
            data.Action = jsonObject.getInt("Action");
            data.IsFailed = jsonObject.getBoolean("IsFailed");
            data.IsLocal = jsonObject.getBoolean("IsLocal");
            data.ReceivingDate = jsonObject.getLong("ReceivingDate");
            data.TypeId = jsonObject.getInt("TypeId");
            data.SendingDate = jsonObject.optString("SendingDate", null);
            data.GroupId = jsonObject.optString("GroupId",null);

            data.DeeplinkTarget = deeplinkTarget;
            data.DeeplinkSource = deeplinkSource;

            // optString without a default turns an absent key into an empty string. ToJson then
            // omits it again, so the round trip keeps the field absent.
            data.CampaignId = jsonObject.optString("CampaignId");
            data.CampaignRevisionId = jsonObject.optString("RevisionId");
            data.CampaignRunId = jsonObject.optString("RunId");
            data.GroupLabel = jsonObject.optString("GroupLabel");

            return data;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            return null;
        }
    }

    /**
     * Replaces Action and IsFailed with the arguments and keeps the stored deeplink data. optInt
     * reads a missing "TargetForm" as 0, and ToJson leaves out a target of 0.
     */
    public static NotificationData FromJson(JSONObject jsonObject, int action, boolean isFailed)
    {
        try {
            NotificationData data = new NotificationData();

            data.Id = jsonObject.getString("Id");
            data.Action = action;
            data.IsFailed = isFailed;
            data.IsLocal = jsonObject.getBoolean("IsLocal");
            data.ReceivingDate = jsonObject.getLong("ReceivingDate");
            data.TypeId = jsonObject.getInt("TypeId");
            data.SendingDate = jsonObject.optString("SendingDate", null);
            data.GroupId = jsonObject.optString("GroupId",null);

            // ToJson leaves out "Source" for DeeplinkSourceNone, so a missing key reads back as that.
            data.DeeplinkTarget = jsonObject.optInt("TargetForm");
            data.DeeplinkSource = jsonObject.optInt("Source", DeeplinkSourceNone);

            data.CampaignId = jsonObject.optString("CampaignId");
            data.CampaignRevisionId = jsonObject.optString("RevisionId");
            data.CampaignRunId = jsonObject.optString("RunId");

            data.GroupLabel = jsonObject.optString("GroupLabel");

            return data;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            return null;
        }
    }

    /**
     * Id, IsLocal, TypeId, Action, ReceivingDate and IsFailed are always written. The other fields
     * appear only when they are set.
     */
    public String ToJson()
    {
        try
        {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Id", Id);
            jsonObject.put("IsLocal", IsLocal);
            jsonObject.put("TypeId", TypeId);
            jsonObject.put("Action", Action);
            jsonObject.put("ReceivingDate", ReceivingDate);
            jsonObject.put("IsFailed", IsFailed);

            if (SendingDate != null && !SendingDate.isEmpty())
            {
                jsonObject.put("SendingDate", SendingDate);
            }

            // GroupId is written whenever it is non-null, even if it is empty, unlike the other
            // optional strings.
            if(GroupId != null)
            {
                jsonObject.put("GroupId", GroupId);
            }

            // A target of 0 is left out, so after a round trip a zero target cannot be told apart
            // from no target.
            if(DeeplinkTarget != 0)
            {
                jsonObject.put("TargetForm", DeeplinkTarget);
            }

            if(DeeplinkSource != DeeplinkSourceNone)
            {
                jsonObject.put("Source", DeeplinkSource);
            }

            if (CampaignId != null && !CampaignId.isEmpty()) {
                jsonObject.put("CampaignId", CampaignId);
            }

            if (CampaignRevisionId != null && !CampaignRevisionId.isEmpty()) {
                jsonObject.put("RevisionId", CampaignRevisionId);
            }

            if (CampaignRunId != null && !CampaignRunId.isEmpty()) {
                jsonObject.put("RunId", CampaignRunId);
            }

            if (GroupLabel != null && !GroupLabel.isEmpty()) {
                jsonObject.put("GroupLabel", GroupLabel);
            }

            return jsonObject.toString();
        } catch (Exception e)
        {
            Log.w(TAG, e.getMessage());
            return null;
        }
    }
}
