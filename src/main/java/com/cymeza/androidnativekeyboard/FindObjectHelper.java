/*
 * Finds the first EditText in any window of the app by reading the window manager's private
 * root-view list through reflection, then runs a callback on it on the UI thread. FindAndRunMethod
 * tries the WindowManagerGlobal field first and falls back to the WindowManagerImpl route. It then
 * walks each root ViewGroup depth-first and stops after the first match. If no list or no EditText
 * is found the callback is not run; reflection and callback errors are logged, not thrown.
 */
package com.cymeza.androidnativekeyboard;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class FindObjectHelper
{
   private static final String Tag = "FindObjectHelper";

   public static void FindAndRunMethod(final KeyboardHelper method)
   {
      UnityPlayer.currentActivity.runOnUiThread(new Runnable() 
      {
         @Override
         public void run() 
         {
            Object found;
            try
            {
               // The fallback route is tried only when the first one returns null.
               found = TryFindViewInWindowManagerGlobal();
               if (found == null)
                  found = TryFindViewInWindowManagerImpl();

               if (found == null)
                  return;

               // The views field is an ArrayList on some platform versions and an array on others,
               // so both shapes are walked the same way.
               if (found instanceof ArrayList<?>)
               {
                  ArrayList<?> rootViews = (ArrayList<?>)found;
                  if (rootViews != null)
                  {
                     for (int i = 0; i < rootViews.size(); i++)
                     {
                        // Only ViewGroup roots are searched; the callback runs for the first
                        // match, then the loop stops.
                        EditText editText = rootViews.get(i) instanceof ViewGroup ? FindEditText((ViewGroup) rootViews.get(i)) : null;

                        if (editText != null)
                        {
                           method.run(editText);
                           break;
                        }
                     }
                  }
               } 
               else if (found instanceof Object[])
               {   
                  Object[] rootViews = (Object[])found;
                  if (rootViews != null)
                  {
                     for (int i = 0; i < rootViews.length; i++)
                     {
                        EditText editText = rootViews[i] instanceof ViewGroup ? FindEditText((ViewGroup) rootViews[i]) : null;

                        if (editText != null)
                        {
                           method.run(editText);
                           break;
                        }
                     }
                  }
               }
            }
            catch(Exception ex)
            {
               Log.w(Tag, "FindAndRunMethod, error: " + ex.getMessage());
            }
         }
      });
   }

   /**
    * Pre-order depth-first search in child order, returning the first EditText or null.
    */
   private static EditText FindEditText(ViewGroup viewGroup)
   {
      for (int i = 0; i < viewGroup.getChildCount(); i++)
      {
         View child = viewGroup.getChildAt(i);

         if (child instanceof EditText)
         {
            return (EditText)child;
         }
         else if (child instanceof ViewGroup)
         {
            EditText text =  FindEditText((ViewGroup)child);
            if (text != null)
               return text;
         }
      }

      return null;
   }
   
   /**
    * Reads the mViews field of the WindowManagerGlobal singleton; returns null on any reflection
    * failure.
    */
   private static Object TryFindViewInWindowManagerGlobal()
   {
      try 
      {
         Class<?> windowManagerGlobalClass = Class.forName("android.view.WindowManagerGlobal");
         Object instance = windowManagerGlobalClass.getMethod("getInstance").invoke(null);
         Field mViews = windowManagerGlobalClass.getDeclaredField("mViews");
         mViews.setAccessible(true);
         return mViews.get(instance);
       } 
       catch (Exception ex) 
       {
          Log.w(Tag, "TryFindViewInWindowManagerGlobal, error: " + ex.getMessage());
          return null;
       }
   }

   /**
    * Reads mWindowManager from the superclass of Window$LocalWindowManager on the activity's
    * window service, then that object's WindowManagerImpl.mViews; returns null on failure.
    */
   private static Object TryFindViewInWindowManagerImpl()
   {
      try
      {
         Field windowManagerGlobalField = Class.forName("android.view.Window$LocalWindowManager").getSuperclass().getDeclaredField("mWindowManager");
         windowManagerGlobalField.setAccessible(true);
         Object windowManagerGlobal = windowManagerGlobalField.get(UnityPlayer.currentActivity.getSystemService(Context.WINDOW_SERVICE));
         Field viewsField = Class.forName("android.view.WindowManagerImpl").getDeclaredField("mViews");
         viewsField.setAccessible(true);
         return viewsField.get(windowManagerGlobal);
      }
      catch (Exception ex)
      {
         Log.w(Tag, "TryFindViewInWindowManagerImpl, error:" + ex.getMessage());
         return null;
      }
   }
}
