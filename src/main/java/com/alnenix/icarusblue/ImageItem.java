package com.alnenix.icarusblue;

import android.graphics.Bitmap;

/**
 * One icon of the icon picker grid: its bitmap and its title (the 0-based index as text).
 */
public class ImageItem {

    private Bitmap image;
    private String title;

    public ImageItem(Bitmap image, String title) {
        this.image = image;
        this.title = title;
    }

    public Bitmap getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }
}
