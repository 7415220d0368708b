/*
 * Robolectric tests of the name dialog that follows a game, and of where the entered name ends up.
 * finish() plays the chosen mode to a full board with a set score and waits until the menu is
 * back. The name command then fills in the dialog and presses Ok. The tests check the table stored
 * for each mode and the menu's high-score screen.
 */
package dalvotix.bubblefury;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NewHighScoreTest {

	/** Plays the mode behind a menu button to a full board with the given score, back to the menu. */
	private static Play finish(final Play pPlay, final String pButton, final int pScore) {
		final Board board = new Board(pPlay.command(pButton).command("key menu"));
		// fullBut(0, 0) leaves one free cell. Filling it with colour 0 completes the board, and
		// the score set just before is taken as the final one.
		board.fullBut(0, 0).set("GameScore", pScore).place(0, 0, 0).play.command("wait 3.2");
		assertTrue(pPlay.current() instanceof bubblefury);
		return pPlay;
	}

	private static HighScores stored(final String pFile, final int pMax) {
		final HighScores scores = new HighScores(pFile, 6, pMax, RuntimeEnvironment.getApplication());
		scores.Restore();
		return scores;
	}

	@Test
	public void gameScoresReachTheirTablesThroughTheDialog() {
		final Play play = finish(new Play().start(), "tap 100 200", 123456);
		assertTrue(play.screen().contains("dialog \"New High Score \n Enter your name:\""));
		// The text sent is " Zed " with its spaces, yet "Zed" is what gets stored.
		play.command("name  Zed ");
		finish(play, "tap 300 200", 45000).command("name Bartholomew");
		assertEquals("Zed", stored("arcadehighscores.dat", 100000).mData.get(0).name);
		assertEquals(123456, stored("arcadehighscores.dat", 100000).Max());
		// 45000 goes into the relaxed table at index 1, under the built-in 50000.
		assertEquals("Bartholomew", stored("relaxedhighscores.dat", 50000).mData.get(1).name);
		play.command("tap 50 280");
		assertTrue(play.screen().contains("text \"Zed\\nQuillon\\n"));
		// The long name is cut to its first seven letters on the high-score screen.
		assertTrue(play.screen().contains("text \"Quillon\\nBarthol\\nQuillon\\n"));
		assertTrue(play.screen().contains("text \"50000\\n45000\\n41665\\n"));
	}

	@Test
	public void scoreAtTheMinimumOpensNoDialog() {
		// 16666 equals the arcade table's minimum, and that is not enough for the dialog.
		finish(new Play().start(), "tap 100 200", 16666);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void tableStoredInAnEarlierRunSurvivesANewHighScore() {
		final HighScores earlier = stored("arcadehighscores.dat", 100000);
		earlier.Update(150000, "Old");
		earlier.Store();
		// 120000 is placed into the table restored from the file, so Old's 150000 stays above it.
		finish(new Play().start(), "tap 100 200", 120000).command("name New");
		final HighScores now = stored("arcadehighscores.dat", 100000);
		assertEquals("Old", now.mData.get(0).name);
		assertEquals("New", now.mData.get(1).name);
	}
}
