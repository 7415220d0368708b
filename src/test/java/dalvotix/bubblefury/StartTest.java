/*
 * Robolectric tests that build each activity directly, not through the menu, and read the engine's
 * printed scene right after setup. They check the menu's splash screen, its buttons and its
 * request for an ad, and the number of bubbles each level starts with. The GfxResources constants
 * supply the file names the tests look for.
 */
package dalvotix.bubblefury;

import android.app.Activity;

import org.anddev.andengine.ui.activity.LayoutGameActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest implements GfxResources {

	@Test
	public void menuShowsSplashAndButtonsAndAsksForAnAd() {
		final String screen = screen(bubblefury.class);
		assertTrue(screen.contains("sprite " + SPLASHSCREEN_FILE + " at 0,0"));
		for (final String button : MENU_BUTTONS_FILE) {
			assertTrue(screen.contains("sprite " + button + " at"));
		}
		// The AdView stub logs under the "AdView" tag when an ad is requested, so any log entry
		// shows the request was made.
		assertFalse(ShadowLog.getLogsForTag("AdView").isEmpty());
	}

	@Test
	public void levelsStartWithTheirBubbles() {
		assertBubbles(RelaxedLevel.class, 45);
		assertBubbles(TimeAttackLevel.class, 50);
	}

	private static void assertBubbles(final Class<? extends Activity> pLevel, final int pBubbles) {
		final String screen = screen(pLevel);
		int sprites = 0;
		int bubbles = 0;
		for (final String line : screen.split("\n")) {
			if (line.startsWith("sprite " + BUBBLE_FILE)) {
				sprites++;
				// A bubble sprite at tile 3 counts as an empty cell.
				bubbles += line.endsWith(" tile 3") ? 0 : 1;
			}
		}
		// Seventy sprites, one for each cell of the 7 by 10 grid.
		assertEquals(70, sprites);
		assertEquals(pBubbles, bubbles);
	}

	private static String screen(final Class<? extends Activity> pActivity) {
		return ((LayoutGameActivity) Robolectric.buildActivity(pActivity).setup().get()).getEngine().toString();
	}
}
