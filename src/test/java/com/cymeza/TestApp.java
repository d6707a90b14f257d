/*
 * Plays Android's, Unity's and the push host's parts for the tests. A test starts the game's
 * activity, feeds it a push or a plug-in call, and then reads the results. Unity messages come
 * from the "Unity" log tag, posted notifications from the shadow NotificationManager, and image
 * fetches from ImageServer, which serves one PNG over loopback HTTP.
 */
package com.cymeza;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.cymeza.notificationListeners.NotificationListenerService;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts the app as Android does and plays Unity's and the push host's parts for the tests. */
public final class TestApp
{
    public static ActivityController<CustomCymezaNativeActivity> start(Intent intent)
    {
        // setup runs create, start, postCreate, resume and visible, so the activity is resumed
        // when this returns.
        return Robolectric.buildActivity(CustomCymezaNativeActivity.class, intent).setup();
    }

    /** The game's activity, started and then sent to the background. */
    public static CustomCymezaNativeActivity startHidden()
    {
        return start(null).pause().stop().get();
    }

    /** What reached UnityPlayer.UnitySendMessage, as "object.method(message)". */
    public static List<String> unity()
    {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
            messages.add(item.msg);
        return messages;
    }

    /** Delivers a push with the given key-value pairs to the app's messaging service. */
    public static void push(String... keyValues)
    {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT");
        // Arguments alternate key and value, so push("t", "Sale") puts the extra t=Sale; an odd
        // count throws ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keyValues.length; i += 2)
            intent.putExtra(keyValues[i], keyValues[i + 1]);
        Robolectric.buildService(NotificationListenerService.class, intent).create().startCommand(0, 1);
    }

    public static List<Notification> notifications()
    {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    /** Waits for notifications posted from a worker thread. */
    public static List<Notification> awaitNotifications(int count) throws InterruptedException
    {
        // Waits at most 200 rounds of 50 ms, about 10 seconds; on timeout it returns whatever is
        // there, so callers must still check the count.
        for (int i = 0; i < 200 && notifications().size() < count; i++)
            Thread.sleep(50);
        return notifications();
    }

    /** Serves the app's default notification image at every path on this machine's loopback. */
    public static final class ImageServer implements Closeable
    {
        private final HttpServer mServer;
        private final Map<String, Integer> mHits = new ConcurrentHashMap<>();

        public ImageServer() throws Exception
        {
            byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/default_notification_image.png"));
            // Port 0 lets the system choose a free port, which url reads back.
            mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            mServer.createContext("/", exchange -> {
                // Requests are counted per path on the server's thread, hence the concurrent map;
                // hits reads these counts.
                mHits.merge(exchange.getRequestURI().getPath(), 1, Integer::sum);
                exchange.sendResponseHeaders(200, png.length);
                try (OutputStream out = exchange.getResponseBody()) { out.write(png); }
            });
            mServer.start();
        }

        public String url(String path)
        {
            return "http://127.0.0.1:" + mServer.getAddress().getPort() + path;
        }

        public int hits(String path)
        {
            return mHits.getOrDefault(path, 0);
        }

        @Override
        public void close()
        {
            // A delay of 0 stops the server without waiting for open exchanges.
            mServer.stop(0);
        }
    }
}
