/*
 * Supplies rich notification data and images. TryParse pulls rp_json from a push map, and
 * loadImageFromUrlOrCached downloads a bitmap or serves it from a five-slot file cache. Each slot
 * i pairs the preference RichNotificationImage_i, which holds a URL, with an app file of the same
 * name. ImageExist finds or reserves a slot, and SaveToCache writes the file, evicting the oldest
 * one when all slots are taken. Settings and slots live in the preferences file named after the
 * package, and loading sets the static context that the file helpers read.
 */
package com.cymeza.notifications.rich;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class RichNotificationHelper
{
    private static final String ImageTag = "RichNotificationImage_";
    private static final String Tag = "RichNotificationHelper";

    private static Context mContext;

    //The max count of cached images
    private static final int mImageMaxCount = 5;

    private static final String CacheNotificationKey = "cache_notification_tag";

    //Enable/disable images caching
    public static void RichNotificationCaching(boolean enable, int touchHash_notUse)
    {
        Context context = UnityPlayer.currentActivity.getApplicationContext();
        if(context != null)
            SetCachePreference(context, enable);
    }

    /**
     * Returns null when the map or its rp_json entry is missing; otherwise it returns whatever
     * parse returns, which is null for bad JSON.
     */
    public static RichNotificationData TryParse(Map<String, String> data)
    {
        if(data == null)
            return null;

        String richPush = data.get("rp_json");
        if(richPush == null)
            return null;

        return RichNotificationData.parse(richPush);
    }

    /**
     * Notifications count as enabled until show_notification_tag is stored as false.
     */
    public static boolean IsNotificationEnabled(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return prefs.getBoolean("show_notification_tag", true);
    }

    public static int GetButtonIconByType(int iconType)
    {
        //If this method used - implement using
        return  0;
    }

    //
    //Better to call in separate thread
    //
    protected static Bitmap loadImageFromUrlOrCached(Context context, String imageUrl, boolean forceLoad)
    {
        // Must be set before the helpers below run, because they read mContext rather than a
        // parameter.
        mContext = context;

        //If forceLoad = true image will be loaded from internet always
        if(forceLoad)
            return loadBitmapFromUrl(imageUrl);

        //If caching is turned off - load image from internet
        if(!GetCachePreference(context))
            return loadBitmapFromUrl(imageUrl);

        // When the URL is not found, ImageExist claims the first free slot for it, so SaveToCache
        // below finds that slot by URL. A slot whose file can't be decoded, as after a failed
        // download, is loaded again, and a failed download is not saved.
        String imageName = ImageExist(context, imageUrl);
        Bitmap bitmap = imageName != null ? loadBitmapFromDevice(imageName) : null;
        if(bitmap != null)
            return bitmap;

        // When all five slots hold other URLs, ImageExist reserves nothing, and this download then
        // evicts the oldest file in SaveToCache.
        bitmap = loadBitmapFromUrl(imageUrl);
        if(bitmap != null)
            SaveToCache(context, bitmap, imageUrl);
        return bitmap;
    }

    private static Bitmap loadBitmapFromDevice(String imageName)
    {
        try
        {
            Log.i(Tag, "Start loading image from device. ImageName " + imageName);
            // BitmapFactory.decodeFile yields null for a missing or unreadable file, so a reserved
            // slot with no file simply reads as a miss.
            return BitmapFactory.decodeFile(mContext.getFilesDir() + "/" + imageName);
        } catch (Exception e)
        {
            Log.e(Tag, e.getMessage());
        }

        return null;
    }

    private static Bitmap loadBitmapFromUrl(String imageUrl)
    {
        Log.i(Tag, "Start loading image from URL : " + imageUrl);
        try
        {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection)url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            try (InputStream input = connection.getInputStream())
            {
                // Returns null when the response is not a decodable image; URL and network errors
                // are logged and also give null.
                return BitmapFactory.decodeStream(input);
            }
        } catch (Exception e)
        {
            Log.e(Tag, e.getMessage());
        }

        return null;
    }

    private static String ImageExist(Context context, String imageUrl)
    {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // Scans slots 1 to 5 in order and stops at the first empty one. Example: if slots 1 and 2
        // hold A and B, asking for C reserves slot 3 and returns null, while asking for B returns
        // RichNotificationImage_2.
        for(int i = 1; i <= mImageMaxCount; ++i)
        {
            String url = prefs.getString(ImageTag + i, null);
            if(url == null)
            {
                //If image not exists - add current image url key
                CreateSharedPreferenceString(context, ImageTag + i, imageUrl);
                return null;
            }

            if(url.equals(imageUrl))
                return ImageTag + i;
        }

        // All five slots hold other URLs, so nothing is reserved and SaveToCache will evict.
        return null;
    }

    private static void SaveToCache(Context context, Bitmap bitmap, String imageUrl)
    {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        String name = null;

        // Reuses the slot that holds or has reserved this URL. With no such slot, the file named
        // by GetOldestImage is overwritten and its slot then holds this URL.
        for(int i = 1; i <= mImageMaxCount; ++i)
        {
            if(prefs.getString(ImageTag + i, "").equals(imageUrl))
            {
                name = ImageTag + i;
                break;
            }
        }

        // With no matching slot, the oldest cached file is overwritten. GetOldestImage returns
        // null when the files directory has no cache files, and then nothing is saved.
        if(name == null)
            name = GetOldestImage();

        if(name == null) return;

        try
        {
            FileOutputStream out = mContext.openFileOutput(name, Context.MODE_PRIVATE);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

            out.flush();
            out.close();
            // The slot's URL is written only after the file is written, so an evicted slot then
            // points at the new URL; if writing throws, the preference is left unchanged.
            CreateSharedPreferenceString(context, name, imageUrl);
            Log.i(Tag, "Image [" + name + "] saved in cache ");
        } catch (Exception e)
        {
            Log.e(Tag, e.getMessage());
        }
    }

    private static String GetOldestImage()
    {
        File[] files = mContext.getFilesDir().listFiles(new FileFilter() {
            public boolean accept(File file) {
                return file.getName().contains(ImageTag);
            }
        });

        if(files == null)
            return null;

        // Picks the file with the smallest modification time; since saving rewrites a file, this
        // is the least recently saved slot.
        long lastMod = Long.MAX_VALUE;
        File current = null;
        for(File file : files)
            if(file.lastModified() < lastMod)
            {
                current = file;
                lastMod = file.lastModified();
            }

        return current == null ? null : current.getName();
    }

    private static void CreateSharedPreferenceString(Context context, String parameter, String value)
    {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(parameter, value);
        editor.apply();
    }

    private static boolean GetCachePreference(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // Caching stays off until RichNotificationCaching turns it on.
        return prefs.getBoolean(CacheNotificationKey, false);
    }

    private static void SetCachePreference(Context context, boolean enable)
    {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(CacheNotificationKey, enable);
        editor.apply();
    }
}
