/*
 * Test-side host for the game that plays it through one-line text commands. start() builds the
 * menu activity with Robolectric, and a stack of activity controllers tracks which screen is
 * current. command() turns each line into touch events, key events, clock time or dialog input on
 * the top screen. It then calls settle(), which pushes activities that were started and pops
 * finished ones, passing their results back. screen() prints the current activity's name, any open
 * dialog's title and the engine's description. main() runs play() under the Robolectric runner so
 * that commands can come from standard input.
 */
package dalvotix.bubblefury;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayDeque;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.ui.activity.LayoutGameActivity;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the game as Android would, with Robolectric as the host, and plays it from standard input:
 * tap X Y (camera units), wait S (seconds), key menu|back, name TEXT (the open dialog's text, then Ok).
 * After each command it prints the current screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Play {

	/**
	 * The top of the stack is the current screen, and the menu stays at the bottom.
	 */
	private final ArrayDeque<ActivityController<? extends Activity>> mScreens = new ArrayDeque<>();

	public static void main(final String[] pArgs) {
		// Going through JUnitCore lets the Robolectric runner set up Android before play() reads
		// its input.
		final Result result = JUnitCore.runClasses(Play.class);
		for (final Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void play() throws Exception {
		final BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		start();
		System.out.print(screen());
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			command(line.trim());
			System.out.print(screen());
		}
	}

	public Play start() {
		// setup() takes the activity through create, start and resume.
		this.mScreens.push(Robolectric.buildActivity(bubblefury.class).setup());
		return this;
	}

	public Activity current() {
		return this.mScreens.peek().get();
	}

	public Engine engine() {
		return ((LayoutGameActivity) current()).getEngine();
	}

	public Play command(final String pCommand) {
		// A limit of 2 keeps inner spaces in the rest of the line, for example in the text of a
		// name.
		final String[] words = pCommand.split(" ", 2);
		if (words[0].equals("tap")) {
			final String[] xy = words[1].trim().split("\\s+");
			final View view = current().findViewById(R.id.rendersurfaceview);
			// Converts camera units to view pixels by the ratio of the two widths. If the view is
			// twice as wide as the camera, tap x 100 becomes 200 px. y is converted the same way
			// with the heights.
			final float x = Float.parseFloat(xy[0]) * view.getWidth() / engine().getCamera().getWidth();
			final float y = Float.parseFloat(xy[1]) * view.getHeight() / engine().getCamera().getHeight();
			// A down and an up at the same point make one tap.
			for (final int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
				view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
			}
		} else if (words[0].equals("wait")) {
			// Moves the main looper's clock on by the rounded milliseconds ("wait 0.1" is 100 ms)
			// and runs every task that falls due.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.round(Double.parseDouble(words[1]) * 1000)));
		} else if (words[0].equals("key")) {
			final int code = words[1].equals("menu") ? KeyEvent.KEYCODE_MENU : KeyEvent.KEYCODE_BACK;
			current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
			current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		} else if (words[0].equals("name")) {
			final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) shadowOf(dialog).getView()).setText(words.length > 1 ? words[1] : "");
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Runs what the Ok click posted before the screens are settled.
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Settling after every command means screen() and current() already reflect started or
		// finished activities.
		settle();
		return this;
	}

	/** Opens a screen started for a result; hands a finished screen's result to the one that started it. */
	private void settle() {
		while (true) {
			final ActivityController<? extends Activity> top = this.mScreens.peek();
			// The bottom screen is never popped, even when it is finishing.
			if (top.get().isFinishing() && this.mScreens.size() > 1) {
				top.pause().stop().destroy();
				this.mScreens.pop();
				// Hands the finished screen's start intent, result code and result data to the
				// screen below, the way its onActivityResult would get them.
				shadowOf(current()).receiveResult(top.getIntent(), shadowOf(top.get()).getResultCode(), shadowOf(top.get()).getResultIntent());
				this.mScreens.peek().resume();
				// Loops again, because the screen that is back on top may itself finish or start
				// another.
				continue;
			}
			// getNextStartedActivity takes each started intent off the queue, so each one pushes
			// one screen.
			final Intent started = shadowOf(top.get()).getNextStartedActivity();
			if (started == null) {
				return;
			}
			top.pause();
			this.mScreens.push(Robolectric.buildActivity(classOf(started), started).setup());
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(final Intent pIntent) {
		try {
			// Needs an intent with an explicit component.
			return (Class<? extends Activity>) Class.forName(pIntent.getComponent().getClassName());
		} catch (final ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	public String screen() {
		final StringBuilder screen = new StringBuilder("== " + current().getClass().getSimpleName() + "\n");
		final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The latest dialog may already be dismissed, so only one that is still showing is
		// printed.
		if (dialog != null && dialog.isShowing()) {
			screen.append("dialog \"").append(shadowOf(dialog).getTitle()).append("\"\n");
		}
		return screen.append(engine()).toString();
	}
}
