/*
 * Runs the DrawerRows check for a Blue receiver, whose drawer has no Button manager row.
 */
package com.alnenix.icarusblue;

public class BlueDrawerTest extends DrawerRows {
    @Override
    boolean plus() {
        return false;
    }
}
