/*
 * Shows ItemData entries in a spinner, each as an image and text inside the layout passed as
 * groupid, both for the closed spinner and for its dropdown rows.
 */
package com.garrivel.weddingcountdown;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class SpinnerAdapter extends ArrayAdapter<ItemData>{
    ArrayList<ItemData> list;
    Activity context;
    LayoutInflater inflater;
    int groupid;

    public SpinnerAdapter(Activity context, int groupid, int id,
                          ArrayList<ItemData> list) {
        super(context, id, list);
        this.list = list;
        inflater = (LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.groupid=groupid;
    }

    /**
     * A fresh row is inflated on every call rather than reusing convertView; the groupid layout
     * must contain views with the ids img and txt.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = inflater.inflate(groupid, parent, false);

        ImageView imageView = itemView.findViewById(R.id.img);
        imageView.setImageResource(list.get(position).getImageId());

        TextView txtTitle = itemView.findViewById(R.id.txt);
        txtTitle.setText(list.get(position).getText());

        return itemView;
    }
    /**
     * Dropdown rows are built by getView, so they look the same as the selected item.
     */
    public View getDropDownView(int position, View convertView,ViewGroup parent) {
        return getView(position, convertView, parent);
    }
}
