package demo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.qiqi.game.klcxg.mi.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;

/**
 * The start command: Android and the game script, under Robolectric. It starts the app from the
 * manifest (with no network when the first argument is "offline"), answers the permission request
 * as a user who allows, then reads lines from standard input: a JSBridge method and its argument,
 * or pause, resume, wait N (seconds), key N, dialog yes|no, back (from the settings, network set
 * up). After each line it runs the main looper and prints what changed on screen; the log goes to
 * standard output.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {

	/**
	 * The last screen printed, so that only changes are printed.
	 */
	private String screen = "";

	public static void main(String[] args) {
		// The test runs in Robolectric's own class loader, so it reads this property, not a field.
		System.setProperty("play.offline", String.valueOf(args.length > 0 && args[0].equals("offline")));
		System.setProperty("robolectric.logging", "stdout");
		Result result = JUnitCore.runClasses(Play.class);
		for (Failure failure : result.getFailures())
			System.err.println(failure.getTrace());
		// Exit code 0 only when the script ran through without a failure.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void play() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		ShadowConnectivityManager network = shadowOf(connectivity);
		NetworkInfo connected = connectivity.getActiveNetworkInfo();
		if (Boolean.getBoolean("play.offline"))
			network.setActiveNetworkInfo(null);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		System.out.println("> allow " + Arrays.toString(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
		allowPermissions(activity);
		report(activity);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			// Splits at the first space only, so an argument can hold spaces, for example a JSON
			// array. A line with no argument gives a null arg.
			String[] words = line.trim().split(" ", 2);
			String arg = words.length > 1 ? words[1] : null;
			System.out.println("> " + line);
			switch (words[0]) {
			case "":
				// A blank line skips the idle and the report as well.
				continue;
			case "pause":
				controller.pause();
				break;
			case "resume":
				controller.resume();
				break;
			case "wait":
				// A missing or non-numeric N throws, which ends the run as a failure.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(arg)));
				break;
			case "key":
				activity.onKeyDown(Integer.parseInt(arg), new KeyEvent(KeyEvent.ACTION_DOWN, Integer.parseInt(arg)));
				break;
			case "dialog":
				// Throws when no dialog has been shown yet.
				ShadowAlertDialog.getLatestAlertDialog().getButton("yes".equals(arg) ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
				break;
			case "back":
				// The network comes back before the result is delivered, so the check that follows
				// finds it.
				network.setActiveNetworkInfo(connected);
				// Takes the opened settings screen off the queue; throws if none was opened.
				shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, 0, null);
				break;
			default:
				call(words[0], arg);
			}
			shadowOf(Looper.getMainLooper()).idle();
			report(activity);
		}
		controller.pause().stop().destroy();
	}

	/** Answers the permission request as a user who allows, as the system would. */
	static void allowPermissions(Activity activity) {
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		// Takes one pending started-for-result entry, if there is one, off the queue, so that
		// report does not print it.
		shadowOf(activity).getNextStartedActivityForResult();
		// Grants the permissions as well, so that later permission checks agree with the answer
		// given.
		shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
		// One PERMISSION_GRANTED for each permission asked for, in the same order.
		int[] granted = new int[request.requestedPermissions.length];
		Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
	}

	private static void call(String name, String arg) throws Exception {
		// The first public method with the name wins, in whatever order getMethods gives them. The
		// argument is converted by the type of the method's first parameter.
		for (Method method : JSBridge.class.getMethods()) {
			if (!method.getName().equals(name))
				continue;
			Class<?>[] types = method.getParameterTypes();
			if (types.length == 0)
				method.invoke(null);
			else if (types[0] == double.class)
				method.invoke(null, Double.parseDouble(arg));
			else if (types[0] == boolean.class)
				method.invoke(null, Boolean.parseBoolean(arg));
			else if (types[0] == JSONArray.class)
				method.invoke(null, new JSONArray(arg));
			else
				method.invoke(null, arg);
			return;
		}
		System.out.println("no such JSBridge call: " + name);
	}

	/** Prints the splash, the open dialog, a settings screen opened for a result and whether the activity ends, when these changed. */
	private void report(MainActivity activity) {
		StringBuilder now = new StringBuilder();
		SplashDialog splash = MainActivity.mSplashDialog;
		if (splash.isShowing()) {
			TextView percent = splash.findViewById(R.id.splash_percent);
			TextView tip = splash.findViewById(R.id.splash_tip);
			// Assumes the splash background is a plain colour.
			int background = ((ColorDrawable) splash.findViewById(R.id.splash_root).getBackground()).getColor();
			// Masks off alpha, e.g. 0xFF202020 prints as 202020.
			now.append(String.format("[splash] %s | tip: %s | font #%06X | background #%06X | text %s%n", percent.getText(), tip.getText(),
					percent.getCurrentTextColor() & 0xFFFFFF, background & 0xFFFFFF, percent.isShown() ? "shown" : "hidden"));
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing())
			now.append("[dialog] " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage() + "\n");
		ShadowActivity.IntentForResult opened = shadowOf(activity).peekNextStartedActivityForResult();
		if (opened != null)
			now.append("[opened] " + opened.intent.getAction() + " for result " + opened.requestCode + "\n");
		if (activity.isFinishing())
			now.append("[activity finishing]\n");
		// Prints only when something changed; an empty screen prints as "[nothing over the game]".
		if (!now.toString().equals(screen))
			System.out.print(now.length() > 0 ? now : "[nothing over the game]\n");
		screen = now.toString();
	}
}
