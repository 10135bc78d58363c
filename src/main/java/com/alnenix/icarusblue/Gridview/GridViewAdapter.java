package com.alnenix.icarusblue.Gridview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnenix.icarusblue.ImageItem;
import com.alnenix.wingliner.R;

import java.util.ArrayList;

/**
 * The icon picker's grid: each ImageItem shows its bitmap and title on the given item layout
 * (R.layout.grid_item_layout). Grid position p is icon number p+1.
 */
public class GridViewAdapter extends ArrayAdapter<ImageItem> {

    private Context context;
    private int layoutResourceId;
    private ArrayList<ImageItem> data;

    public GridViewAdapter(Context context, int layoutResourceId, ArrayList<ImageItem> data) {
        super(context, layoutResourceId, data);
        this.context = context;
        this.layoutResourceId = layoutResourceId;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(layoutResourceId, parent, false);
        }

        ImageView image = (ImageView) convertView.findViewById(R.id.image);
        TextView imageTitle = (TextView) convertView.findViewById(R.id.text);

        ImageItem item = data.get(position);
        image.setImageBitmap(item.getImage());
        imageTitle.setText(item.getTitle());
        return convertView;
    }

    /**
     * Drops the items and so their bitmaps (onDestroy of the picker).
     */
    public void ClearList() {
        data.clear();
    }
}
