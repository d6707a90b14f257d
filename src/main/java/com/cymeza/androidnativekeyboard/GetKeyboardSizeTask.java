/*
 * Polls a field's on-screen y in the background until it stops changing, then sends the last value
 * to Unity and clears the helper's mTask.
 */
package com.cymeza.androidnativekeyboard;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.EditText;

import com.unity3d.player.UnityPlayer;

public class GetKeyboardSizeTask extends AsyncTask<Void, Void, Integer>
{
   private static final String Tag  = "GetKeyboardSizeTask";
   
   private final EditText mText;
   private final String mReceiverName;
   private final String mMethodName;

   public GetKeyboardSizeTask(EditText text, String receiverName, String methodName)
   {
      mText = text;
      mMethodName = methodName;
      mReceiverName = receiverName;
   }
   
   @Override
   protected Integer doInBackground(Void... params)
   {
      int position = -1;
      int attempt = 20;
      
      try
      {
         while(mText.isShown())
         {
            int[] location = new int[2];
            mText.getLocationOnScreen(location);
   
            int newPosition = location[1];
           
            if (newPosition > position || attempt-- > 0) 
            {
               try
               {
                  Thread.sleep(100);
               }
               catch (InterruptedException e)
               {
                  e.printStackTrace();
               }
               
               position = newPosition;
            }
            else
            {
               break;
            } 
         }
      }
      catch(Exception ex)
      {
         Log.e(Tag, ex.getMessage());
      }
      
      return position;
   }

   @Override
   protected void onPostExecute(Integer position)
   {
      try
      {
         // Sends only when the field is still showing and a positive y was measured.
         if (mText != null && mText.isShown() && position > 0)
         {
            if (mReceiverName != null && mMethodName != null)
               UnityPlayer.UnitySendMessage(mReceiverName, mMethodName, position.toString());

            Log.i(Tag, "Send keyboard top y position: " + position);
         }
      }
      catch(Exception ex)
      {
         Log.e(Tag, ex.getMessage());
      }
      
      AndroidNativeKeyboardHelper.InitInstance().ResetTask();
   }
};
