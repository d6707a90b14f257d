/*
 * Drives the native keyboard window the way Unity does. The helper gets a receiver, callbacks and
 * button settings, Open shows a window through the main looper, and the newest view in the shadow
 * window manager is taken as that window. Its children are read in order, the field first and then
 * the buttons. What reaches Unity, in "receiver.method(text)" form, shows which callback each way
 * out of the window fired.
 */
package com.cymeza.androidnativekeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.SystemClock;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

import com.cymeza.TestApp;

import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class AndroidNativeKeyboardHelperTest
{
    private Activity mActivity;
    private final AndroidNativeKeyboardHelper mHelper = new AndroidNativeKeyboardHelper();

    @Before
    public void startGame()
    {
        mActivity = TestApp.start(null).get();
        mHelper.SetReceiver("Kb");
        mHelper.SetScreenClickCallback("OnScreen");
        mHelper.SetCloseKeyboardCallback("OnClose");
        // Ids are the bits used in Open's button mask; id 4 has no label and is expected to show
        // the text "Button".
        mHelper.SetButtonParams(1, "OK", "OnOk");
        mHelper.SetButtonParams(2, "Cancel", "OnCancel");
        mHelper.SetButtonParams(4, null, "OnCopy");
    }

    private List<View> windows()
    {
        ShadowWindowManagerImpl manager = Shadow.extract(mActivity.getSystemService(Context.WINDOW_SERVICE));
        return manager.getViews();
    }

    private ViewGroup open(String text, int buttons, int inputType)
    {
        mHelper.Open(text, buttons, inputType);
        // Open posts its work, so the looper is drained before the window list is read.
        ShadowLooper.idleMainLooper();
        return (ViewGroup) windows().get(windows().size() - 1);
    }

    private static EditText field(ViewGroup window)
    {
        return (EditText) window.getChildAt(0);
    }

    private String lastMessage()
    {
        List<String> sent = TestApp.unity();
        return sent.get(sent.size() - 1);
    }

    @Test
    public void eachWayOutSendsTheTextToItsCallback()
    {
        int before = windows().size();
        ViewGroup window = open("hello", 1 | 2 | 4, 1);
        // A second Open while the window is up adds no window and keeps the first text.
        mHelper.Open("ignored", 1, 1);
        assertEquals(before + 1, windows().size());
        assertEquals("hello", field(window).getText().toString());
        assertEquals("OK", ((Button) window.getChildAt(1)).getText().toString());
        assertEquals("Cancel", ((Button) window.getChildAt(2)).getText().toString());
        assertEquals("Button", ((Button) window.getChildAt(3)).getText().toString());

        window.getChildAt(2).performClick();
        assertEquals("Kb.OnCancel(hello)", lastMessage());
        assertEquals(before, windows().size());

        // The editor's done action goes to the screen-click callback.
        field(open("done", 1, 1)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Kb.OnScreen(done)", lastMessage());

        window = open("touch", 1, 1);
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals("Kb.OnScreen(touch)", lastMessage());

        // Back reaches the field as a pre-IME key event, which ExtendedEditText hands to its key
        // listener; the close callback fires and the window goes away.
        field(open("back", 1, 1)).onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("Kb.OnClose(back)", lastMessage());
        assertEquals(before, windows().size());
    }

    @Test
    public void buttonMaskShowsOnlyFlaggedButtonsThatHaveSettings()
    {
        mHelper.SetButtonParams(1, "Send", "OnSend");
        // Mask 1|4|8 is 13: buttons 1 and 4 are flagged and have settings, but bit 8 has none, so
        // the window holds the field and two buttons.
        ViewGroup window = open("", 1 | 4 | 8, 1);
        assertEquals(3, window.getChildCount());
        assertEquals("Send", ((Button) window.getChildAt(1)).getText().toString());
        window.getChildAt(1).performClick();
        assertEquals("Kb.OnSend()", lastMessage());
    }

    @Test
    public void inputRulesCutLengthLimitLinesAndSetTheType()
    {
        mHelper.SetMaxLines(2);
        EditText multiLine = field(open("", 0, 2));
        multiLine.append("a\nb\nc");
        // With at most two lines, the break that would start a third line is expected to turn into
        // a space.
        assertEquals("a\nb c", multiLine.getText().toString());
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE, multiLine.getInputType());
        mHelper.Close();

        mHelper.SetMaxLength(3);
        EditText number = field(open("", 0, 4));
        number.append("12345");
        assertEquals("123", number.getText().toString());
        assertEquals(InputType.TYPE_CLASS_NUMBER, number.getInputType());
        mHelper.Close();

        // By these assertions, type 2 is multi-line text, 3 is password, 4 is number, and an
        // unknown 9 is plain text.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, field(open("", 0, 3)).getInputType());
        mHelper.Close();
        assertEquals(InputType.TYPE_CLASS_TEXT, field(open("", 0, 9)).getInputType());
    }

    @Test
    public void styleNamesPickTheAppsLookAndUnknownNamesTheDefault()
    {
        mHelper.SetStyle("nords_shape_style", "nords_button_style", "nords_button_background_style");
        ViewGroup window = open("", 1, 1);
        // Known style names are expected to give the field a shape filled with 0xFFDCE8F5, and the
        // button a state-list background with white text.
        assertEquals(0xFFDCE8F5, ((GradientDrawable) field(window).getBackground()).getColor().getDefaultColor());
        Button button = (Button) window.getChildAt(1);
        assertTrue(button.getBackground() instanceof StateListDrawable);
        assertEquals(0xFFFFFFFF, button.getCurrentTextColor());
        mHelper.Close();

        mHelper.SetStyle("no_such_shape", "no_such_style", "no_such_background");
        window = open("", 1, 1);
        // Unknown names fall back to a white shape for the field and a plain white colour for the
        // button.
        assertEquals(0xFFFFFFFF, ((GradientDrawable) field(window).getBackground()).getColor().getDefaultColor());
        assertEquals(0xFFFFFFFF, ((ColorDrawable) window.getChildAt(1).getBackground()).getColor());
    }

    @Test
    public void caretMovesToTheEndAndTheFieldPositionIsReportedOnce() throws Exception
    {
        AndroidNativeKeyboardHelper helper = AndroidNativeKeyboardHelper.InitInstance();
        helper.Open("hello", 0, 1);
        ShadowLooper.idleMainLooper();
        EditText field = field((ViewGroup) windows().get(windows().size() - 1));
        field.setSelection(0);
        // The field's translation of 300 is what the size callback is expected to report.
        field.setTranslationY(300);

        // SetCaretToEnd posts its move, so the looper runs before the caret is read; 5 is the
        // length of "hello".
        helper.SetCaretToEnd();
        ShadowLooper.idleMainLooper();
        assertEquals(5, field.getSelectionStart());

        helper.GetKeyboardSize("Kb", "OnSize");
        helper.GetKeyboardSize("Kb", "OnSecondSize");
        // AsyncTasks run one at a time: the measurement Open started comes first.
        for (int i = 0; i < 200 && !TestApp.unity().contains("Kb.OnSize(300)"); i++)
        {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // Exactly one message is expected, so the second GetKeyboardSize request must get no
        // answer.
        assertEquals(Collections.singletonList("Kb.OnSize(300)"), TestApp.unity());
    }
}
