package com.torvovia.nishantbafna.notifydemo;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/*
 * this class will take an arraylist and implement it on the page
 */

public class CustomListAdapter extends ArrayAdapter<String> {

    Context context;
    int mResource;

    //constructor for abaove class


    public CustomListAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull ArrayList<String> objects) {
        super(context, resource, objects);
        this.context = context;
        mResource = resource;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // reverse the order so the newest item is shown first
        position = getCount() - position - 1;
        String string = getItem(position);
        //creating the view if it doesn't exist
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(mResource, parent, false);
        }
        //finding the views and setting setting values in the layout
        Typeface fonRegu = Typeface.createFromAsset(getContext().getAssets(), "fonts/varelaRound-Regular.ttf");
        TextView textView = convertView.findViewById(R.id.history_text);
        textView.setText(string);
        textView.setTypeface(fonRegu);
        return convertView;//return listview row view
    }
}
