/*
 * Shows a four-button message box through NativeDialogsHelper under Robolectric. It checks which
 * labels land on which dialog buttons and what message TestApp.unity() records when one is
 * pressed.
 */
package com.cymeza.nativedialogs;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;

import com.cymeza.TestApp;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NativeDialogsHelperTest
{
    @Test
    public void clickSendsTheMessageBoxIdAndButton()
    {
        TestApp.start(null);
        ArrayList<String> buttons = new ArrayList<>(Arrays.asList("No", "Later", "Yes", "Never"));
        int id = new NativeDialogsHelper().messageBox("Quit?", "Leave the battle?", buttons, null, "Dlg", true);
        // Runs queued main-thread work so that the dialog exists before the latest one is fetched.
        ShadowLooper.idleMainLooper();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // With four labels, the first goes to the negative button, the second to neutral and the
        // third to positive. No button is checked for the fourth.
        assertEquals("No", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        assertEquals("Later", dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The receiver is the "Dlg" argument and the method is MessageBoxButtonClicked. The
        // payload is newline-separated: the word MessageBox, the id that messageBox returned, and
        // the pressed label.
        assertEquals(Arrays.asList("Dlg.MessageBoxButtonClicked(MessageBox\n" + id + "\nYes)"), TestApp.unity());
    }
}
