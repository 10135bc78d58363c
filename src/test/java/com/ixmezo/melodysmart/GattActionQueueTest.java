/*
 * Checks that GattActionQueue runs its actions one at a time and in the order they were added,
 * starting the next only after actionFinished(), and that an action without a characteristic is
 * skipped. Work goes through a Handler on the main looper, so the looper is idled before each
 * check of the executed list.
 */
package com.ixmezo.melodysmart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GattActionQueueTest {

    /**
     * Names of the actions whose execute has run, in the order they ran.
     */
    private final List<String> executed = new ArrayList<>();
    /**
     * All the named actions share this one characteristic with the write property; its UUID comes
     * from getFullUuid applied to "2a19".
     */
    private final BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(
            GattActionQueue.getFullUuid("2a19"), BluetoothGattCharacteristic.PROPERTY_WRITE, 0);

    /**
     * Builds an action on the shared characteristic that only records its name when executed; the
     * second constructor argument is null.
     */
    private GattActionQueue.GattAction action(String name) {
        return new GattActionQueue.GattAction(characteristic, null) {
            @Override
            void execute(BluetoothGatt g) {
                executed.add(name);
            }
        };
    }

    @Test
    public void actionsRunOneAtATimeInOrder() {
        // No BluetoothGatt is given, since none of these actions uses the one passed to execute.
        GattActionQueue queue = new GattActionQueue(null, new Handler(Looper.getMainLooper()));
        queue.add(action("first"));
        queue.add(action("second"));
        queue.add(new GattActionQueue.GattAction(null, null) {   // no characteristic: skipped
            @Override
            void execute(BluetoothGatt g) {
                executed.add("skipped");
            }
        });
        queue.add(action("third"));
        // Four actions are queued, yet after idling only "first" has run, because the queue waits
        // for actionFinished.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("first"), executed);

        // The first actionFinished lets "second" run.
        queue.actionFinished();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("first", "second"), executed);

        // The second actionFinished passes over the action without a characteristic and runs
        // "third", so "skipped" never appears in the list.
        queue.actionFinished();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("first", "second", "third"), executed);
    }
}
