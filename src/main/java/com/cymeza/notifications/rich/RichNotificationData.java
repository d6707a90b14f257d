/*
 * Holds one rich notification parsed from the rp_json JSON: a click deep link (d), a large icon
 * URL (r), an optional big image (iu) and action buttons (b). parse fills only those JSON fields;
 * Message, EnableSound, RawData and ServerId are set by the caller afterwards.
 */
package com.cymeza.notifications.rich;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RichNotificationData
{
    public static class ButtonData
    {
        //Button name
        public String Text;
        //Deep link
        public String Action;
        //Icon type
        public int IconId;
    }

    public static class ImageData
    {
        //Large image url
        public String ImageUrl;
        //Wrong url override
        public boolean UseDefault;
        //Will always reload image if true
        public boolean ForceLoad;
    }

    private static final String Tag = RichNotificationData.class.getSimpleName();

    /**
     * The original push map, kept so tracking can be logged after the notification is posted; when
     * it is null, that log is skipped.
     */
    public Map<String, String> RawData;

    public String IconUrl;
    public String Message;

    public boolean EnableSound;

    public ImageData ImageData;
    public List<ButtonData> Buttons;

    /**
     * Stays -1 unless the caller sets it; it is passed to click intents as the cli extra.
     */
    public int ServerId = -1;

    //Will call after some click on notification
    public String NotificationClickAction;

    /**
     * Returns null for invalid JSON or any other exception. Missing strings become null, missing
     * booleans false, and a missing icon id 0.
     */
    public static RichNotificationData parse(String data)
    {
        try
        {
            JSONObject jsonObject = new JSONObject(data);
            RichNotificationData notificationData = new RichNotificationData();

            //Deep link
            notificationData.NotificationClickAction = jsonObject.optString("d", null);
            //Large icon url
            notificationData.IconUrl = jsonObject.optString("r", null);

            //
            //Parse image data
            //
            JSONObject imageJson = jsonObject.optJSONObject("iu");
            // ImageData stays null when there is no iu object, which StyleBuilder reads as no big
            // image.
            if (imageJson != null)
            {
                notificationData.ImageData = new ImageData();
                notificationData.ImageData.ImageUrl = imageJson.optString("u", null);
                notificationData.ImageData.UseDefault = imageJson.optBoolean("d");
                notificationData.ImageData.ForceLoad = imageJson.optBoolean("f");
            }

            //
            //Parse buttons data
            //
            JSONArray buttonsArray = jsonObject.optJSONArray("b");
            if (buttonsArray != null)
            {
                // The list exists whenever b is an array, even if every entry is skipped, so it
                // can be empty.
                notificationData.Buttons = new ArrayList<ButtonData>();
                for (int i = 0; i < buttonsArray.length(); ++i)
                {
                    JSONObject buttonObject = buttonsArray.optJSONObject(i);
                    if (buttonObject == null)
                        continue;

                    ButtonData button = new ButtonData();
                    button.Text = buttonObject.optString("n", null);
                    // Entries that are not objects or have no n text are dropped; for example,
                    // [{"n":"Play"},{"n":""},5] yields one button.
                    if (button.Text == null || button.Text.isEmpty())
                        continue;

                    button.Action = buttonObject.optString("dl", null);
                    button.IconId = buttonObject.optInt("i");

                    notificationData.Buttons.add(button);
                }
            }

            return notificationData;
        } catch (Exception e)
        {
            Log.e(Tag, e.getMessage());
            return null;
        }
    }
}
