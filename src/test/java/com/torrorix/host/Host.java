package com.torrorix.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.torrorix.core.Commands;
import com.torrorix.core.DeviceController;
import com.torrorix.core.DeviceControllerManager;
import com.torrorix.data.DeviceVO;
import com.torrorix.util.Serializer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The host's part that Android does and Robolectric does not: hands each started service intent to
 * its one service instance, opens each started activity on top of the last, and gives a finished
 * activity's result back to the one below.
 */
public class Host {
	/** Called with each screen the host opens. */
	public interface ScreenListener {
		void opened(Activity activity);
	}

	private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
	private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
	private final Map<Activity, IntentForResult> openedBy = new HashMap<>();
	private ScreenListener listener;

	public Host(ScreenListener listener) {
		this.listener = listener;
		// Each test is a new process on a phone, but Robolectric keeps the app's statics: wait out
		// an earlier test's connect thread, then empty the frame queues its lamps may have left.
		synchronized (DeviceControllerManager.class) {
			try {
				Field lamps = DeviceControllerManager.class.getDeclaredField("instanceManager");
				Field queue = DeviceController.class.getDeclaredField("paramQueue");
				lamps.setAccessible(true);
				queue.setAccessible(true);
				for (Object lamp : ((Map<?, ?>) lamps.get(null)).values()) {
					((Collection<?>) queue.get(lamp)).clear();
				}
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	public Host() {
		this(null);
	}

	/** A phone with Bluetooth on and no lamp saved. */
	public static Host freshPhone() throws ClassNotFoundException {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		Host host = new Host();
		Commands.sendCommand(host.application(), Commands.CleanDevice);
		host.settle();
		return host;
	}

	/** Opens the app from its launcher and lets it move on from the intro. */
	public Activity start() throws ClassNotFoundException {
		launch(application().getPackageManager().getLaunchIntentForPackage(application().getPackageName()));
		waitFor(1500);
		return top();
	}

	public Application application() {
		return RuntimeEnvironment.getApplication();
	}

	/** Opens the activity of the intent as the first screen, then runs the app until it waits. */
	public Activity launch(Intent intent) throws ClassNotFoundException {
		open(new IntentForResult(intent, -1)); // a launcher's start asks no result
		settle();
		return top();
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.peek().get();
	}

	@SuppressWarnings("unchecked")
	public <T extends Service> T service(Class<T> type) {
		ServiceController<? extends Service> controller = services.get(type);
		return controller == null ? null : (T) controller.get();
	}

	/** Runs the main looper, the started services and activities until nothing more is asked. */
	public void settle() throws ClassNotFoundException {
		ShadowApplication app = shadowOf(application());
		for (int round = 0; round < 200; round++) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean busy = false;
			Intent service;
			while ((service = app.getNextStartedService()) != null) {
				startService(service);
				busy = true;
			}
			Activity top = top();
			if (top != null && top.isFinishing()) {
				close();
				busy = true;
			}
			IntentForResult next = app.getNextStartedActivityForResult(); // every start, with its request code
			if (next != null && next.intent.getComponent() != null) {
				open(next);
				busy = true;
			}
			if (!busy) {
				return;
			}
		}
	}

	/** Lets the clock run on, as time passes on a phone, then settles. */
	public void waitFor(long millis) throws ClassNotFoundException {
		for (long passed = 0; passed < millis; passed += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
			settle();
		}
	}

	/**
	 * Runs the app with real time passing, for its background threads, until the condition holds
	 * or the time is up; returns the condition.
	 */
	public boolean waitUntil(BooleanSupplier condition, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
			settle();
			Thread.sleep(20);
		}
		return condition.getAsBoolean();
	}

	/** Registers the lamp under the name as AddOniaActivity does, through DeviceControllerManager. */
	public DeviceVO register(Lamp lamp, String name) throws ClassNotFoundException {
		DeviceVO vo = new DeviceVO();
		vo.setMacAdd(lamp.address);
		vo.setReadableId(name);
		Commands.sendCommand(application(), Commands.Register, lamp.address, Serializer.toSerializedString(vo));
		Commands.sendCommand(application(), Commands.SaveDevice);
		settle();
		return vo;
	}

	@SuppressWarnings("unchecked")
	private void startService(Intent intent) throws ClassNotFoundException {
		Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
		ServiceController<? extends Service> controller = services.get(type);
		if (controller == null) {
			controller = Robolectric.buildService(type, intent).create();
			services.put(type, controller);
		}
		controller.withIntent(intent).startCommand(0, services.size());
	}

	@SuppressWarnings("unchecked")
	private void open(IntentForResult started) throws ClassNotFoundException {
		Intent intent = started.intent;
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		if (!stack.isEmpty()) {
			stack.peek().pause().stop();
		}
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
		stack.push(controller);
		openedBy.put(controller.get(), started);
		if (listener != null) {
			listener.opened(controller.get());
		}
	}

	private void close() {
		ActivityController<? extends Activity> closed = stack.pop();
		Activity child = closed.get();
		closed.pause().stop().destroy();
		if (stack.isEmpty()) {
			return;
		}
		Activity parent = stack.peek().get();
		IntentForResult started = openedBy.remove(child);
		if (started.requestCode >= 0) { // as on a phone, only startActivityForResult gets a result back
			shadowOf(parent).receiveResult(started.intent, shadowOf(child).getResultCode(),
					shadowOf(child).getResultIntent());
		}
		stack.peek().restart().resume();
	}

	/** Draws the activity's window into a PNG file; needs Robolectric's native graphics. */
	public static File screenshot(Activity activity, File folder) throws IOException {
		View decor = activity.getWindow().getDecorView();
		int width = 480, height = 800;
		decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		folder.mkdirs();
		File file = new File(folder, activity.getClass().getSimpleName() + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
