/*
 * Keys shared by the notification code. P_ names are read from push data maps, C_SERVER_ID also
 * names the server-id extra on the launch intent, and L_ names belong to local notification
 * intents. A changed value no longer matches payloads already sent by the server or intents
 * already pending.
 */
package com.cymeza.notifications;

public class NotificationKeys {

    //server: server settings
    public static final String P_EXTRA_ID               = "t";
    public static final String P_EXTRA_SOUND            = "sound";
    public static final String P_EXTRA_MESSAGE          = "message";
    public static final String RP_EXTRA_JSON            = "rp_json";
    /**
     * NotificationSender puts the server id under this name on the intent that opens the app.
     */
    public static final String C_SERVER_ID              = "cli";
    public static final String P_EXTRA_DATE             = "d";
    public static final String P_EXTRA_GROUP_LABEL      = "ab";
    public static final String P_EXTRA_GROUP_ID         = "gi";
    public static final String P_EXTRA_CAMPAIGN         = "ci";
    public static final String P_EXTRA_CAMPAIGN_RUN     = "cr";
    public static final String P_EXTRA_CAMPAIGN_REVISION= "re";

    //client: default (won't pass on server) settings
    public static final String L_MESSAGE_KEY = "message_key";
    public static final String L_SOUND_KEY   = "sound_key";
    public static final String L_TITLE_KEY   = "title_key";
    public static final String L_TYPE_KEY    = "type_key";
    public static final String L_TYPE_ID_KEY = "typeid_key";

    public static final String NOTIFICATION_SET_KEY = "notification_set";

    /**
     * One of the four keys a support push must carry to be handled as such.
     */
    public static final String P_SUPPORT_TICKET = "ti";
}
