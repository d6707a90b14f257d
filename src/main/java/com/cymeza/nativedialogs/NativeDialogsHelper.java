/*
 * Shows a native Android alert dialog on behalf of the Unity side and reports back which button
 * was pressed. messageBox picks a random int id, posts the dialog construction to the UI thread
 * and returns the id at once, before the dialog exists. Each button gets a ButtonOnClickListener
 * holding that id, the button label and the receiver name. A click sends a three-line text payload
 * to the receiver's MessageBoxButtonClicked method.
 */
package com.cymeza.nativedialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Random;

public final class NativeDialogsHelper
{
    private static final String METHOD_NAME = "MessageBox";
    private static final String MESSAGE_BOX_CLICKED = "MessageBoxButtonClicked";

    public int messageBox(final String caption, final String message, final ArrayList buttons, final ArrayList options, final String receiver, final boolean cancelable)
    {
        final Random random = new Random();
        // The id is any random int, negative values included, and is the only value the caller can
        // use to match a later click callback to this call.
        final int uid = random.nextInt();
        // Dialogs must be built and shown on the UI thread, so this method returns before the
        // dialog appears.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Activity currentActivity = UnityPlayer.currentActivity;
                AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(currentActivity, android.R.style.Theme_DeviceDefault));

                if (caption != null)
                    builder.setTitle(caption);

                if (message != null)
                    builder.setMessage(message);

                // When the user cancels the dialog instead of pressing a button, no click listener
                // runs and nothing is sent to the receiver.
                builder.setCancelable(cancelable);

                if (buttons != null)
                {
                    int size = buttons.size();
                    // The list is mapped by position: element 0 becomes the negative button, 1 the
                    // neutral and 2 the positive, so ["No","Later","Yes"] yields all three and any
                    // elements past the third are ignored. Each element must be a String or the
                    // cast throws.
                    if (size >= 1)
                        builder.setNegativeButton((String)buttons.get(0), new ButtonOnClickListener(uid, (String)buttons.get(0), receiver));

                    if (size >= 2)
                        builder.setNeutralButton((String)buttons.get(1), new ButtonOnClickListener(uid, (String)buttons.get(1), receiver));

                    if (size >= 3)
                        builder.setPositiveButton((String)buttons.get(2), new ButtonOnClickListener(uid, (String)buttons.get(2), receiver));
                }

                builder.show();
            }
        });
        return uid;
    }

    private class ButtonOnClickListener implements DialogInterface.OnClickListener
    {
        private int mUid;
        private String mName;
        private String mReceiver;

        public ButtonOnClickListener(int uid, String buttonName, String receiver)
        {
            mUid = uid;
            mName = buttonName;
            mReceiver = receiver;
        }

        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            // With a null receiver, clicks only close the dialog.
            if (mReceiver != null)
                UnityPlayer.UnitySendMessage(mReceiver, MESSAGE_BOX_CLICKED, CreateCallbackData(mUid, mName));
        }

        private String CreateCallbackData(int uid, String name)
        {
            // For uid 42 and label "OK" this yields "MessageBox\n42\nOK". A label that contains a
            // newline adds extra lines to the payload.
            return METHOD_NAME + '\n' + uid + '\n' + name;
        }
    }
}
