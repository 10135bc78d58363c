/*
 * Runs the DrawerRows check for a Blue+ receiver, whose drawer keeps the Button manager row.
 */
package com.alnenix.icarusblue;

public class BluePlusDrawerTest extends DrawerRows {
    @Override
    boolean plus() {
        return true;
    }
}
