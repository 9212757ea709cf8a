/*
 * Plays a Bluetooth LE lamp on Robolectric's shadows so that the app's scan, connect and write
 * code can run without a phone. The constructor registers an interceptor, so the app's connectGatt
 * on this address reaches accept. accept builds the lamp's GATT service, wraps the app's callback
 * and reports the link as connected on the main looper. After that, each write the app makes is
 * logged in frames, and reply can push a notification back. advertise only reaches scans that are
 * running when it is called.
 */
package com.torrorix.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import com.torrorix.core.CommunicationProtocolManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * The stand-in lamp, a device on Robolectric's Bluetooth shadows: it shows up in a running LE scan,
 * accepts a GATT link with one writable and one notifying characteristic, records each frame
 * written to it (lower-case hex) and can answer with a notification.
 */
public class Lamp {
	/**
	 * Ids of the lamp's service and its write and notify characteristics. CCC is the standard
	 * Client Characteristic Configuration descriptor (0x2902), which a client writes to turn
	 * notifications on.
	 */
	private static final UUID SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
	private static final UUID WRITE = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
	private static final UUID NOTIFY = UUID.fromString("0000ffe4-0000-1000-8000-00805f9b34fb");
	private static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	public final String address;
	/**
	 * Synchronized so a test can read it while the wrapped callback appends to it. Entries are in
	 * write order, and repeats are kept.
	 */
	public final List<String> frames = Collections.synchronizedList(new ArrayList<String>());
	private final BluetoothDevice device;
	private BluetoothGatt gatt;
	/**
	 * The app's own GATT callback, captured in accept. Every forwarded event and every reply goes
	 * to it.
	 */
	private BluetoothGattCallback app;
	private BluetoothGattCharacteristic notify;

	public Lamp(String address, String name) {
		this.address = address;
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
				Manifest.permission.BLUETOOTH_SCAN);
		device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
		shadowOf(device).setName(name);
		// From here on, each connectGatt on this device runs accept with the new BluetoothGatt.
		shadowOf(device).setGattConnectionInterceptor(this::accept);
	}

	/** Answers every LE scan that is running, as a lamp in range does. */
	public void advertise() {
		// Loops over a copy, because a callback may stop its scan and so change the shadow's list
		// during the loop. Each scan sees the device with an RSSI of -50 and an empty scan record.
		for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(
				shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
			scan.onLeScan(device, -50, new byte[0]);
		}
	}

	/** Sends a hex frame to the app as a notification. */
	public void reply(String hex) {
		// Needs a connection first: gatt, app and notify stay null until accept has run. The value
		// is set on the characteristic before the callback, so the app reads the same bytes from
		// either.
		byte[] value = CommunicationProtocolManager.hexToByteArray(hex);
		notify.setValue(value);
		app.onCharacteristicChanged(gatt, notify, value);
	}

	private void accept(final BluetoothGatt newGatt) {
		final ShadowBluetoothGatt shadow = shadowOf(newGatt);
		BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		service.addCharacteristic(new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE,
				BluetoothGattCharacteristic.PERMISSION_WRITE));
		notify = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY,
				BluetoothGattCharacteristic.PERMISSION_READ);
		notify.addDescriptor(new BluetoothGattDescriptor(CCC, BluetoothGattDescriptor.PERMISSION_WRITE));
		service.addCharacteristic(notify);
		shadow.addDiscoverableService(service);
		gatt = newGatt;
		// Taken before the wrapper replaces it, so the wrapper can pass each event on to the app.
		app = shadow.getGattCallback();
		shadow.setGattCallback(new BluetoothGattCallback() {
			@Override
			public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
				app.onConnectionStateChange(g, status, newState);
			}

			@Override
			public void onServicesDiscovered(BluetoothGatt g, int status) {
				app.onServicesDiscovered(g, status);
			}

			@Override
			public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
				app.onDescriptorWrite(g, d, status);
			}

			@Override
			public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
				// Logged before forwarding, so by the time the app reacts to the write, the frame
				// is already in the list.
				frames.add(CommunicationProtocolManager.byteArrayToHex(c.getValue()));
				app.onCharacteristicWrite(g, c, status);
			}
		});
		// The link comes up after connectGatt has returned, as on a phone.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// The callback is looked up when this runs, not captured earlier, so it is the
				// wrapper and the connect passes through it.
				shadow.getGattCallback().onConnectionStateChange(newGatt, BluetoothGatt.GATT_SUCCESS,
						BluetoothProfile.STATE_CONNECTED);
			}
		});
	}
}
