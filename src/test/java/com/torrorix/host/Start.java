package com.torrorix.host;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * Starts the app in its host: opens the manifest's launcher activity under Robolectric, lets the
 * host run it, answers yes to its first question, prints each screen it reaches and writes a PNG of it
 * under target/screens/.
 * Run with: mvn -q test-compile exec:java
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	private static final File SCREENS = new File("target/screens");

	public static void main(String[] args) {
		for (Failure failure : JUnitCore.runClasses(Start.class).getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(0);
	}

	@Test
	public void start() throws Exception {
		Host host = new Host(new Host.ScreenListener() {
			@Override
			public void opened(Activity activity) {
				try {
					System.out.println("Screen: " + activity.getClass().getSimpleName() + "  ("
							+ Host.screenshot(activity, SCREENS) + ")");
				} catch (Exception e) {
					System.out.println("Screen: " + activity.getClass().getSimpleName() + "  (no picture: " + e + ")");
				}
			}
		});
		Intent launcher = host.application().getPackageManager()
				.getLaunchIntentForPackage(host.application().getPackageName());
		host.launch(launcher);
		host.waitFor(2000);
		if (ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()) {
			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			TextView message = dialog.findViewById(android.R.id.message);
			System.out.println("Dialog: " + message.getText() + " -> " + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			host.waitFor(2000);
		}
		System.out.println("Now on: " + host.top().getClass().getSimpleName());
	}
}
