/*
 * Drives MainActivity through Robolectric to check the free and pro screens, leaving the screen,
 * the premium purchase dialog and the battery dialog shown when a purchase is restored. Pro status
 * is read from the NOTIN_IS_PRO preference and from the visibility of the premium button,
 * stickyPremium and t2. BillingClient answers as for an unpaid user until setPurchase records a
 * sku, so tests set it before launching or before tapping Proceed. The launch, prefs and click
 * helpers are also used by NotesTest.
 */
package com.torvovia.nishantbafna.notifydemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The recorded purchase is a static field, so it would otherwise carry into later tests.
     */
    @After
    public void noPurchase() {
        BillingClient.setPurchase(null);
    }

    @Test
    public void launcherOpensMainScreenForFreeAndProUsers() {
        MainActivity free = launch();
        assertFree(free);
        assertNull(ShadowDialog.getLatestDialog());

        // commit writes synchronously, so the next launch reads true.
        prefs().edit().putBoolean(MainActivity.NOTIN_IS_PRO, true).commit();
        assertPro(launch());
    }

    @Test
    public void tapsOnTheBackgroundOrBackLeaveTheScreen() {
        // Each id gets a fresh activity because the first click already finishes one.
        for (int id : new int[]{R.id.linearLayout, R.id.constaintLayout}) {
            MainActivity activity = launch();
            activity.findViewById(id).performClick();
            assertTrue(activity.isFinishing());
        }
        MainActivity activity = launch();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void buyingPremiumMakesTheUserProOnlyOncePaid() {
        MainActivity activity = launch();
        View text = activity.findViewById(R.id.txt);
        // Focus and keyboard are set up so the test can see that opening the dialog hides the soft
        // input.
        shadowOf(activity).setCurrentFocus(text);
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(text, 0);

        AlertDialog dialog = openPremiumDialog(activity);
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
        assertTrue(shows(dialog, R.layout.activity_premium_diaolog));
        assertEquals("Proceed", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(dialog.isShowing());
        assertFree(activity);

        // With no purchase recorded, launchBillingFlow reports USER_CANCELED with a null list, so
        // the user stays free.
        click(openPremiumDialog(activity).getButton(DialogInterface.BUTTON_POSITIVE));
        assertFree(activity);

        // The recorded sku must equal the one the activity's billing flow asks for, or the flow
        // still finds nothing.
        BillingClient.setPurchase("notin");
        click(openPremiumDialog(activity).getButton(DialogInterface.BUTTON_POSITIVE));
        assertPro(activity);
    }

    @Test
    public void purchaseIsRestoredAtStartWithTheBatteryDialogOnce() {
        // queryPurchases ignores the sku type and returns the recorded purchase, so startup alone
        // makes the user pro.
        BillingClient.setPurchase("notin");
        MainActivity activity = launch();
        assertPro(activity);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shows(dialog, R.layout.activity_battery_opt_dialog));
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // Positive in the battery dialog starts the system battery optimisation settings screen.
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, settings.getAction());

        // reset forgets earlier dialogs, so the null check sees only what the second launch shows
        // with the same preferences.
        ShadowDialog.reset();
        assertPro(launch());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void dialogActivitiesShowTheirLayouts() {
        assertTrue(shows(Robolectric.setupActivity(premium_diaolog.class).getWindow().getDecorView(), R.layout.activity_premium_diaolog));
        assertTrue(shows(Robolectric.setupActivity(battery_opt_dialog.class).getWindow().getDecorView(), R.layout.activity_battery_opt_dialog));
    }

    /**
     * Resolves the app's launcher intent, checks that it targets MainActivity, and runs the
     * activity through setup so its views are ready.
     */
    static MainActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * Opens the preferences file named by MainActivity.SHARED_PREFERENCES_HOLDER, where pro status
     * and stored notes are kept.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.SHARED_PREFERENCES_HOLDER, Context.MODE_PRIVATE);
    }

    /**
     * The cast assumes the premium button opened an AlertDialog as the latest dialog.
     */
    private static AlertDialog openPremiumDialog(MainActivity activity) {
        activity.findViewById(R.id.premiumButton).performClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Idling the main looper lets listeners and dismissals the click posted run before the caller
     * asserts.
     */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A dialog counts only while it is showing.
     */
    private static boolean shows(Dialog dialog, int layout) {
        return dialog.isShowing() && shows(dialog.getWindow().getDecorView(), layout);
    }

    // whether root holds the text of the given layout, whose root is a TextView
    private static boolean shows(View root, int layout) {
        TextView expected = (TextView) LayoutInflater.from(root.getContext()).inflate(layout, null);
        ArrayList<View> found = new ArrayList<>();
        // Matching is by text alone, so any view showing the layout's text counts as a hit.
        root.findViewsWithText(found, expected.getText(), View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    /**
     * A missing preference reads as false, so a fresh install counts as free.
     */
    private static void assertFree(MainActivity activity) {
        assertFalse(prefs().getBoolean(MainActivity.NOTIN_IS_PRO, false));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.premiumButton).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.stickyPremium).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.t2).getVisibility());
    }

    private static void assertPro(MainActivity activity) {
        assertTrue(prefs().getBoolean(MainActivity.NOTIN_IS_PRO, false));
        assertEquals(View.GONE, activity.findViewById(R.id.premiumButton).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.stickyPremium).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.t2).getVisibility());
    }
}
