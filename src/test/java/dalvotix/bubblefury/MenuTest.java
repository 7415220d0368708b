/*
 * Robolectric tests of the menu's credits, game and high-score buttons, and of HighScores on its
 * own. The table tests check how Update orders a score into a fixed-size table, what Min and Max
 * report, and how Store and Restore carry the table through a file. The menu test writes a table
 * first and then reads it back off the printed high-score screen.
 */
package dalvotix.bubblefury;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	private static HighScores arcade() {
		// Six entries in arcadehighscores.dat with a built-in top of 100000. The built-in table
		// runs 100000, 83330, 66664, 49998, 33332, 16666.
		return new HighScores("arcadehighscores.dat", 6, 100000, RuntimeEnvironment.getApplication());
	}

	@Test
	public void creditsShowUntilTheirPlaqueIsTapped() {
		final Play play = new Play().start().command("tap 300 280");
		assertTrue(play.screen().contains("sprite gfx/credits_screen.png at 20,62"));
		// With the credits plaque open, a tap where the arcade button lies starts nothing. Only a
		// tap on the plaque closes it.
		play.command("tap 100 200");
		assertTrue(play.current() instanceof bubblefury);
		assertTrue(play.screen().contains("sprite gfx/credits_screen.png"));
		play.command("tap 240 600");
		assertFalse(play.screen().contains("credits_screen"));
		assertTrue(play.screen().contains("sprite gfx/menu/credits_button.png at 250,260\n"));
	}

	@Test
	public void aTapOnAGameButtonStartsItsGameOnce() {
		final Play play = new Play().start();
		for (final String button : new String[] { "tap 100 200", "tap 300 200" }) {
			// Back leaves the level. Seeing the menu again afterwards shows that a single tap
			// stacked only one level.
			play.command(button).command("key back");
			assertTrue(play.current() instanceof bubblefury);
		}
	}

	@Test
	public void highScoresShowStoredArcadeAndBuiltInRelaxedTables() {
		final HighScores stored = arcade();
		// Stored before the menu starts, so the high-score screen must read it from the file.
		stored.Update(120000, "Ann");
		stored.Store();
		final Play play = new Play().start().command("tap 50 280");
		final String screen = play.screen();
		assertTrue(screen.contains("sprite gfx/high_scores_plaque.png at 20,62"));
		// Names are printed at x 70 and scores at x 230. The arcade table is at y 130, with 120000
		// pushing 16666 off. The relaxed table is at y 430, built in from 50000.
		assertTrue(screen.contains("text \"Ann\\nQuillon\\nQuillon\\nQuillon\\nQuillon\\nQuillon\\n\" at 70,130"));
		assertTrue(screen.contains("text \"120000\\n100000\\n83330\\n66664\\n49998\\n33332\\n\" at 230,130"));
		assertTrue(screen.contains("text \"Quillon\\nQuillon\\nQuillon\\nQuillon\\nQuillon\\nQuillon\\n\" at 70,430"));
		assertTrue(screen.contains("text \"50000\\n41665\\n33332\\n24999\\n16666\\n8333\\n\" at 230,430"));
		play.command("tap 240 600");
		assertFalse(play.screen().contains("high_scores_plaque") || play.screen().contains("text"));
	}

	@Test
	public void updatePlacesAScoreAndDropsTheLast() {
		final HighScores scores = arcade();
		// 70000 lands at index 2, between 83330 and 66664. The table stays six long, so 16666
		// drops off and Min becomes 33332.
		assertTrue(scores.Update(70000, "Bo"));
		assertEquals(2, indexOf(scores, "Bo"));
		assertEquals(6, scores.mData.size());
		assertEquals(33332, scores.Min());
		assertFalse(scores.Update(100, "Low"));
		assertEquals(-1, indexOf(scores, "Low"));
	}

	@Test
	public void storedTableIsRestoredAndMissingFileKeepsBuiltIn() {
		final HighScores fresh = arcade();
		// Restore gives false when no table has been stored, and the built-in values stay.
		assertFalse(fresh.Restore());
		assertEquals(100000, fresh.Max());
		assertEquals(16666, fresh.Min());
		fresh.Update(150000, "Cy");
		fresh.Store();
		final HighScores restored = arcade();
		// The restored table keeps Cy's 150000 on top, and 16666 is gone.
		assertTrue(restored.Restore());
		assertEquals("Cy", restored.mData.get(0).name);
		assertEquals(150000, restored.Max());
		assertEquals(33332, restored.Min());
	}

	private static int indexOf(final HighScores pScores, final String pName) {
		for (int i = 0; i < pScores.mData.size(); i++) {
			if (pScores.mData.get(i).name.equals(pName)) {
				return i;
			}
		}
		return -1;
	}
}
