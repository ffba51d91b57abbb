/*
 * Activity that only shows the battery optimization layout, the same layout MainActivity inflates
 * into its dialog.
 */
package com.torvovia.nishantbafna.notifydemo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class battery_opt_dialog extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_opt_dialog);
    }
}
