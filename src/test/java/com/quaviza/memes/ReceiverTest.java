/*
 * Tests the app's two broadcast receivers under Robolectric. One test sends Parse push broadcasts
 * and inspects the notification each one posts. The other sends install-referrer broadcasts and
 * polls the tid list kept by the local HTTP server behind Stubs.TIDS.
 */
package com.quaviza.memes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReceiverTest {

    Application app = RuntimeEnvironment.getApplication();

    /**
     * Sends a push broadcast addressed to this package, then idles the main looper so the receiver
     * has run before the notification manager is read. Returns the most recently posted
     * notification, so each call in a test sees its own. If nothing was posted, get(-1) throws and
     * the test fails.
     */
    Notification push(String data) {
        app.sendBroadcast(new Intent("com.parse.push.intent.RECEIVE").setPackage(app.getPackageName()).putExtra("com.parse.Data", data));
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        return posted.get(posted.size() - 1);
    }

    @Test
    public void pushPostsANotificationThatOpensMain() {
        Notification notification = push("{\"title\":\"New memes\",\"alert\":\"Doge is back\"}");
        assertEquals("New memes", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Doge is back", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(Main.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // This is the second push in the same test, and it checks the fallback title used when the
        // payload has no title key.
        notification = push("{\"alert\":\"No title\"}");
        assertEquals("Memes", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("No title", notification.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void cashReferrerWithATidSendsThePostback() throws Exception {
        // nanoTime makes the tid differ on every run, because the server's list outlives each test
        // and is only ever appended to.
        String tid = "t" + System.nanoTime();
        // Snapshot of the list before sending, so the check below only has to account for one new
        // line.
        String before = Stubs.call("GET", Stubs.TIDS, null);
        // Only the third referrer, cash_ followed by the tid, should reach the server; the plain
        // utm one and the bare "cash" must send nothing.
        for (String referrer : new String[]{"utm_source=x", "cash", "cash_" + tid}) {
            app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName()).putExtra("referrer", referrer));
        }
        // The postback arrives asynchronously, so this polls with a bound of 10000 until the list
        // ends with the tid; a failed request counts as not yet.
        assertTrue(Loop.until(() -> {
            try {
                return Stubs.call("GET", Stubs.TIDS, null).endsWith(tid);
            } catch (Exception e) {
                return false;
            }
        }, 10000));
        String after = Stubs.call("GET", Stubs.TIDS, null);
        // Example: if before is "a\nb", the expected value is "a\nb\n" plus the tid; if before is
        // empty, it is just the tid, because the server joins with no leading newline.
        assertEquals("only the tid is sent", (before.isEmpty() ? "" : before + "\n") + tid, after);
    }
}
