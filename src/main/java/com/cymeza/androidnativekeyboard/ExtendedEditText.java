package com.cymeza.androidnativekeyboard;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * The input field of the keyboard window. While the soft keyboard is up it takes Back before the
 * field sees it, so Back is handed to the field's key listener here.
 */
public class ExtendedEditText extends EditText
{
   private OnKeyListener mKeyListener;

   public ExtendedEditText(Context context)
   {
      super(context);
   }

   @Override
   public void setOnKeyListener(OnKeyListener listener)
   {
      super.setOnKeyListener(listener);
      mKeyListener = listener;
   }

   @Override
   public boolean onKeyPreIme(int keyCode, KeyEvent event)
   {
      if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && mKeyListener != null)
         return mKeyListener.onKey(this, keyCode, event);

      return super.onKeyPreIme(keyCode, event);
   }
}
