/*
 * Robolectric tests of the time-attack level reached through the menu's arcade button. They drive
 * it with Play's text commands and check both the printed screen and, through Board, the level's
 * private fields. Most tests begin with arcade(), which taps the button, presses menu to lift the
 * pause the level opens with, and lets a tenth of a second pass. They then lay out the board with
 * fill or fullBut, set fields such as AvailableTime or GameScore, and tap a cell with place. Timer
 * effects are checked by advancing simulated seconds with wait.
 */
package dalvotix.bubblefury;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ArcadeTest {

	/** Arcade from the menu, unpaused, played until the time fills the board. */
	private static Board arcade() {
		return new Board(new Play().start().command("tap 100 200").command("key menu").command("wait 0.1"));
	}

	@Test
	public void arcadePlaysFromTheMenuToItsResult() {
		final Play play = new Play().start().command("tap 100 200").command("wait 0.1");
		assertTrue(play.current() instanceof TimeAttackLevel);
		assertTrue(play.screen().contains("sprite gfx/pause_text.png"));
		// The level opens showing the pause text, and the menu key is what clears it.
		play.command("key menu").command("wait 0.1");
		assertFalse(play.screen().contains("pause_text"));
		final Board board = new Board(play);
		int cell = 0;
		// Walks the cells seven to a row, with cell % 7 as the column and cell / 7 as the row
		// (cell 9 is column 2, row 1), until it finds an empty one. This relies on the board
		// starting with free cells.
		while (board.bubbles()[cell % 7][cell / 7] != -1) {
			cell++;
		}
		board.place(cell % 7, cell / 7, 2);
		// The new bubble may join colour-2 neighbours and explode at once, so either the cell
		// still shows colour 2 or the score has left zero.
		assertTrue(board.tile(cell % 7, cell / 7) == 2 || !board.score().contains("\"0\""));
		// Waits up to 600 simulated seconds, one at a time, for the timer to fill the board.
		for (int second = 0; second < 600 && !play.screen().contains("GameOver_text"); second++) {
			play.command("wait 1");
		}
		assertTrue(play.screen().contains("sprite gfx/GameOver_text.png"));
		assertTrue(play.screen().contains("sprite gfx/final_score_plaqe.png"));
		// Read after game over, so this is the final score the plaque prints between spaces.
		final int score = (Integer) board.get("GameScore");
		assertTrue(play.screen().contains("text \" " + score + " \""));
		// A little over three seconds after game over, the level has finished and Play.settle has
		// returned to the menu.
		play.command("wait 3.1");
		assertTrue(play.current() instanceof bubblefury);
		assertTrue(play.screen().contains("arcade_button.png at 20,180\n"));
		assertEquals(Activity.RESULT_OK, shadowOf(board.level).getResultCode());
		assertEquals(score, shadowOf(board.level).getResultIntent().getIntExtra("FinalScore", -1));
	}

	@Test
	public void threeConnectedExplodeForTheirScoreAndTwoDoNot() {
		// Colour 1 fills only (0,0), and CurrentLevel is 2, which is the level the expected score
		// below is computed for.
		final Board board = arcade().fill(1, 0, 0).set("CurrentLevel", 2);
		// Two linked bubbles of colour 1 stay on the board and score nothing.
		board.place(1, 0, 1);
		assertEquals(1, board.tile(1, 0));
		assertEquals(2, board.count());
		assertTrue(board.score().startsWith("text \"0\""));
		// Tapping a cell that is already full, and then a point outside the grid, changes neither
		// the count nor the board.
		board.place(1, 0, 2).play.command("tap 5 160");
		assertEquals(2, board.count());
		// (5,5) adds a lone colour-0 bubble. (2,0) makes three of colour 1 in row 0, which explode
		// and leave only that one.
		board.place(5, 5, 0).place(2, 0, 1);
		assertEquals(1, board.count());
		assertTrue(board.score().startsWith("text \"" + (947 * 3 + 236 * 2) + "\""));
		assertFalse(board.play.screen().contains("Combo_text"));
	}

	@Test
	public void moreThanFourIsACombo() {
		// Cells (0,0), (1,0), (3,0) and (4,0) have colour 4, and (2,0) closes a row of five, more
		// than four.
		final Board board = arcade().fill(4, 0, 0, 1, 0, 3, 0, 4, 0);
		board.place(2, 0, 4);
		assertEquals(0, board.count());
		assertTrue(board.score().startsWith("text \"" + (947 * 5 + 2684 * 5) + "\""));
		assertTrue(board.play.screen().contains("sprite gfx/Combo_text.png"));
		board.play.command("wait 1.6");
		assertFalse(board.play.screen().contains("Combo_text"));
	}

	@Test
	public void neighboursFollowTheRowsShift() {
		// Even rows sit half a cell to the right (place adds 30 to x), so (1,2) touches (2,1)
		// above and (1,3) below, and the three explode.
		final Board board = arcade().fill(3, 2, 1, 1, 3);
		board.place(1, 2, 3);
		assertEquals(0, board.count());
		// Odd rows are not shifted, so (0,1) touches (0,2) but not (1,0). The three bubbles stay.
		board.fill(3, 1, 0, 0, 2).place(0, 1, 3);
		assertEquals(3, board.count());
	}

	@Test
	public void explosionTimeIsCappedAtTheLevelsTotal() {
		// Exploding three with 2 s left ends near 7 s. With 19 s left it ends at exactly 20, not
		// higher.
		final Board board = arcade().fill(0, 0, 0, 1, 0).set("AvailableTime", 2.0f);
		board.place(2, 0, 0);
		assertEquals(7.0f, (Float) board.get("AvailableTime"), 0.1f);
		board.fill(0, 0, 0, 1, 0).set("AvailableTime", 19.0f).place(2, 0, 0);
		assertEquals(20.0f, (Float) board.get("AvailableTime"), 0.0f);
	}

	@Test
	public void runningOutOfTimeAddsRandomBubbles() {
		// An empty board with 0.05 s left. Waiting 0.1 s crosses zero, which adds eight bubbles,
		// resets the timer above 19 s and sets the bar back to tile 0.
		final Board board = arcade().fill(0).set("AvailableTime", 0.05f);
		board.play.command("wait 0.1");
		assertEquals(8, board.count());
		assertTrue((Float) board.get("AvailableTime") > 19.0f);
		assertTrue(board.play.screen().contains("time_bar_ani2_1x40.png at 20,55 tile 0"));
		// Only three cells are free here, so the bubbles added when time runs out fill all 70 and
		// end the game.
		board.fullBut(0, 0, 1, 1, 2, 2).set("AvailableTime", 0.05f).play.command("wait 0.1");
		assertEquals(70, board.count());
		assertTrue(board.play.screen().contains("sprite gfx/GameOver_text.png"));
	}

	@Test
	public void pauseStopsTheTime() {
		final Board board = arcade();
		// Two seconds paused leave AvailableTime unchanged, and one second after unpausing it has
		// dropped by about one.
		board.play.command("key menu").command("wait 2");
		final float paused = (Float) board.get("AvailableTime");
		board.play.command("wait 2");
		assertEquals(paused, (Float) board.get("AvailableTime"), 0.0f);
		assertTrue(board.play.screen().contains("pause_text"));
		board.play.command("key menu").command("wait 1");
		assertEquals(paused - 1.0f, (Float) board.get("AvailableTime"), 0.1f);
	}

	@Test
	public void levelsGoUpAndTheLastStaysTheLast() {
		// With GameScore at 9000 before the explosion, level 0 goes to 1 and its total time
		// becomes 17 s.
		final Board board = arcade().fill(5, 0, 0, 1, 0).set("GameScore", 9000);
		board.place(2, 0, 5);
		assertEquals(1, board.get("CurrentLevel"));
		assertEquals(17.0f, (Float) board.get("TotalTime"), 0.0f);
		assertTrue(board.play.screen().contains("sprite gfx/LevelUp_text.png"));
		// At level 11 a score near two million leaves the level at 11.
		board.fill(5, 0, 0, 1, 0).set("CurrentLevel", 11).set("GameScore", 1999999).place(2, 0, 5);
		assertEquals(11, board.get("CurrentLevel"));
	}
}
