/*
 * Callback run on the EditText that FindObjectHelper finds.
 */
package com.cymeza.androidnativekeyboard;

import android.widget.EditText;

public interface KeyboardHelper
{
   void run(EditText txt);
}
