/*
 * Maps a numeric disconnection status code onto one of a few error categories, each with a fixed
 * human-readable message, while keeping the raw code. The constructor is private, so instances
 * come only from get or NO_ERROR. getMessage delegates to the category's text.
 */
package com.ixmezo.melodysmart;

public class BLEError {

	public static final int CONNECTION_REJECTED_DUE_TO_SECURITY_REASONS = 14;
	public static final int GATT_REMOTE_USER_TERMINATED_CONNECTION = 19;
	public static final int GATT_CONNECTION_TIMEOUT = 8;
	public static final int GATT_CONNECTION_TERMINATED_BY_LOCAL_HOST = 22;
	public static final int GATT_UNSUPPORTED_FEATURE_OR_PARAMETER_VALUE = 17;

	public enum Type {
		NO_ERROR("no error"), AUTHENTICATION_ERROR(
				"authentication error: check bonding information on your phone and on Melody Smart. Try to remove bond information on both sides and reconnect."), TIMEOUT_ERROR(
				"timeout error: connection died. Check your Melody Smart device is in range and charged"), REMOTE_DISCONNECTION(
				"remote device terminated connection."), UNKNOWN_ERROR(
				"unknown error");

		private String mMessage;

		private Type(String message) {
			mMessage = message;
		}

		public String getMessage() {
			return mMessage;
		}
	}

	private Type mType;
	private int mCode;

	/**
	 * Private, so the category and code always come from one of the factory methods below.
	 */
	private BLEError(Type type, int code) {
		mType = type;
		mCode = code;
	}

	public Type getType() {
		return mType;
	}

	public int getCode() {
		return mCode;
	}

	public String getMessage() {
		return mType.getMessage();
	}

	/**
	 * Builds a new instance on each call with code 0, the same result as get(0).
	 */
	public static BLEError NO_ERROR() {
		return new BLEError(Type.NO_ERROR, 0);
	}

	/**
	 * Several codes can share a category: 14, 15 and 22 all become AUTHENTICATION_ERROR, and
	 * get(15) keeps code 15. Any code with no case, such as 99, becomes UNKNOWN_ERROR and still
	 * carries 99 for logging.
	 */
	public static BLEError get(int errorCode) {
		switch (errorCode) {
		case 0:
			return new BLEError(Type.NO_ERROR, 0);
		case CONNECTION_REJECTED_DUE_TO_SECURITY_REASONS:
		case 15:
		case GATT_CONNECTION_TERMINATED_BY_LOCAL_HOST:
			return new BLEError(Type.AUTHENTICATION_ERROR, errorCode);
		case GATT_REMOTE_USER_TERMINATED_CONNECTION:
			return new BLEError(Type.REMOTE_DISCONNECTION, errorCode);
		case GATT_CONNECTION_TIMEOUT:
			return new BLEError(Type.TIMEOUT_ERROR, errorCode);
		default:
			return new BLEError(Type.UNKNOWN_ERROR, errorCode);
		}

	}
}
