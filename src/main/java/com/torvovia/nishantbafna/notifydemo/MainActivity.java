/*
 * Main screen where the user types text and posts it as a notification, and where an in-app
 * purchase unlocks the "pro" state. The pro flag is kept under NOTIN_IS_PRO in a shared
 * preferences file, and it is set when the billing connection finds an existing purchase or when a
 * new purchase is reported. When the user is pro, each posted notification is also saved as Gson
 * JSON in a string set, which BackgroundBroadcastReceiver reads on boot and
 * OnCancelBroadcastReceiver trims on dismissal or DELETE. The billing client is created and
 * connected in onCreate and released in onDestroy. Tapping either background layout closes the
 * activity.
 */
package com.torvovia.nishantbafna.notifydemo;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/*
      ---workflow
      -create sharedpreferncecs with three values notinset & notin is pro & fist run
      -when premimum is bought set is pro
      -on every notifcaiton added add the notifiation model to the set without checking if already exists
      -when cancelled remove from set if exists
      -the notifications are recreated for the user on boot
     */
    public class MainActivity extends AppCompatActivity
            implements View.OnClickListener, PurchasesUpdatedListener {
        /**
         * File name shared with both broadcast receivers; all three must use the same name to see
         * the same pro flag and set.
         */
        public static final String SHARED_PREFERENCES_HOLDER = "NOTIN_PREFS";
        /**
         * Defaults to false wherever it is read, so a fresh install counts as not pro.
         */
        public static final String NOTIN_IS_PRO = "pro_boolean";
        //set of notificaiton models as json objects
        public static final String NOTIN_NOTIFICATION_MODEL_SET = "List";
        /**
         * Source of the notification text; cleared after each successful post.
         */
        EditText text1;
        Button button1;
        LinearLayout stickyPremium;
        TextView t1;
        String bignotin;
        /**
         * Bound to the same view as t1 in onCreate, so both fields refer to one TextView.
         */
        TextView tv1;
        TextView t2;
        TextView sticky;
        Button premiumButton;
        Switch stickySwitch;
        /**
         * Kept in step with stickySwitch by its listener and read when a notification is built, so
         * it starts false until the user turns the switch on.
         */
        public boolean isSticky = false;
        OnCancelBroadcastReceiver onCancelBroadcastReceiver;
        //billing library variables
        private BillingClient mBillingClient;
    //shared prefernce boolean holders
    /*
    * scenerio
    * first ever app open (pro, first run) (0,1)
     * purchase successful ever
     * (1,1)
     * */
        SharedPreferences mSharedPreferences;

        /**
         * Binds the views and applies the font, shows or hides the pro-only controls based on the
         * stored flag, then connects billing to refresh that flag from Google Play.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_main);
            LinearLayout mainLayout = findViewById(R.id.linearLayout);
            ConstraintLayout nestedLayout = findViewById(R.id.constaintLayout);
            stickyPremium = findViewById(R.id.stickyPremium);
            text1 = findViewById(R.id.txt);
            button1 = findViewById(R.id.button);
            t1 = findViewById(R.id.t1);

            // Looks up R.id.t1 again, the same id used for t1 just above.
            tv1 = findViewById(R.id.t1);
            t2 = findViewById(R.id.t2);
            sticky = findViewById(R.id.sticky);
            premiumButton = findViewById(R.id.premiumButton);
            stickySwitch = findViewById(R.id.stickySwitch);
            nestedLayout.setOnClickListener(this);
            mainLayout.setOnClickListener(this);
            button1.setOnClickListener(this);

            // Set the font from assets folder for setTypeface
            Typeface fonRegu = Typeface.createFromAsset(getAssets(), "fonts/varelaRound-Regular.ttf");
            text1.setTypeface(fonRegu);

            premiumButton.setTypeface(fonRegu);
            t2.setTypeface(fonRegu);
            tv1.setTypeface(fonRegu, Typeface.BOLD);
            // A later setTypeface call replaces an earlier one, so premiumButton ends up bold, and
            // the second bold call on tv1 changes nothing.
            premiumButton.setTypeface(fonRegu, Typeface.BOLD);
            tv1.setTypeface(fonRegu, Typeface.BOLD);
            sticky.setTypeface(fonRegu);
            // Pro-only controls start hidden; the stored flag check below and the billing
            // callbacks reveal them.
            stickyPremium.setVisibility(View.GONE);

            t2.setVisibility(View.GONE);
            premiumButton.setOnClickListener(this);

            //set preferences holder
            mSharedPreferences = getSharedPreferences(SHARED_PREFERENCES_HOLDER, MODE_PRIVATE);
            // Reading the stored flag first shows the pro controls at once, without waiting for
            // the asynchronous billing connection.
            if (mSharedPreferences.getBoolean(NOTIN_IS_PRO, false)) {
                premiumButton.setVisibility(View.GONE);
                stickyPremium.setVisibility(View.VISIBLE);
                t2.setVisibility(View.VISIBLE);
            }
            // Passing this as the listener routes purchase results from launchBillingFlow to
            // onPurchasesUpdated.
            mBillingClient = BillingClient.newBuilder(MainActivity.this).setListener(this).build();
            // startConnection returns immediately; the purchase query below runs later, in
            // onBillingSetupFinished.
            mBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(int responseCode) {
                    // Any response other than OK leaves the stored flag and the views unchanged.
                    if (responseCode == BillingClient.BillingResponse.OK) {
                        Log.d("API123", "YAY");
                        List<String> skuList = new ArrayList<>();
                        skuList.add("notin");
                        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                        //get all purchases; if there are any the user is pro
                        Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
                        List<Purchase> purchaseList = purchasesResult.getPurchasesList();
                        // Any owned in-app purchase, whatever its SKU, marks the user pro. A null
                        // or empty list leaves the stored flag as it was and never clears it.
                        if (purchaseList != null && purchaseList.size() > 0) {
                            Log.d("API123", "Purchase size ");
                            Log.d("API123", ""+purchaseList.size());
                            //make it pro and make the fields visible
                            mSharedPreferences = getSharedPreferences(SHARED_PREFERENCES_HOLDER, MODE_PRIVATE);
                            // apply writes to disk asynchronously, but the in-memory value is
                            // visible at once to other readers of the same file in this process.
                            mSharedPreferences.edit().putBoolean(NOTIN_IS_PRO, true).apply();
                            premiumButton.setVisibility(View.GONE);
                            stickyPremium.setVisibility(View.VISIBLE);
                            t2.setVisibility(View.VISIBLE);
                            //***show alertdiolog***
                            //first check whether need or not
                            SharedPreferences preferences = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
                            Boolean isFirstRun = preferences.getBoolean("isFirstRun", true);
                            // Battery optimization settings exist only from Android M, so on older
                            // versions the dialog is skipped and the first-run flag is never
                            // cleared.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                if (isFirstRun) {
                                    AlertDialog.Builder builder1 = new AlertDialog.Builder(MainActivity.this, R.style.Theme_AppCompat_Light_Dialog_Alert);
                                    View mView = getLayoutInflater().inflate(R.layout.activity_battery_opt_dialog, null);
                                    builder1.setView(mView);
                                    // The dialog cannot be dismissed with back or an outside tap,
                                    // so the user has to press Continue, which opens the settings
                                    // screen.
                                    builder1.setCancelable(false);
                                    builder1.setPositiveButton(
                                        "Continue",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                Intent intent = new Intent();
                                                // Opens the system list of apps and their battery
                                                // optimization state, where the user can exempt this
                                                // app.
                                                intent.setAction(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                                                startActivity(intent);
                                            }
                                        });

                                    AlertDialog alert11 = builder1.create();
                                    alert11.show();
                                    // getButton returns the button only after show(), so the
                                    // styling has to come after that call.
                                    Button continueButton = alert11.getButton(AlertDialog.BUTTON_POSITIVE);
                                    continueButton.setTextColor(Color.BLACK);
                                    continueButton.setPadding(50, 20, 50, 20);
                                    // Clearing the flag here means the dialog appears at most
                                    // once, on the first connection that finds a purchase.
                                    preferences = getSharedPreferences("PREFERENCE", MODE_PRIVATE);
                                    preferences.edit().putBoolean("isFirstRun", false).apply();
                                }
                            }
                        }
                    }

                }

                @Override
                public void onBillingServiceDisconnected() {

                }
            });
            // The listener only records the switch state. Existing notifications are unaffected,
            // and the value applies to the next one posted.
            stickySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // isChecked is true if the switch is in the On position
                    isSticky=isChecked;
                }
            });
        }

        @Override
        protected void onDestroy() {
            // Ends the connection opened in onCreate; calling this after super.onDestroy would
            // release it on an already destroyed activity.
            mBillingClient.endConnection();
            super.onDestroy();
        }

        @Override
        public void onBackPressed() {
            // Back closes the activity the same way tapping the background layouts does.
            finish();
        }
        /**
         * Only the list is checked: any non-null, non-empty purchases list sets the pro flag and
         * shows the pro controls, whatever responseCode is. A null or empty list changes nothing.
         */
        @Override
        public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases) {
            Log.d("API123", "onPurchaseUpdated");
            if (purchases!=null && purchases.size()>0) {
                //create sharedpreferncecs to check for payment
                mSharedPreferences = getSharedPreferences(SHARED_PREFERENCES_HOLDER, MODE_PRIVATE);
                mSharedPreferences.edit().putBoolean(NOTIN_IS_PRO, true).apply();
                premiumButton.setVisibility(View.GONE);
                stickyPremium.setVisibility(View.VISIBLE);
                t2.setVisibility(View.VISIBLE);
            }
        }


    /**
     * Only logs; the new intent is not passed to setIntent, so getIntent() still returns the one
     * that started the activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d("API123", "onnewIntent");
    }

    //-----------------------------------main work------------------
        @Override
        public void onClick(View v) {
            // Dispatches by view id. Each case ends with break, so the cases do not fall through
            // into one another.
            switch (v.getId()) {

                // Taps on either background layout close the activity.
                case R.id.linearLayout:
                    finish();
                    break;
                case R.id.constaintLayout:
                    finish();
                    break;
                case R.id.button: {
                    String textFromEdittext = text1.getText().toString();
                    Drawable drawable = ContextCompat.getDrawable(this, R.mipmap.ic_launcher);
                    // The same BitmapDrawable cast as in the boot receiver; it throws if the
                    // launcher icon is another drawable type.
                    Bitmap icon = ((BitmapDrawable) drawable).getBitmap();
                    // Only an exactly empty string is rejected, so text made of spaces still
                    // becomes a notification.
                    if (textFromEdittext.equals("")) {
                        Toast.makeText(getApplicationContext(), "you need to enter some text", Toast.LENGTH_SHORT).show();
                    } else {
                        //create a pending intent for the tap on notification
                        //****pendingintent 1
                        Intent intentForTap = new Intent(this, MainActivity.class);
                        intentForTap.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intentForTap.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intentForTap.setAction(Long.toString(System.currentTimeMillis()));
                        // Request code 0 is also used for the dismissal broadcast, but that one
                        // targets a receiver rather than an activity, so the two PendingIntents
                        // stay separate.
                        PendingIntent appIntent = PendingIntent.getActivity(this, 0, intentForTap, PendingIntent.FLAG_UPDATE_CURRENT);
                        /************create notification************/
                        String convertedString = text1.getText().toString();
                        mSharedPreferences = getSharedPreferences(SHARED_PREFERENCES_HOLDER,MODE_PRIVATE);
                        // The cast to int keeps only the low 32 bits of the millisecond time, so
                        // the id can be negative. The same value goes to notify and to intent 3's
                        // int extra, which keeps cancel matching this notification.
                        int id = (int) System.currentTimeMillis();

                        // isSticky is read here, so the saved model records whether the
                        // notification was posted as ongoing, and boot restores it the same way.
                        NotificationModel myNotificationModel = new NotificationModel(convertedString, isSticky);

                        // This exact string is both the set element and the key that
                        // OnCancelBroadcastReceiver removes, so the two must match character for
                        // character. Two notifications with the same text and sticky flag produce
                        // the same JSON, so the set keeps only one entry for them.
                        String stringJsonObject = new Gson().toJson(myNotificationModel);
                        //****pending intent 2
                        Intent intentForNotification = new Intent(this, OnCancelBroadcastReceiver.class);
                        // This id is stored as a String. OnCancelBroadcastReceiver reads "id" as
                        // an int, and only when "isAction" is true, which this intent does not
                        // set, so this extra is not read there.
                        intentForNotification.putExtra("id", String.valueOf(id));
                        intentForNotification.putExtra("s", convertedString);
                        intentForNotification.putExtra("notificationModel", stringJsonObject);
                        intentForNotification.setAction(Long.toString(System.currentTimeMillis()));
                        // The dismissal and DELETE broadcasts share a target receiver, and the
                        // different request codes (0 and 1) keep them as distinct PendingIntents.
                        PendingIntent removeNotificationIntent = PendingIntent.getBroadcast(this.getApplicationContext(), 0, intentForNotification, PendingIntent.FLAG_UPDATE_CURRENT);
                        Log.d("API123", "******NOTICIATION ID");
                        Log.d("API123", "id " + id);
                        Log.d("API123", "******NOTICIATION ID");
                        //****pending intent 3
                        Intent intentForAction = new Intent(this, OnCancelBroadcastReceiver.class);
                        intentForAction.putExtra("id", id);
                        intentForAction.putExtra("s", convertedString);
                        intentForAction.putExtra("isAction", true);
                        intentForAction.putExtra("notificationModel", stringJsonObject);//pass this so it is removed from the set when delete is tapped
                        // A new timestamp action separates this PendingIntent from those of
                        // earlier notifications, so FLAG_UPDATE_CURRENT does not overwrite their
                        // extras.
                        intentForAction.setAction(Long.toString(System.currentTimeMillis()));
                        PendingIntent removeNotification = PendingIntent.getBroadcast(this.getApplicationContext(), 1, intentForAction, PendingIntent.FLAG_UPDATE_CURRENT);
                        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        // The channel is created before notify so that Android O and later have a
                        // channel to post into; recreating it with the same id is allowed.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            NotificationChannel mChannel = new NotificationChannel("my_channel_01", "notin",
                                    NotificationManager.IMPORTANCE_HIGH);
                            manager.createNotificationChannel(mChannel);
                        }
                        //notification creation
                        Notification notification;
                        // A sticky notification is ongoing, so swiping does not clear it, and it
                        // gets a DELETE action as its way out. The non-sticky branch has no
                        // action, so only dismissal sends the delete intent.
                        if (isSticky) {
                            notification = new NotificationCompat.Builder(this.getApplicationContext(), "my_channel_01")
                                    .setColor(ContextCompat.getColor(this.getApplicationContext(), android.R.color.black))
                                    .setContentTitle(convertedString)
                                    .setSmallIcon(R.drawable.notification_icon)
                                    .setLargeIcon(icon)
                                    .setTicker("New notin")
                                    .setShowWhen(true)
                                    .setOngoing(true)
                                    .addAction(new NotificationCompat.Action(android.R.drawable.ic_btn_speak_now, "DELETE", removeNotification))
                                    .setDeleteIntent(removeNotificationIntent)
                                    .setContentIntent(appIntent)
                                    .build();
                        } else {
                            // Identical to the sticky branch except that it has no
                            // setOngoing(true) and no DELETE action.
                            notification = new NotificationCompat.Builder(this.getApplicationContext(), "my_channel_01")
                                    .setColor(ContextCompat.getColor(this.getApplicationContext(), android.R.color.black))
                                    .setContentTitle(convertedString)
                                    .setSmallIcon(R.drawable.notification_icon)
                                    .setLargeIcon(icon)
                                    .setTicker("New notin")
                                    .setShowWhen(true)
                                    .setDeleteIntent(removeNotificationIntent)
                                    .setContentIntent(appIntent)
                                    .build();
                        }

                        // checking for premmium state when adding
                        if (mSharedPreferences.getBoolean(NOTIN_IS_PRO, false)) {
                            //make a set from shared preferences
                            //add notifiaiton to set of the prefs
                            Set<String> oldSet = mSharedPreferences.getStringSet(NOTIN_NOTIFICATION_MODEL_SET, new TreeSet<String>());
                            // A copy is needed because the set returned by getStringSet must not
                            // be modified in place. Writing back a new set object also makes the
                            // change register.
                            Set<String> convertedSet = new TreeSet<>(oldSet);
                            convertedSet.add(stringJsonObject);
                            // commit writes synchronously before the notification is posted. Users
                            // who are not pro skip this block, so their notifications are not
                            // restored after a reboot.
                            mSharedPreferences.edit().putStringSet(NOTIN_NOTIFICATION_MODEL_SET, convertedSet).commit();

                        }
                        // Clearing the field happens before notify, so the typed text is gone even
                        // if posting fails.
                        text1.setText("");
                        // Posted after the set is saved, so a dismissal can never reach
                        // OnCancelBroadcastReceiver before its entry exists.
                        manager.notify(id, notification);
                        Toast.makeText(this, "HOOORAY! saved in your notifications", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }



                //***billing button
                case R.id.premiumButton:
                    // Hides the soft keyboard before the dialog opens. getCurrentFocus has to
                    // return a view for getWindowToken to be called on it.
                    InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    // Confirmation dialog; the purchase starts only when the user presses Proceed.
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.Theme_AppCompat_Light_Dialog_Alert);
                    View mView = getLayoutInflater().inflate(R.layout.activity_premium_diaolog, null);
                    builder.setView(mView);
                    builder.setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // *** code after the button clicked
                            List<String> skuList = new ArrayList<>();
                            skuList.add("notin");
                            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                            params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                            // The SKU details query is asynchronous and its result is only logged,
                            // so the purchase flow below does not wait for it.
                            mBillingClient.querySkuDetailsAsync(params.build(),
                                    new SkuDetailsResponseListener() {
                                        @Override
                                        public void onSkuDetailsResponse(int responseCode,
                                                                         List<SkuDetails> skuDetailsList) {
                                            Log.d("API123", "code " + responseCode);
                                            // Process the result.
                                            if (responseCode == BillingClient.BillingResponse.OK) {
                                                Log.d("API123", "Another YAY");

                                            }
                                        }
                                    });

                            // Starts the purchase for SKU "notin". The outcome arrives in
                            // onPurchasesUpdated, not here.
                            BillingFlowParams.Builder purchaseParams = BillingFlowParams.newBuilder()
                                    .setSku("notin")
                                    .setType(BillingClient.SkuType.INAPP);
                            mBillingClient.launchBillingFlow(MainActivity.this, purchaseParams.build());
                        }
                    });
                    // The negative button has an empty handler, so pressing it only closes the
                    // dialog.
                    builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    });
                    // Unlike the battery dialog, this one can be dismissed with back or an outside
                    // tap.
                    builder.setCancelable(true);
                    AlertDialog alert11 = builder.create();
                    alert11.show();
                    // Both buttons exist only after show(), which is why they are styled after it.
                    Button okButton = alert11.getButton(AlertDialog.BUTTON_POSITIVE);
                    okButton.setTextColor(Color.BLACK);
                    okButton.setPadding(50, 20, 50, 20);
                    Button cancelButton = alert11.getButton(AlertDialog.BUTTON_NEGATIVE);
                    cancelButton.setTextColor(Color.GRAY);


                    break;
            }


        }
    }
