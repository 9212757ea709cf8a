package com.torrorix.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.torrorix.core.CommunicationProtocolManager;

import java.util.LinkedList;
import java.util.Locale;
import java.util.Queue;
import java.util.UUID;

/**
 * One BLE link to one lamp at a time. Hex frames are queued and written one by one; link
 * events and lamp data go out as broadcasts that DeviceController listens for.
 */
@SuppressWarnings("deprecation") // pre-API-33 write calls, still valid on 33+
public class TumakuBLE {
	private static final String TAG = "TumakuBLE";
	public static final String ACTION_DEVICE_CONNECTED = "com.yeelight.blue.DEVICE_CONNECTED2";
	public static final String ACTION_DEVICE_DISCONNECTED = "com.yeelight.blue.DEVICE_DISCONNECTED2";
	public static final String ACTION_SERVICES_DISCOVERED = "com.yeelight.blue.SERVICES_DISCOVERED";
	public static final String ACTION_WRITE_SUCCESS = "com.yeelight.blue.WRITE_SUCCESS";
	public static final String ACTION_WRITE_DESCRIPTOR_SUCCESS = "com.yeelight.blue.WRITE_DESCRIPTOR_SUCCESS";
	public static final String ACTION_READ_SUCCESS = "com.yeelight.blue.READ_SUCCESS";
	private static final UUID CCC_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	/** The current instance, so the static disconnect() can reach the open link. */
	private static TumakuBLE sInstance;

	private final Context mContext;
	private String mDeviceAddress;
	private BluetoothGatt mGatt;
	private boolean mConnected; // from connect() until disconnect or link loss
	private boolean mLinkUp;    // STATE_CONNECTED reached
	private BluetoothGattCharacteristic mWriteChar;
	private final Queue<byte[]> mQueue = new LinkedList<byte[]>();
	private boolean mBusy;      // a characteristic or descriptor write is in flight

	TumakuBLE(Context context) {
		Context app = context.getApplicationContext();
		mContext = app != null ? app : context;
		sInstance = this;
	}

	public void setDeviceAddress(String address) { mDeviceAddress = address; }
	public String getDeviceAddress() { return mDeviceAddress; }
	public synchronized boolean isConnected() { return mConnected; }

	/** Opens a link to the set address. Test ("TE:ST") addresses never open one. */
	public synchronized void connect() {
		String address = mDeviceAddress;
		if (address == null || address.toUpperCase(Locale.US).startsWith("TE:ST")) return;
		if (mGatt != null) {
			if (address.equalsIgnoreCase(mGatt.getDevice().getAddress())) {
				// Same lamp: tell a new waiter that the link is already up.
				if (mLinkUp) broadcast(new Intent(ACTION_DEVICE_CONNECTED));
				return;
			}
			close();
		}
		try {
			BluetoothManager manager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
			BluetoothAdapter adapter = manager != null ? manager.getAdapter() : null;
			if (adapter == null) { Log.e(TAG, "No Bluetooth adapter"); return; }
			mGatt = adapter.getRemoteDevice(address.toUpperCase(Locale.US)).connectGatt(mContext, false, mCallback);
			mConnected = mGatt != null;
			Log.d(TAG, "connect [" + address + "] started " + mConnected);
		} catch (SecurityException | IllegalArgumentException e) { // no permission, or bad address
			Log.e(TAG, "connect [" + address + "] failed", e);
		}
	}

	/** Closes the current link, if any. No broadcast: the caller knows it asked for this. */
	public static void disconnect() {
		TumakuBLE ble = sInstance;
		if (ble != null) ble.close();
	}

	private synchronized void close() {
		if (mGatt != null) {
			try { mGatt.disconnect(); } catch (SecurityException e) { Log.e(TAG, "disconnect not permitted", e); }
			try { mGatt.close(); } catch (SecurityException e) { Log.e(TAG, "close not permitted", e); }
		}
		mGatt = null; mWriteChar = null;
		mConnected = mLinkUp = mBusy = false;
		mQueue.clear();
		notifyAll();
	}

	/** Queues a hex frame such as "AA4C7801c5EE"; it is written once the link is ready. */
	public synchronized void write(String hexFrame) {
		byte[] frame = CommunicationProtocolManager.hexToByteArray(hexFrame);
		if (frame == null) { Log.e(TAG, "Bad hex frame [" + hexFrame + "]"); return; }
		if (!mConnected) { Log.w(TAG, "Not connected, frame dropped [" + hexFrame + "]"); return; }
		mQueue.add(frame);
		sendNext();
	}

	/** Waits until the queued frames are written or the link is gone, at most millis. */
	public synchronized void awaitWritten(long millis) {
		long end = System.currentTimeMillis() + millis;
		try {
			for (long left = millis; mConnected && (mBusy || !mQueue.isEmpty()) && left > 0; left = end - System.currentTimeMillis()) {
				wait(left);
			}
		} catch (InterruptedException e) { Thread.currentThread().interrupt(); }
	}

	// Starts the next write unless one is in flight or the write target is not yet known.
	private synchronized void sendNext() {
		while (!mBusy && mGatt != null && mWriteChar != null && !mQueue.isEmpty()) {
			byte[] frame = mQueue.poll();
			boolean ok = false;
			mBusy = true; // set first: the write callback may run inside writeCharacteristic
			try {
				mWriteChar.setValue(frame);
				ok = mGatt.writeCharacteristic(mWriteChar);
			} catch (SecurityException e) { Log.e(TAG, "write not permitted", e); }
			if (!ok) { mBusy = false; Log.e(TAG, "Write failed, frame dropped [" + CommunicationProtocolManager.byteArrayToHex(frame) + "]"); }
		}
		notifyAll(); // for awaitWritten
	}

	private synchronized void onServices(BluetoothGatt gatt) {
		BluetoothGattCharacteristic notifyChar = null;
		for (BluetoothGattService service : gatt.getServices()) {
			String s = service.getUuid().toString();
			if (s.startsWith("00001800-") || s.startsWith("00001801-")) continue; // generic access/attribute
			for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
				int p = c.getProperties();
				if (mWriteChar == null && (p & (BluetoothGattCharacteristic.PROPERTY_WRITE
						| BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) mWriteChar = c;
				if (notifyChar == null && (p & (BluetoothGattCharacteristic.PROPERTY_NOTIFY
						| BluetoothGattCharacteristic.PROPERTY_INDICATE)) != 0) notifyChar = c;
			}
		}
		Log.d(TAG, "write " + (mWriteChar != null ? mWriteChar.getUuid() : null)
				+ " notify " + (notifyChar != null ? notifyChar.getUuid() : null));
		broadcast(new Intent(ACTION_SERVICES_DISCOVERED));
		if (notifyChar != null) {
			try {
				gatt.setCharacteristicNotification(notifyChar, true);
				BluetoothGattDescriptor ccc = notifyChar.getDescriptor(CCC_UUID);
				if (ccc != null) {
					boolean notify = (notifyChar.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0;
					ccc.setValue(notify ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
							: BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
					mBusy = true; // the queue resumes in onDescriptorWrite
					if (!gatt.writeDescriptor(ccc)) mBusy = false;
				}
			} catch (SecurityException e) { mBusy = false; Log.e(TAG, "notify setup not permitted", e); }
		}
		sendNext();
	}

	private synchronized void onReceived(BluetoothGatt gatt, BluetoothGattCharacteristic c, byte[] value) {
		if (gatt != mGatt || value == null) return; // a link closed earlier, or nothing read
		broadcast(new Intent(ACTION_READ_SUCCESS).putExtra("characteristic", c.getUuid().toString())
				.putExtra("value", CommunicationProtocolManager.byteArrayToHex(value)).putExtra("valueByteArray", value));
	}

	private final BluetoothGattCallback mCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			synchronized (TumakuBLE.this) {
				if (gatt != mGatt) return; // a link closed earlier
				Log.d(TAG, "state " + newState + " status " + status);
				if (newState == BluetoothProfile.STATE_CONNECTED) {
					mLinkUp = true;
					broadcast(new Intent(ACTION_DEVICE_CONNECTED));
					try { if (!gatt.discoverServices()) Log.e(TAG, "discoverServices failed"); }
					catch (SecurityException e) { Log.e(TAG, "discoverServices not permitted", e); }
				} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
					close();
					broadcast(new Intent(ACTION_DEVICE_DISCONNECTED));
				}
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			synchronized (TumakuBLE.this) {
				if (gatt != mGatt) return;
				if (status == BluetoothGatt.GATT_SUCCESS) { onServices(gatt); return; }
				Log.e(TAG, "Service discovery failed, status " + status); // no write target: drop the link
				close();
				broadcast(new Intent(ACTION_DEVICE_DISCONNECTED));
			}
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
			synchronized (TumakuBLE.this) {
				if (gatt != mGatt) return;
				mBusy = false;
				if (status == BluetoothGatt.GATT_SUCCESS) {
					broadcast(new Intent(ACTION_WRITE_SUCCESS).putExtra("characteristic", c.getUuid().toString()));
				} else Log.e(TAG, "Write status " + status);
				sendNext();
			}
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor d, int status) {
			synchronized (TumakuBLE.this) {
				if (gatt != mGatt) return;
				mBusy = false;
				if (status == BluetoothGatt.GATT_SUCCESS) {
					broadcast(new Intent(ACTION_WRITE_DESCRIPTOR_SUCCESS)
							.putExtra("characteristic", d.getCharacteristic().getUuid().toString())
							.putExtra("value", CommunicationProtocolManager.byteArrayToHex(d.getValue())));
				} else Log.e(TAG, "Descriptor write status " + status);
				sendNext();
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) onReceived(gatt, c, c.getValue());
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic c) {
			onReceived(gatt, c, c.getValue()); // before API 33
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic c, byte[] value) {
			onReceived(gatt, c, value); // API 33+; no super call, so no second broadcast
		}
	};

	private void broadcast(Intent intent) {
		intent.setPackage(mContext.getPackageName()); // keep lamp data inside the app
		mContext.sendBroadcast(intent);
	}
}
