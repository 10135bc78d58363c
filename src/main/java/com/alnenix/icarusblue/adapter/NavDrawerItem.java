package com.alnenix.icarusblue.adapter;

/**
 * One row of the slide menu: its title and the id of its icon (a mipmap).
 */
public class NavDrawerItem {

    private String title;
    private int icon;

    public NavDrawerItem(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return this.title;
    }

    public int getIcon() {
        return this.icon;
    }
}
