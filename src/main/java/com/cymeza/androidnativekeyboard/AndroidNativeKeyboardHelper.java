/*
 * Shows a native text-entry bar at the bottom of the Unity activity and reports its outcome to
 * Unity through UnitySendMessage. Callers first set a receiver object, callback names, limits,
 * styles and per-id button settings. They then call Open, which builds the window on the UI thread
 * from that state and starts a GetKeyboardSizeTask to report the field's screen y. Every closing
 * path (a button, Done, a touch on the bar, Back, Close) ends in CloseWindow, which removes the
 * window, re-enables Open and later reapplies fullscreen system-UI flags. GetKeyboardSize and
 * SetCaretToEnd instead act on whichever EditText FindObjectHelper finds among the window views.
 */
package com.cymeza.androidnativekeyboard;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AndroidNativeKeyboardHelper
{
   private static final String Tag               = "AndroidKeyboardHelper";
   private static final String DefaultButtonName = "Button";
   private static final String Drawable          = "drawable";
   private static final String Styles            = "style";
   /**
    * Codes for Open's inputType argument, matched in SetInputType; any other value gives plain
    * single-line text.
    */
   private static final int    SingleLineType    = 1,
                               MultiLineType     = 2,
                               PasswordType      = 3,
                               NumberType        = 4;
   /**
    * Bit flags OR-ed into Open's buttons argument and also used as the ids looked up in
    * mButtonsSettings; for example buttons = 5 (1 | 4) shows the Ok and Copy buttons.
    */
   private static final int    OkButton          = 1, 
                               CancelButton      = 1 << 1, 
                               CopyButton        = 1 << 2;
   private static final int    ColorWhite        = 0xFFFFFFFF;
   private static final int    ColorBlack        = 0xFF000000;
   /**
    * One shared thread whose only use here is delaying the system-UI refresh after a close.
    */
   private final static ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();

   private Button              mLastButton;

   private ViewGroup           mWindowLayout;
   private ExtendedEditText    mTextInput;
   private WindowManager       mWindowManager;

   /**
    * Name of the Unity GameObject that gets every message; each send is skipped while this or the
    * relevant callback name is null.
    */
   private String              mReceiver                 = null;
   private String              mOnScreenCallback         = null;
   private String              mOnSizeChangeCallback     = null;
   private String              mOnCloseKeyboardCallback  = null;
   private ArrayList<ButtonSettings> mButtonsSettings;
   /**
    * Open guard: false from the moment Open accepts a call until CloseWindow's UI-thread step
    * runs, volatile because Open may be called from a non-UI thread.
    */
   private volatile boolean    mCanShowKeyboard          = true;
   private int                 mMaxLines;
   private int                 mMaxLength;
   /**
    * Milliseconds CloseWindow waits before restoring the system UI.
    */
   private int                 mUpdateUIDelay;

   /**
    * Resource ids resolved by SetStyle; 0 means unset or not found and selects the built-in
    * default look instead.
    */
   private int                 ButtonBackgroundResources;
   private int                 ButtonStyleResources;
   private int                 InputBackgroundResources;

   private View mDecorView;
   /**
    * Flags last applied by updateSystemUI, which its visibility listener compares against.
    */
   private int  mUIFlags;
   /**
    * Measurement started by GetKeyboardSize; while non-null further requests are dropped, and
    * ResetTask clears it when the task finishes.
    */
   private volatile GetKeyboardSizeTask mTask;

   private static AndroidNativeKeyboardHelper _instance = null;

   /**
    * Lazily creates the shared instance; GetKeyboardSizeTask reaches back through this to call
    * ResetTask.
    */
   public static AndroidNativeKeyboardHelper InitInstance()
   {
      if (_instance == null)
      {
         _instance = new AndroidNativeKeyboardHelper();
      }

      return _instance;
   }

   /**
    * Defaults: at most five lines, 140 characters and a 1500 ms delay before the system UI is
    * restored.
    */
   public AndroidNativeKeyboardHelper()
   {
      mButtonsSettings  = new ArrayList();
      mMaxLines         = 5;
      mMaxLength        = 140;
      mUpdateUIDelay    = 1500;
      mUIFlags          = 0;
   }

   public void Open(final String currentMessage, final int buttons, final int inputType)
   {
      // A second Open while the bar is up is ignored, not queued.
      if (!mCanShowKeyboard)
      {
         return;
      }
      
      // Cleared before posting so a call that arrives before the UI thread runs the Runnable is
      // also rejected.
      mCanShowKeyboard = false;
      UnityPlayer.currentActivity.runOnUiThread(new Runnable()
      {
         @Override
         public void run()
         {
            ShowWindow(currentMessage, buttons, inputType);

            // This task is not stored in mTask, so GetKeyboardSize's guard does not see it; it
            // reports to the size-change callback.
            GetKeyboardSizeTask task = new GetKeyboardSizeTask(mTextInput, mReceiver, mOnSizeChangeCallback);
            task.execute();
         }
      });
   }

   public void SetReceiver(String receiver)
   {
      mReceiver = receiver;
   }

   public void SetScreenClickCallback(String callBackName)
   {
      mOnScreenCallback = callBackName;
   }

   public void SetCloseKeyboardCallback(String callBackName)
   {
      mOnCloseKeyboardCallback = callBackName;
   }

   public void SetOnSizeChangeCallback(String callBackName)
   {
      mOnSizeChangeCallback = callBackName;
   }

   public void SetMaxLines(int maxLines)
   {
      // Negative values clamp to 0; the limit is read when ShowWindow builds the filters, so it
      // applies from the next Open, and with 0 every typed newline becomes a space.
      mMaxLines = Math.max(0, maxLines);
   }

   public void SetMaxLength(int maxLength)
   {
      // Clamped like max lines; with 0 the length filter refuses any inserted text. Takes effect
      // on the next Open.
      mMaxLength = Math.max(0, maxLength);
   }

   public void SetButtonParams(int id, String text, String callback)
   {
      if (mButtonsSettings == null)
         mButtonsSettings = new ArrayList<ButtonSettings>();

      // -1 means no entry has this id, so a new one is appended; otherwise the existing entry's
      // text and callback are overwritten in place.
      int index = FindButtonIndex(id);
      if (index == -1)
      {
         mButtonsSettings.add(new ButtonSettings(id, text, callback));
      }
      else
      {
         mButtonsSettings.get(index).ChangeSettings(text, callback);
      }
   }

   /**
    * Each name is looked up in the app's own package; an empty string keeps the previous id, and
    * an unknown name yields 0 from getIdentifier, which selects the default look at the next Open.
    */
   public void SetStyle(String input, String button, String buttonBackground)
   {
      Resources res = UnityPlayer.currentActivity.getResources();

      if (!input.isEmpty())
         InputBackgroundResources = res.getIdentifier(input, Drawable, UnityPlayer.currentActivity.getPackageName());

      if (!button.isEmpty())
         ButtonStyleResources = res.getIdentifier(button, Styles, UnityPlayer.currentActivity.getPackageName());

      if (!buttonBackground.isEmpty())
         ButtonBackgroundResources = res.getIdentifier(buttonBackground, Drawable, UnityPlayer.currentActivity.getPackageName());
   }

   /**
    * Acts on the first EditText FindObjectHelper finds among the window views, which is not
    * necessarily mTextInput.
    */
   public void SetCaretToEnd()
   {
      FindObjectHelper.FindAndRunMethod(new KeyboardHelper()
      {
         @Override
         public void run(EditText txt)
         {
            SetCaretPositionToEnd(txt);
         }             
      });
   }
   
   /**
    * Measures the found field's top y and sends it to receiver.method, separate from the receiver
    * and callbacks set on this instance.
    */
   public void GetKeyboardSize(final String receiver, final String method)
   {
      FindObjectHelper.FindAndRunMethod(new KeyboardHelper()
      {
         @Override
         public void run(final EditText txt)
         {
            if (txt == null)
            {
               return;
            }
           
            Log.i(Tag, "Found target EditText");
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() 
            {
               @Override
               public void run() 
               {
                  // Only one measurement runs at a time; later calls are dropped until the task's
                  // onPostExecute resets mTask.
                  if (AndroidNativeKeyboardHelper.this.mTask != null)
                  {
                     return;
                  }
                  
                  AndroidNativeKeyboardHelper.this.mTask = new GetKeyboardSizeTask(txt, receiver, method);
                  AndroidNativeKeyboardHelper.this.mTask.execute();
               }
            });
         }             
      });
   }

   /**
    * The close callback reads the text before CloseWindow removes the view.
    */
   public void Close()
   {
      //call close method
      if(mOnCloseKeyboardCallback != null && mReceiver != null && mTextInput != null)
         UnityPlayer.UnitySendMessage(mReceiver, mOnCloseKeyboardCallback, mTextInput.getText().toString());

      CloseWindow();
   }
   
   public void ResetTask()
   {
      mTask = null;
   }

   /**
    * Linear search returning the first entry whose Id matches, or -1.
    */
   private int FindButtonIndex(int id)
   {
      for (int i = 0; i < mButtonsSettings.size(); i++)
      {
         if (mButtonsSettings.get(i).Id == id)
            return i;
      }

      return -1;
   }

   /**
    * Builds the bar (field plus any configured buttons), wires its listeners and adds it as a
    * window; must run on the UI thread.
    */
   private void ShowWindow(String currentMessage, int buttons, int inputType)
   {
      mWindowManager = (WindowManager) UnityPlayer.currentActivity.getSystemService(Context.WINDOW_SERVICE);

      // Full width, content height, anchored to the bottom; SOFT_INPUT_STATE_ALWAYS_VISIBLE asks
      // for the soft keyboard to show when the window gets focus.
      WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                  WindowManager.LayoutParams.MATCH_PARENT,
                  WindowManager.LayoutParams.WRAP_CONTENT,
                  WindowManager.LayoutParams.TYPE_APPLICATION,
                  WindowManager.LayoutParams.FLAG_SPLIT_TOUCH,
                  PixelFormat.TRANSLUCENT
            );

      params.gravity = Gravity.BOTTOM;
      params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;

      LinearLayout layout = new LinearLayout(UnityPlayer.currentActivity);
      layout.setOrientation(LinearLayout.HORIZONTAL);

      LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      layout.setLayoutParams(layoutParams);

      mTextInput = new ExtendedEditText(UnityPlayer.currentActivity);
      // Weight 1 lets the field take the width the buttons leave over.
      LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
      lp.gravity = Gravity.CENTER_VERTICAL;
      mTextInput.setLayoutParams(lp);
      SetTextInputStyle(mTextInput);
      SetInputType(mTextInput, inputType);

      // The caret starts at the end of the initial text.
      if (currentMessage != null)
      {
         mTextInput.setText(currentMessage);
         mTextInput.setSelection(currentMessage.length());
      }

      // Filters are installed after setText, so the initial message is not cut to the length or
      // line limits.
      SetCustomFilters(mTextInput);
      layout.addView(mTextInput);

      // Buttons are always added in the order Ok, Cancel, Copy; a set bit without a matching
      // SetButtonParams entry adds nothing.
      if ((buttons & OkButton) == OkButton)
         AddButton(OkButton, layout, UnityPlayer.currentActivity);

      if ((buttons & CancelButton) == CancelButton)
         AddButton(CancelButton, layout, UnityPlayer.currentActivity);

      if ((buttons & CopyButton) == CopyButton)
         AddButton(CopyButton, layout, UnityPlayer.currentActivity);

      mWindowLayout = layout;

      // A long press pastes clipboard text at the end and consumes the event; with an empty
      // clipboard it returns false so the default long-press handling runs.
      mTextInput.setOnLongClickListener(new View.OnLongClickListener()
      {
         @Override
         public boolean onLongClick(View v)
         {
            CharSequence clip = ((ClipboardManager)UnityPlayer.currentActivity.getSystemService(Context.CLIPBOARD_SERVICE)).getText();

            if (clip != null && clip.length() > 0)
            {
               mTextInput.append(clip);
               mTextInput.setSelection(mTextInput.length());
               return true;
            }

            return false;
         }
      });

      mTextInput.setOnKeyListener(new View.OnKeyListener()
      {
         @Override
         public boolean onKey(View v, int keyCode, KeyEvent event)
         {
            // Back while the bar is open goes through Close, so the close callback fires with the
            // current text.
            if (mWindowLayout != null && keyCode == KeyEvent.KEYCODE_BACK)
            {
               //call close method
               Close();

               return true;
            }

            return false;
         }
      });

      // A touch that reaches the layout itself sends the current text to the screen callback and
      // closes the bar.
      mWindowLayout.setOnTouchListener(new View.OnTouchListener()
      {
         @Override
         public boolean onTouch(View v, MotionEvent event)
         {
            //send callback
            if(mOnScreenCallback != null && mReceiver != null && mTextInput != null)
               UnityPlayer.UnitySendMessage(mReceiver, mOnScreenCallback, mTextInput.getText().toString());

            CloseWindow();

            return true;
         }
      });

      mTextInput.setOnEditorActionListener(new TextView.OnEditorActionListener()
      {
         @Override
         public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
         {
            // Done sends the same callback as a touch; returning false leaves the default Done
            // handling in place.
            if (actionId == EditorInfo.IME_ACTION_DONE)
            {
               //send callback
               if(mOnScreenCallback != null && mReceiver != null && mTextInput != null)
                  UnityPlayer.UnitySendMessage(mReceiver, mOnScreenCallback, mTextInput.getText().toString());

               CloseWindow();
            }

            return false;
         }
      });

      mWindowManager.addView(mWindowLayout, params);
   }

   private void SetInputType(EditText text, int inputType)
   {
      // Also the result for unknown codes.
      int type = InputType.TYPE_CLASS_TEXT;
      switch (inputType)
      {
         case SingleLineType:
         {
            type = InputType.TYPE_CLASS_TEXT;
            break;
         }
         case MultiLineType:
         {
            type = InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_CLASS_TEXT;
            break;
         }
         case PasswordType:
         {
            type = InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT;
            break;
         }
         case NumberType:
            type = InputType.TYPE_CLASS_NUMBER;
            break;
      }

      text.setInputType(type);
   }

   private void SetTextInputStyle(EditText editText)
   {
      editText.setTextColor(ColorBlack);

      // A custom drawable replaces the default border entirely.
      if (InputBackgroundResources != 0)
         editText.setBackgroundResource(InputBackgroundResources);
      else
         SetDefaultInputStyle(editText);
   }

   private void SetCustomFilters(EditText editText)
   {
      // Filters run in array order, so the newline filter only sees what the length filter let
      // through.
      final InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(mMaxLength);
      final InputFilter newLineFilter = new InputFilter() 
      {
         private int GetNewLineAtString(CharSequence input)
         {
            int cnt = 0;

            for (int i = 0; i < input.length(); i++)
            {
               if (input.charAt(i) == '\n')
                  cnt++;
            }

            return cnt;
         }

         public CharSequence filter(CharSequence source, int start, int end,
               Spanned dest, int dstart, int dend)
         {
            // Counts the newlines in the current text that stay, leaving out any inside the range
            // being replaced.
            int newLineCount = GetNewLineAtString(editText.getText()) - GetNewLineAtString(dest.subSequence(dstart, dend));
            StringBuilder builder = new StringBuilder(end - start);

            for (int i = start; i < end; i++)
            {
               char currentChar = source.charAt(i);
               if (currentChar == '\n')
               {
                  newLineCount++;

                  // Example with mMaxLines = 5: four newlines already present, a typed newline
                  // makes the count 5 ≥ 5 and becomes a space, so the field holds at most five
                  // lines; pasted text is checked one newline at a time.
                  if (newLineCount >= mMaxLines)
                     builder.append(' ');
                  else
                     builder.append(currentChar);
               }
               else
               {
                  builder.append(currentChar);
               }
            }

            // Spans from the source are copied onto the rewritten text so styled input keeps them.
            if (source instanceof Spanned) 
            {
               SpannableString sp = new SpannableString(builder);
               TextUtils.copySpansFrom(
                     (Spanned) source, 
                     start, 
                     builder.length(), 
                     null, 
                     sp, 
                     0
                     );
               return sp;
            } else {
               return builder;
            }
         }
      };

      editText.setFilters(new InputFilter[] { lengthFilter, newLineFilter });
   }

   /**
    * Adds nothing when no settings exist for the id.
    */
   private void AddButton(int id, LinearLayout layout, Context cont)
   {
      if (mButtonsSettings == null)
         return;

      int index = FindButtonIndex(id);
      if (index == -1)
         return;

      final ButtonSettings settings = mButtonsSettings.get(index);

      // The themed context applies the style id from SetStyle to the new button.
      final Button btn = new Button(new ContextThemeWrapper(cont, ButtonStyleResources));

      if(ButtonBackgroundResources != 0)
         btn.setBackgroundResource(ButtonBackgroundResources);
      else
         SetDefaultButtonStyle(btn);

      LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      lp.gravity = Gravity.BOTTOM;
      lp.setMargins(15, 0, 0, 0);
      btn.setLayoutParams(lp);
      btn.setAllCaps(false);
      // A null text falls back to "Button".
      btn.setText(settings.Text == null ? DefaultButtonName : settings.Text);

      btn.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            //call callback
            if(settings.Callback != null && mReceiver != null && mTextInput != null)
               UnityPlayer.UnitySendMessage(mReceiver, settings.Callback, mTextInput.getText().toString());

            CloseWindow();
         }
      });

      layout.addView(btn);
      mLastButton = btn;
   }

   /**
    * Runs on the UI thread. With no window open it skips the removal but still schedules the UI
    * refresh and re-enables Open.
    */
   private void CloseWindow()
   {
      UnityPlayer.currentActivity.runOnUiThread(new Runnable()
      {
         @Override
         public void run()
         {
            if (mWindowLayout != null)
            {
               // Focus is dropped and the keyboard hidden while the field is still attached, since
               // hiding uses its window token.
               mTextInput.setFocusable(false);
               mTextInput.setFocusableInTouchMode(false);
               InputMethodManager imm = ((InputMethodManager)UnityPlayer.currentActivity.getSystemService(Context.INPUT_METHOD_SERVICE));
               imm.hideSoftInputFromWindow(mTextInput.getWindowToken(), 0);
               mWindowManager.removeView(mWindowLayout);
               // Null marks the bar as closed for the Back listener and the delayed refresh below.
               mWindowLayout = null;
            }

            worker.schedule(new Runnable() 
            {
               @Override
               public void run() 
               {
                  // If Open showed a new bar during the delay, mWindowLayout is set again and the
                  // refresh is skipped.
                  if (mWindowLayout == null)
                  {
                     UnityPlayer.currentActivity.runOnUiThread(new Runnable()
                     {
                        @Override
                        public void run()
                        {
                           updateSystemUI();
                        }
                     });
                  }
               }
            }, mUpdateUIDelay, TimeUnit.MILLISECONDS);
           
            // Open is accepted again only after this UI-thread step.
            mCanShowKeyboard = true;
         }
      });
   }

   /**
    * Applies fullscreen system-UI flags to the activity's decor view and installs a listener that
    * reapplies them when the visibility changes.
    */
   private void updateSystemUI()
   {
      mDecorView = UnityPlayer.currentActivity.getWindow().getDecorView();

      mDecorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener()
      {
         @Override
         public void onSystemUiVisibilityChange(int visibility)
         {
            // Visibility 0 (bars shown) or the flags just applied are left alone; any other value
            // triggers a reapply.
            if (visibility == View.SYSTEM_UI_FLAG_VISIBLE || visibility == mUIFlags)
            {
               return;
            }

            // This listener is detached for the nested call and then set back, replacing the new
            // listener that call installs.
            mDecorView.setOnSystemUiVisibilityChangeListener(null);
            updateSystemUI();
            mDecorView.setOnSystemUiVisibilityChangeListener(this);
         }
      });

      if (mDecorView == null)
      {
         return;
      }

      // On KitKat and later the navigation bar is hidden too, and immersive-sticky lets a swipe
      // show the bars only briefly.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
      {
         mUIFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
               | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
               | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide navigation bar
               | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
               | View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
      }
      else
      {
         mUIFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN
               | View.SYSTEM_UI_FLAG_LOW_PROFILE;
      }

      mDecorView.setSystemUiVisibility(mUIFlags);
   }

   /**
    * Posted to the UI thread because the view may only be changed there.
    */
   private void SetCaretPositionToEnd(final EditText txt)
   {
      UnityPlayer.currentActivity.runOnUiThread(new Runnable() 
      {
         @Override
         public void run() 
         {
            txt.setSelection(txt.length());
         }
      });
   }
   
   /**
    * Default look when no button background is set: 18 sp text on a white background.
    */
   private void SetDefaultButtonStyle(Button btn)
   {
      btn.setTextSize(18);
      btn.setBackgroundColor(ColorWhite);
   }

   /**
    * Default look when no input background is set: white fill, 10/5 px padding and a 5 px colored
    * border.
    */
   private void SetDefaultInputStyle(EditText input)
   {
      input.setBackgroundColor(ColorWhite);
      input.setPadding(10, 5, 10, 5);
      GradientDrawable gd = new GradientDrawable();
      gd.setColor(ColorWhite);
      gd.setStroke(5, Color.parseColor("#FFF39C12"));
      input.setBackground(gd);
   }
}
