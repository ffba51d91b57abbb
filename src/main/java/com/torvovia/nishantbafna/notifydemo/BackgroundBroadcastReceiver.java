/*
 * Rebuilds the user's saved notifications after the device finishes booting. On
 * ACTION_BOOT_COMPLETED, and only when the pro flag is set in the shared preferences file that
 * MainActivity also uses, it reads the set of JSON strings stored under
 * NOTIN_NOTIFICATION_MODEL_SET. It decodes each string with Gson into a NotificationModel and
 * posts one notification per entry, taking the title and ongoing state from the model. Each
 * notification carries three PendingIntents: a tap opens MainActivity, and both dismissal and the
 * DELETE action broadcast the same JSON to OnCancelBroadcastReceiver, which removes that entry
 * from the set. This receiver only reads the set and never writes it.
 */
package com.torvovia.nishantbafna.notifydemo;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.google.gson.Gson;

import java.util.Set;
import java.util.TreeSet;

public class BackgroundBroadcastReceiver extends BroadcastReceiver {
    /**
     * Assigned on each boot broadcast before it is read, so it holds no state between broadcasts.
     */
    SharedPreferences mSharedPreferences;

    @Override
    public void onReceive(Context context, Intent intent) {

        // Any other action that reaches this receiver is ignored.
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            Log.d("API123", "ON RECEIVED BOOT COMPLETE");

            //get shared preferences
            mSharedPreferences = context.getSharedPreferences(MainActivity.SHARED_PREFERENCES_HOLDER, Context.MODE_PRIVATE);
            //make sure the user is pro before any operations
            if (mSharedPreferences.getBoolean(MainActivity.NOTIN_IS_PRO, false)) {
                //get set from SharedPreferences
                Set<String> stringSet = mSharedPreferences.getStringSet(MainActivity.NOTIN_NOTIFICATION_MODEL_SET, new TreeSet<String>());
                // copy the stored set before iterating
                Set<String> convertedStringSet = new TreeSet<>(stringSet);
                // Each notification id is the current time cast to int plus this counter. The cast
                // keeps only the low 32 bits, so an id can be negative. Adding 0, 1, 2 and so on
                // gives each entry a different id even when the loop runs within a single
                // millisecond.
                int count = 0;
                // The loop walks the copied TreeSet, so notifications are posted in the sorted
                // order of their JSON strings, not in the order they were created.
                for (String jsonObject : convertedStringSet) {
                    Log.d("API123", "notification created: " + jsonObject);
                    // create a notification model from the stored json object
                    NotificationModel notificationModel = new Gson().fromJson(jsonObject, NotificationModel.class);
                    //create a pending intent for the tap on notification
                    //****pending intent 1
                    int id = (int) System.currentTimeMillis() + count++;
                    // CLEAR_TOP with NEW_TASK is needed to start an activity from a receiver
                    // context, and it brings MainActivity to the front instead of stacking a new
                    // copy on top of it.
                    Intent intentForTap = new Intent(context, MainActivity.class);
                    intentForTap.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intentForTap.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // PendingIntents are matched on their action among other fields, so a fresh
                    // action keeps FLAG_UPDATE_CURRENT from rewriting an intent made earlier with
                    // a different action.
                    intentForTap.setAction(Long.toString(System.currentTimeMillis()));
                    PendingIntent appIntent = PendingIntent.getActivity(context, 0, intentForTap, PendingIntent.FLAG_UPDATE_CURRENT);
                    //****pending intent 2
                    Intent intentForNotification = new Intent(context, OnCancelBroadcastReceiver.class);
                    // The dismissal intent carries only the JSON and no "id" or "isAction".
                    // OnCancelBroadcastReceiver therefore just drops the entry from the set and
                    // does not cancel anything itself.
                    intentForNotification.putExtra("notificationModel", jsonObject);
                    intentForNotification.setAction(Long.toString(id));
                    // Intents 2 and 3 share a target and an action, the id, so the different
                    // request codes (0 here, 1 below) are what keep them as two separate
                    // PendingIntents.
                    PendingIntent removeNotificationIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0, intentForNotification, PendingIntent.FLAG_UPDATE_CURRENT);
                    //***pending intent 3
                    Intent intentForAction = new Intent(context, OnCancelBroadcastReceiver.class);
                    // The int id lets OnCancelBroadcastReceiver call cancel with the same id
                    // passed to notify, which removes the notification when DELETE is tapped.
                    intentForAction.putExtra("id", id);
                    intentForAction.putExtra("isAction", true);
                    intentForAction.putExtra("notificationModel", jsonObject);//pass this so it is removed from the set when delete is tapped
                    intentForAction.setAction(Long.toString(id));
                    PendingIntent removeNotification = PendingIntent.getBroadcast(context.getApplicationContext(), 1, intentForAction, PendingIntent.FLAG_UPDATE_CURRENT);
                    Drawable drawable = ContextCompat.getDrawable(context, R.mipmap.ic_launcher);
                    // The cast holds only if the launcher icon resolves to a BitmapDrawable; any
                    // other drawable type throws ClassCastException.
                    Bitmap icon = ((BitmapDrawable) drawable).getBitmap();
                    NotificationManager manager = (NotificationManager) context
                            .getSystemService(Context.NOTIFICATION_SERVICE);
                    // Notification channels exist from Android O onward. Creating a channel with
                    // an id that already exists is allowed, so repeating this for each entry
                    // leaves a single "my_channel_01" channel.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        NotificationChannel mChannel = new NotificationChannel("my_channel_01", "notin",
                                NotificationManager.IMPORTANCE_HIGH);
                        manager.createNotificationChannel(mChannel);
                    }
                    // The channel id passed here must match the one created above, or the
                    // notification is not shown on O and later.
                    Notification notification = new NotificationCompat.Builder(context, "my_channel_01")
                            .setColor(ContextCompat.getColor(context, android.R.color.black))
                            .setContentTitle(notificationModel.name)
                            .setSmallIcon(R.drawable.notification_icon)
                            .setLargeIcon(icon)
                            .setTicker("New notin")
                            .setShowWhen(true)
                            .addAction(new NotificationCompat.Action(android.R.drawable.ic_btn_speak_now, "DELETE", removeNotification))
                            .setOngoing(notificationModel.isSticky)//true for sticky presistant notifications
                            .setDeleteIntent(removeNotificationIntent)
                            .setContentIntent(appIntent)
                            .build();
                    // Posting with an id already in use replaces that notification rather than
                    // adding a second one.
                    manager.notify(id, notification);//notify with id and finished notification
                }
            }


        }
    }
}
