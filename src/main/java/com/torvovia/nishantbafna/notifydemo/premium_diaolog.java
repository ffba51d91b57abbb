/*
 * Activity that only shows the premium layout, the same layout MainActivity inflates into its
 * purchase dialog.
 */
package com.torvovia.nishantbafna.notifydemo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class premium_diaolog extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium_diaolog);
    }
}
