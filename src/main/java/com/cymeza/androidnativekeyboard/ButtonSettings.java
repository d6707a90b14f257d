/*
 * Mutable holder for one button's id, label and Unity callback name, updated in place by
 * SetButtonParams.
 */
package com.cymeza.androidnativekeyboard;

public class ButtonSettings
{
   public String Text;
   public String Callback;
   public int    Id;

   public ButtonSettings(int id, String text, String callback)
   {
      Id = id;
      ChangeSettings(text, callback);
   }

   public void ChangeSettings(String text, String callback)
   {
      Text = text;
      Callback = callback;
   }
}
