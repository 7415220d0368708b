/*
 * Robolectric tests of the relaxed level reached through the menu's right-hand button. Unlike
 * arcade, it starts without a menu-key press. The level deals bubbles from a counter shown as
 * marks at y 47, and the tests use Board to shape the board and its fields before tapping cells.
 * They cover winning by clearing the board, drags, the counter running out, colours leaving play,
 * and a full board.
 */
package dalvotix.bubblefury;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RelaxedTest {

	/**
	 * The same five-bubble total that ArcadeTest.moreThanFourIsACombo expects.
	 */
	private static final int SCORE_OF_FIVE = 947 * 5 + 2684 * 5;

	private static Board relaxed() {
		return new Board(new Play().start().command("tap 300 200"));
	}

	private static int marks(final Board pBoard, final int pTile) {
		// Counts the marks at y 47 showing a tile. A limit of -1 keeps empty trailing pieces, so
		// the count is the number of pieces minus one: two matches give 3 pieces, which gives 2.
		return pBoard.play.screen().split("relaxed_layout_bubble_2x1.png at \\d+,47 tile " + pTile + "\n", -1).length - 1;
	}

	@Test
	public void relaxedPlaysFromTheMenuToItsResult() {
		final Board board = relaxed();
		assertTrue(board.level instanceof RelaxedLevel);
		assertEquals(45, board.count());
		assertTrue(board.score().startsWith("text \"0\""));
		assertEquals(5, marks(board, 0));
		// Clearing all five empties the board. After a tenth of a second that brings YouWin, and
		// five more seconds later the menu is back with the score.
		board.fill(1, 0, 0, 1, 0, 3, 0, 4, 0).place(2, 0, 1);
		assertEquals(0, board.count());
		assertTrue(board.score().startsWith("text \"" + SCORE_OF_FIVE + "\""));
		assertTrue(board.play.screen().contains("sprite gfx/Combo_text.png"));
		board.play.command("wait 0.1");
		assertTrue(board.play.screen().contains("sprite gfx/YouWin_text.png"));
		assertTrue(board.play.screen().contains("sprite gfx/final_score_plaqe.png"));
		board.play.command("wait 1.5");
		assertFalse(board.play.screen().contains("Combo_text"));
		board.play.command("wait 3.5");
		assertTrue(board.play.current() instanceof bubblefury);
		assertEquals(Activity.RESULT_OK, shadowOf(board.level).getResultCode());
		assertEquals(SCORE_OF_FIVE, shadowOf(board.level).getResultIntent().getIntExtra("FinalScore", -1));
		final Board again = relaxed();
		// Leaving with back gives RESULT_CANCELED.
		again.play.command("key back");
		assertEquals(Activity.RESULT_CANCELED, shadowOf(again.level).getResultCode());
		assertTrue(again.play.screen().contains("relaxed_button.png at 250,180\n"));
	}

	@Test
	public void aDragPlacesOnlyTheBubbleItStartsWith() {
		final Board board = relaxed().fill(0, 6, 9).place(0, 0, 1);
		final View view = board.level.findViewById(R.id.rendersurfaceview);
		// A move event alone at the middle of (2,0) in camera units places nothing, so only (6,9)
		// and (0,0) stay filled.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 190f * view.getWidth() / 480, 135f * view.getHeight() / 725, 0));
		assertEquals(2, board.count());
	}

	@Test
	public void counterRunsOutThenAddsBubblesOfActiveColoursAndRefills() {
		final Board board = relaxed().fill(0, 6, 9);
		for (int k = 0; k < 5; k++) {
			// Places lone colour-0 bubbles at (0,0), (2,0), (4,0), (0,2) and (2,2), which uses up
			// the counter.
			board.place(2 * (k % 3), 2 * (k / 3), 0);
		}
		board.place(0, 0, 1).play.command("tap 5 160");
		assertEquals(0, board.get("AvailableBubbles"));
		assertEquals(5, marks(board, 1));
		assertEquals(6, board.count());
		// Leaves only colours 0 and 5 in play before the counter runs out on the next placement.
		board.set("Remaining_Colors", 2).set("ActiveBubbleTypes", new boolean[] { true, false, false, false, false, true });
		board.place(4, 2, 0);
		// The placed bubble brings the board to 7, and then 35 bubbles of the two active colours
		// are added.
		assertEquals(7 + 35, board.count());
		for (int i = 0; i < 7; i++) {
			for (int j = 0; j < 10; j++) {
				assertTrue(board.bubbles()[i][j] <= 0 || board.bubbles()[i][j] == 5);
			}
		}
		assertTrue((Integer) board.get("NextBubbleType") % 5 == 0);
		// The counter restarts at 1, with four of the five marks still at tile 1.
		assertEquals(1, board.get("AvailableBubbles"));
		assertEquals(4, marks(board, 1));
	}

	@Test
	public void aColourExplodedOffTheBoardIsNotDealtAgain() {
		final Board board = relaxed().fill(1, 0, 0, 1, 0).set("NextBubbleType", 0);
		// Writing the array directly skips fill's bookkeeping, so EmptyCount is set by hand to 70
		// minus the 3 filled cells.
		board.bubbles()[6][9] = 0;
		// This Random answers 1, 0, 1, 0... whatever the bound, so a first draw of colour 1 is on
		// offer.
		board.set("EmptyCount", 67).set("randomGenerator", new Random() {
			private int mCalls;

			@Override
			public int nextInt(final int pBound) {
				return mCalls++ % 2 == 0 ? 1 : 0;
			}
		}).place(2, 0, 1);
		// The three colour-1 bubbles explode. With none left, colour 1 is switched off and the
		// next bubble stays 0.
		assertEquals(1, board.count());
		assertEquals(0, board.get("NextBubbleType"));
		assertFalse(((boolean[]) board.get("ActiveBubbleTypes"))[1]);
	}

	@Test
	public void fullBoardIsGameOver() {
		// Three free cells and an empty counter. Placing one makes the added bubbles fill all 70,
		// and game over shows after a tick.
		final Board board = relaxed().fullBut(0, 0, 3, 4, 6, 9).set("AvailableBubbles", 0);
		board.place(0, 0, 0);
		assertEquals(70, board.count());
		board.play.command("wait 0.1");
		assertTrue(board.play.screen().contains("sprite gfx/GameOver_text.png"));
		board.play.command("wait 3");
		assertTrue(board.play.current() instanceof bubblefury);
		assertEquals(Activity.RESULT_OK, shadowOf(board.level).getResultCode());
	}
}
