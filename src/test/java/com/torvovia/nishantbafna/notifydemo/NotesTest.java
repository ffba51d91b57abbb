/*
 * Tests how MainActivity turns typed text into notifications: a plain note is posted and
 * forgotten, while a pro user's sticky note is ongoing, carries a DELETE action and is kept as
 * Gson JSON in the NOTIN_NOTIFICATION_MODEL_SET preference. Deleting or dismissing a sticky note
 * removes its stored entry, and a boot broadcast reposts stored notes only for pro users.
 * Notifications are read from Robolectric's NotificationManager, and the launch, prefs and click
 * helpers come from MainActivityTest.
 */
package com.torvovia.nishantbafna.notifydemo;

import static com.torvovia.nishantbafna.notifydemo.MainActivityTest.click;
import static com.torvovia.nishantbafna.notifydemo.MainActivityTest.launch;
import static com.torvovia.nishantbafna.notifydemo.MainActivityTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Switch;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class NotesTest {

    @Test
    public void pinningANoteNotifiesWithItsText() throws Exception {
        MainActivity activity = launch();
        // Empty text is rejected with a toast and posts nothing.
        pin(activity, "");
        assertEquals("you need to enter some text", ShadowToast.getTextOfLatestToast());
        assertTrue(notifications().isEmpty());

        pin(activity, "buy milk");
        List<Notification> posted = notifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("buy milk", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New notin", notification.tickerText.toString());
        assertEquals("my_channel_01", notification.getChannelId());
        // A plain note is neither ongoing nor stored, and the text field is cleared after posting.
        assertFalse(ongoing(notification));
        assertEquals("", ((EditText) activity.findViewById(R.id.txt)).getText().toString());
        assertEquals("HOOORAY! saved in your notifications", ShadowToast.getTextOfLatestToast());
        assertTrue(stored().isEmpty());

        // Tapping the notification opens MainActivity, which is recorded as the application's next
        // started activity.
        notification.contentIntent.send();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void stickyNoteOfAProUserIsOngoingAndStored() {
        Notification notification = pinSticky("call mum");
        assertTrue(ongoing(notification));
        assertEquals("DELETE", notification.actions[0].title.toString());
        // Stored entries are compared as JSON strings, so they must match Gson's output for the
        // same NotificationModel.
        assertEquals(json("call mum", true), stored());
    }

    @Test
    public void dismissOrDeleteRemovesTheStoredNote() throws Exception {
        Notification first = pinSticky("first");
        Notification second = pinSticky("second");
        // The DELETE action of the second note runs once the looper idles, removing only that note
        // from the manager and the store.
        second.actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(json("first", true), stored());
        assertEquals(1, notifications().size());
        assertEquals("first", notifications().get(0).extras.getString(Notification.EXTRA_TITLE));

        // Dismissing the first note fires its deleteIntent, which empties the store.
        first.deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(stored().isEmpty());
    }

    // instrumented, the app reads Robolectric's clock, so the whole boot runs within one millisecond
    @Test
    @Config(instrumentedPackages = "com.torvovia.nishantbafna.notifydemo")
    public void storedNotesComeBackAfterABootForProUsersOnly() {
        // Seeds the store directly with one sticky and one plain note.
        Set<String> notes = json("sticky one", true);
        notes.addAll(json("plain one", false));
        prefs().edit().putStringSet(MainActivity.NOTIN_NOTIFICATION_MODEL_SET, notes).commit();
        // As a free user, the boot reposts nothing.
        boot();
        assertTrue(notifications().isEmpty());

        prefs().edit().putBoolean(MainActivity.NOTIN_IS_PRO, true).commit();
        // After the pro flag is set, the same stored notes come back.
        boot();
        Set<String> titles = new HashSet<>();
        for (Notification notification : notifications()) {
            String title = notification.extras.getString(Notification.EXTRA_TITLE);
            // Only the sticky note comes back ongoing.
            assertEquals(title.equals("sticky one"), ongoing(notification));
            titles.add(title);
        }
        assertEquals(new HashSet<>(Arrays.asList("sticky one", "plain one")), titles);
        // There are exactly two notifications: the first boot posted none, so nothing is doubled.
        assertEquals(2, notifications().size());
    }

    /**
     * Sends the boot broadcast and idles the looper so the app's receivers handle it before the
     * caller checks.
     */
    private static void boot() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Makes the user pro, launches a fresh activity, turns on the sticky switch and pins text,
     * asserting that exactly one notification was added and returning the one titled with that
     * text.
     */
    private static Notification pinSticky(String text) {
        prefs().edit().putBoolean(MainActivity.NOTIN_IS_PRO, true).commit();
        MainActivity activity = launch();
        ((Switch) activity.findViewById(R.id.stickySwitch)).setChecked(true);
        int before = notifications().size();
        pin(activity, text);
        assertEquals(before + 1, notifications().size());
        for (Notification notification : notifications()) {
            if (text.equals(notification.extras.getString(Notification.EXTRA_TITLE))) {
                return notification;
            }
        }
        throw new AssertionError("no notification for " + text);
    }

    private static void pin(MainActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.txt)).setText(text);
        click(activity.findViewById(R.id.button));
    }

    /**
     * Returns the notifications currently held by Robolectric's NotificationManager.
     */
    private static List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    private static boolean ongoing(Notification notification) {
        return (notification.flags & Notification.FLAG_ONGOING_EVENT) != 0;
    }

    /**
     * An empty set is returned when nothing has been stored.
     */
    private static Set<String> stored() {
        return prefs().getStringSet(MainActivity.NOTIN_NOTIFICATION_MODEL_SET, new HashSet<String>());
    }

    /**
     * Wraps the Gson JSON of one NotificationModel in a set, the shape stored() returns.
     */
    private static Set<String> json(String text, boolean sticky) {
        return new HashSet<>(Arrays.asList(new Gson().toJson(new NotificationModel(text, sticky))));
    }
}
