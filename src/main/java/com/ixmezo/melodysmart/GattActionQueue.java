package com.ixmezo.melodysmart;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.os.Handler;
import android.util.Log;

import java.util.NoSuchElementException;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * To prevent multiple GATT actions called at the same time, 
 * this class enable to store GATT actions which can be executed when the GATT is not busy. 
 * GATT actions are encapsulated with a GattAction extended class.
 *
 */
class GattActionQueue
{
	/**
	 * 0x2902 is the Client Characteristic Configuration descriptor; writing it turns notifications
	 * or indications on the remote side on or off.
	 */
	public static final UUID UUID_CLIENT_CHAR_CONFIG = getFullUuid("2902");
	
	private final BluetoothGatt mGatt;
	private boolean actionInProgress;
	/* Queue of GATT operations (characteristic read/write, descriptor read/write) */
	private Queue<GattAction> queue = new ConcurrentLinkedQueue<GattAction>();
	/* Handler that is used to post Runnables */
	private Handler mHandler;
	
	private final static String TAG = GattActionQueue.class.getSimpleName();
	
	/**
	 * @param g GATT object for which actions are queued.
	 * @param h Handler on which actions are executed.
	 */
	public GattActionQueue(BluetoothGatt g, Handler h) {
		mGatt = g;
		mHandler = h;
	}

	/**
	 * Clears the pending queue of actions.
	 */
	public void flush() {
		// Pending actions are dropped and the busy flag cleared, so the next add runs at once,
		// even if a posted action has not yet run.
		queue.clear();
		actionInProgress = false;
	}

    public static UUID getFullUuid(String uuid16) {
        // Only a four-character short UUID is accepted; anything else gives null. "2902" becomes
        // 00002902-0000-1000-8000-00805f9b34fb.
        if (uuid16.length() != 4) return null;
        String fullUuid = String.format("0000%s-0000-1000-8000-00805f9b34fb", uuid16);
        return UUID.fromString(fullUuid);
    }
	
	/**
	 * Execute or stack a Bluetooth action. 
	 * @param action
	 */
	public void add(GattAction action){ 
		if (!actionInProgress) {
			executeAction(action);
		} else {
			queue.add(action);
		}
	}	
	
	/*
	 * Execute Bluetooth GATT action on the handler's thread.
	 */
	private void executeAction(GattAction action) {
		/* GATT characteristic required for those actions. */
		if (!(action instanceof DisconnectGattAction) && action.characteristic == null) {
			// An action without a characteristic, other than disconnect, is skipped and the queue
			// moves on, so it cannot stall later actions.
			actionFinished();
			return;
		}
		// The flag is set before posting, so actions added before the Runnable runs are queued
		// behind this one.
		actionInProgress = true;
		/* Execute through the handler */
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				action.execute(mGatt);
			}
		});
	}
	/**
	 * Report the end of execution to queue next actions.
	 */
	public void actionFinished()
	{
		// Each executed action must be followed by exactly one call here. Otherwise every later
		// action stays queued.
		actionInProgress = false;
		try
		{
			// remove() throws on an empty queue; that is the idle case. The flag stays false, so
			// the next add executes at once.
			executeAction(queue.remove());
		}
		catch (NoSuchElementException nsee)
		{
			Log.d(TAG, "Nothing to do...");
		}
	}
	
    /*
     * Returns true if characteristic can be notified using the API.
     */
    private static boolean isNotifiable(BluetoothGattCharacteristic characteristic)
    {
        if (characteristic == null)
            return false;
        
        /* Check for the presence of the Client Characteristic Configuration Descriptor UUID, which 
         * is used for both enabling and disabling Notifications and Indications. */
        BluetoothGattDescriptor clientConfig = characteristic.getDescriptor(UUID_CLIENT_CHAR_CONFIG);
        return (clientConfig != null); 
    }

	/**
	 * The root class for an action that can be enqueued within this queue for execution. GATT actions need a BluetoothGattCharacteristic 
	 * and/or data.
	 */
	public abstract static class GattAction
	{
		/**
		 * Null only for DisconnectGattAction.
		 */
		protected final BluetoothGattCharacteristic characteristic;
		protected final byte[] value;
		
		/**
		 * @param c GATT characteristic required for the action.
		 * @param v data for the action.
		 */
		public GattAction(BluetoothGattCharacteristic c, byte[] v)
		{
			this.characteristic = c;
			this.value = v;
		}
		
		abstract void execute(BluetoothGatt g);	
	}
	
	/**
	 * Action to disconnect the GATT
	 * @see GattAction
	 */
	public static class DisconnectGattAction extends GattAction
	{

		public DisconnectGattAction()
		{
			super(null, null);
		}

		@Override
		void execute(BluetoothGatt g) {
			g.disconnect();
		}
	}
	
	/**
	 * Action to enable indication on a GATT characteristic
	 * @see GattAction
	 */
	public static class EnableIndicationGattAction extends GattAction {

		/**
		 * @param characteristic GATT characteristic on which we enable indication
		 */
		public EnableIndicationGattAction(BluetoothGattCharacteristic characteristic) {
			super(characteristic, null);
		}
		
		@Override
		void execute(BluetoothGatt g) {
			/* Set notification on local Android BLE APIs */
			g.setCharacteristicNotification(characteristic, true);
			
			/* Start, if supported, over the air indication */
			if (isNotifiable(characteristic)) {
				// Indications are requested from the remote device only when it exposes the
				// configuration descriptor. Otherwise only local delivery is enabled.
				BluetoothGattDescriptor clientConfig = characteristic.getDescriptor(UUID_CLIENT_CHAR_CONFIG);
				clientConfig.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
				g.writeDescriptor(clientConfig);
			}

		}
		
	}
	
	/**
	 * Action to enable notification on a GATT characteristic
	 * @see GattAction
	 */
	public static class EnableNotificationGattAction extends GattAction {

		/**
		 * @param characteristic GATT characteristic on which we enable notification
		 */
		public EnableNotificationGattAction(BluetoothGattCharacteristic characteristic) {
			super(characteristic, null);
		}
		
		@Override
		void execute(BluetoothGatt g) {
			/* Set notification on local Android BLE APIs */
			g.setCharacteristicNotification(characteristic, true);
			
			/* Start over the air notification */
			BluetoothGattDescriptor clientConfig = characteristic.getDescriptor(UUID_CLIENT_CHAR_CONFIG);
			clientConfig.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			g.writeDescriptor(clientConfig);

		}
		
	}
	
	/**
	 * Action to disable notification on a GATT characteristic
	 * @see GattAction
	 */
	public static class DisableNotificationGattAction extends GattAction {

		public DisableNotificationGattAction(BluetoothGattCharacteristic c) {
			super(c, null);
		}

		@Override
		void execute(BluetoothGatt g) {
			/* Set notification on local Android BLE APIs */
			g.setCharacteristicNotification(characteristic, false);
			
			/* Stop over the air notification */
			BluetoothGattDescriptor clientConfig = characteristic.getDescriptor(UUID_CLIENT_CHAR_CONFIG);
			clientConfig.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
			g.writeDescriptor(clientConfig);

		}
		
	}
	
	/**
	 * Action to read characteristic data.
	 */
	public static class ReadGattAction extends GattAction {

		/**
		 * @param c GATT characteristic to read.
		 */
		public ReadGattAction(BluetoothGattCharacteristic c) {
			super(c, null);
		}
		
		@Override
		void execute(BluetoothGatt g) {
			/* Read characteristic data */
			g.readCharacteristic(characteristic);	
		}
	}

    /**
     * Action to write characteristic data.
     */
	public static class WriteGattAction extends GattAction {
		/**
		 * Write data toward a GATT characteristic.
		 * @param c GATT characteristic on which to write
		 * @param v bytes of data to write
		 */
		public WriteGattAction(BluetoothGattCharacteristic c, byte[] v) {
			super(c, v);
		}

        /**
         * Write the characteristic data toward itself.
         * @param c GATT characteristic on which to write
         */
        public WriteGattAction(BluetoothGattCharacteristic c) {
            // Captures the array the characteristic holds now. execute writes that array back even
            // if the characteristic's value was replaced in between. c must not be null here.
            super(c, c.getValue());
        }

		@Override
		void execute(BluetoothGatt g) {
			/* Write characteristic data */
			characteristic.setValue(value);
			// The value is set only at execution time because queued actions can share one
			// characteristic object. Each write therefore sends its own bytes, not whatever the
			// last setValue left.
			g.writeCharacteristic(characteristic);	
		}
	}

}
