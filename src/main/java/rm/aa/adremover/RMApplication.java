/*
 * On application start, ensures a single shared OooO0O0 instance exists, fills its OooO00o list
 * with strings parsed from a bundled asset, then registers an OooO0OO.OooO00o_2 activity lifecycle
 * callback.
 */
package rm.aa.adremover;

import OooO00o.OooO00o_2;

import OooO0Oo.OooO0O0;

import android.text.TextUtils;
import android.util.Log;

import com.cymeza.CustomApplication;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;

public class RMApplication extends CustomApplication {
    @Override
    public final void onCreate() {
        super.onCreate();
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads from each creating one.
        if (OooO0O0.OooO0O0 == null) {
            synchronized (OooO0O0.class) {
                if (OooO0O0.OooO0O0 == null) {
                    OooO0O0.OooO0O0 = new OooO0O0();
                }
            }
        }
        OooO0O0 holder = OooO0O0.OooO0O0;
        // Read an asset, decode it and add every entry of the resulting JSON array to the holder's list
        try {
            // A failure to open the asset throws into the catch below.
            InputStream inputStream = getAssets().open(OooO00o_2.OooO0O0("", ""));
            StringBuffer stringBuffer = new StringBuffer();
            if (inputStream != null) {
                // readLine drops line breaks, so the lines are joined with no separators.
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                while (true) {
                    String readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        break;
                    }
                    stringBuffer.append(readLine);
                }
                inputStream.close();
            }
            // An empty asset skips parsing, adding nothing.
            if (!TextUtils.isEmpty(stringBuffer.toString())) {
                JSONArray jSONArray = new JSONArray(OooO00o_2.OooO0O0(stringBuffer.toString(), OooO00o_2.OooO0O0("", "")));
                for (int i = 0; i < jSONArray.length(); i++) {
                    holder.OooO00o.add(jSONArray.getString(i));
                }
            }
        } catch (Exception e) {
            Log.w(OooO00o_2.OooO0O0("", ""), OooO00o_2.OooO0O0("", "") + e);
            e.printStackTrace();
        }
        // Registered whether or not loading succeeded.
        registerActivityLifecycleCallbacks(new OooO0OO.OooO00o_2());
    }
}
