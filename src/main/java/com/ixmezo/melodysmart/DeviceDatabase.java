package com.ixmezo.melodysmart;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Hashtable;

/*
 * A device database associates device data to device IDs (usually bluetooth address).
 * It is stored in a file in the application's internal files folder.
 * 
 * Very vanilla structure (no efficiency, I/O at each change).
 */
public class DeviceDatabase {
	private static final String TAG = DeviceDatabase.class.getSimpleName();
	/** The device Database. Hastable, String can be an ID of the device (typically its bluetooth address */
	private Hashtable<String, DeviceData> mDatabase;
	/** The device database file which can be opened through open() */
	private String mFilename;
	private Context mContext;
	/* device data, what we save for each device */
	public static class DeviceData implements Serializable {
		private int[] mBluetoothAddress;
		private Integer mXtalTrim;

		public DeviceData(int[] bluetoothAddress, Integer xtaltrim) {
			mBluetoothAddress = bluetoothAddress;
			mXtalTrim = xtaltrim;
		};

		public int[] getBluetoothAddress() {
			return mBluetoothAddress;
		}
		
		/**
		 * Unboxes the stored Integer, so a DeviceData built with a null trim throws
		 * NullPointerException here.
		 */
		public int getXtaltrim() {
			return mXtalTrim;
		}
	};
	
	/* hide constructor */
	private DeviceDatabase(Context context, String filename, Hashtable<String, DeviceData> database) {
		mFilename = filename;
		mContext = context;
		mDatabase= database;
	}
	
	/*
	 * Reads the device database from the internal storage, creating the file if it does not exist.
	 */
	private static Hashtable<String, DeviceData> createDatabase(Context context, String filename, Hashtable<String, DeviceData> database) {
		/* try to read the device database */
		try {
			File dir = context.getFilesDir();
			File dbFile = new File(dir, filename);
			/* database does not exist, create it */
			if (!dbFile.exists()) { 
				// A new file gets the empty table written into it at once, so later reads always
				// find a serialized object.
				dbFile.createNewFile();
				ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(dbFile));
				try {
					oos.writeObject(database);
				} finally {
					oos.close();
				}
				return database;
			}
			
			/* load the persistent database */
			ObjectInputStream ois = new ObjectInputStream(new FileInputStream(dbFile));
			// On any read or class error, the table passed in is returned instead. From open()
			// that is an empty table, so a damaged file gives an empty database and nothing is
			// thrown.
			try {
				database= (Hashtable<String, DeviceData>) ois.readObject();
			} finally {
				ois.close();
			}
		} catch(IOException ex) {
			Log.e(TAG, "[DeviceDB#createDatabase] Couldn't read/write from the device database: " + ex.getMessage());
		} catch(ClassNotFoundException ex) {
			Log.e(TAG, "[DeviceDB#createDatabase] Couldn't load device database :" + ex.getMessage());
		}

		return database;
	}

	/**
	 * Let's try to open database file. 
	 * @param context The mobile phone context
	 * @param filename Opens an existing database or creates a new with the name provided.
	 * @return The opened device database.
	 */
	public static DeviceDatabase open(Context context, String filename) {
		// Always returns a usable database, even when the file could not be read or created.
		return new DeviceDatabase(context, filename, createDatabase(context, filename, new Hashtable<String, DeviceData>()));	
	}
	/**
	 * Wrapper to write the current database to file.
	 * @throws FileNotFoundException 
	 * @throws IOException 
	 */
	private void write() throws FileNotFoundException, IOException{
		// The whole table is rewritten on every change, replacing the previous file contents.
		File dir = mContext.getFilesDir();
		File dbFile = new File(dir, mFilename);
		ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(dbFile));
		try {
			oos.writeObject(mDatabase);
		} finally {
			oos.close();
		}
	}
	/**
	 * Adds a device data to the database.
	 * Device ID used as hashtable key.
	 * @param deviceId An ID to reference device in the database.
	 * @param deviceData The DeviceData to save in the database.
	 * @return A boolean indicating if the device data was saved.
	 */
	public boolean put(String deviceId, DeviceData deviceData) {
		// A put replaces any earlier entry with the same ID. If the write below fails, the entry
		// stored earlier under that ID is put back, or the key removed when there was none.
		DeviceData previous = mDatabase.put(deviceId, deviceData);
		
		boolean result = false;
		try {
			write();
			
			result = true;
		} catch (FileNotFoundException ex) {
			Log.w(TAG, "[DeviceDB#put] Device database file not found : " + ex.getMessage() + ". Try to open the database again.");
			
			result = false;
		} catch (IOException ex) {
			Log.w(TAG, "[DeviceDB#put] Could not write to the database : " + ex.getMessage());
			
			result = false;
		} finally {
			/* keep the new entry only if it was written to file */
			if (!result && previous != null) {
				mDatabase.put(deviceId, previous);
			} else if (!result) {
				mDatabase.remove(deviceId);
			}
		}

        Log.d(TAG, String.format("Saved device data for bluetooth address: %s", deviceId));
		return result;
	}
	/**
	 * Retrieve DeviceData from the device database.
	 * @param deviceId 
	 */
	public DeviceData get(String deviceId) {
		// Returns null for an unknown ID.
		return mDatabase.get(deviceId);
	}
	
	/**
	 * Wipe the database clean.
	 */
	public void clear() {
		File file = new File(mContext.getFilesDir(), mFilename);
		file.delete();
		// Deleting first makes createDatabase take its create branch, leaving a file that holds an
		// empty table.
		mDatabase = createDatabase(mContext, mFilename, new Hashtable<String, DeviceData>());
	}

}
