package com.torvovia.nishantbafna.notifydemo;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Set;
import java.util.TreeSet;

//this broadcast is fired when a user dimisses or deletes a notification
//required things from extras: notificationModel, and id with isAction when delete is tapped
public class OnCancelBroadcastReceiver extends BroadcastReceiver {
    SharedPreferences mSharedPreferences;

    @Override
    public void onReceive(Context context, Intent intent) {
        mSharedPreferences = context.getSharedPreferences(MainActivity.SHARED_PREFERENCES_HOLDER, Context.MODE_PRIVATE);
        //make sure the user is pro before any operations
        if (mSharedPreferences.getBoolean(MainActivity.NOTIN_IS_PRO, false)) {
            Set<String> oldSet = mSharedPreferences.getStringSet(MainActivity.NOTIN_NOTIFICATION_MODEL_SET, new TreeSet<String>());
            Set<String> convertedSet = new TreeSet<>(oldSet);
            //this code block is used to print the contents per run
            Log.d("API123", "\nstringSet before on Cancel: \n");
            Log.d("API123", convertedSet.toString());
            String jsonObject = intent.getStringExtra("notificationModel");
            Log.d("API123", "**REMOVE KEY**");
            Log.d("API123", "key to be deleted " + jsonObject);
            Log.d("API123", "**REMOVE KEY**");
            convertedSet.remove(jsonObject);
            Log.d("API123", "onCancel isAction if statement is next:");
            //check if a delete was tapped in notification
            boolean isActionTapped = intent.getBooleanExtra("isAction", false);
            if (isActionTapped) {
                int id = intent.getIntExtra("id", -1);
                Log.d("API123", "onCancel inside if");
                Log.d("API123", "******NOTICIATION ID******On cncl");
                Log.d("API123", "id " + id);
                Log.d("API123", "******NOTICIATION ID****** on cancel");
                NotificationManager manager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(id);
            }

            //save the updated set
            mSharedPreferences.edit().putStringSet(MainActivity.NOTIN_NOTIFICATION_MODEL_SET, convertedSet).commit();
            Log.d("API123", "\nstringSet after onCacnel\n");
        }
    }

}
