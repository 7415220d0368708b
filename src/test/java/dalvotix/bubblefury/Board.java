package dalvotix.bubblefury;

import android.app.Activity;

import java.lang.reflect.Field;

import org.anddev.andengine.entity.sprite.AnimatedSprite;

/** A level's board, read and set up through its private fields, for the level tests. */
final class Board {

	final Play play;
	final Activity level;

	Board(final Play pPlay) {
		this.play = pPlay;
		this.level = pPlay.current();
	}

	/**
	 * Only fields declared in the level's own class are found, not those of a superclass.
	 */
	private Field field(final String pField) throws NoSuchFieldException {
		final Field field = this.level.getClass().getDeclaredField(pField);
		field.setAccessible(true);
		return field;
	}

	Object get(final String pField) {
		try {
			return field(pField).get(this.level);
		} catch (final ReflectiveOperationException e) {
			// A renamed or missing field fails the calling test as an assertion.
			throw new AssertionError(e);
		}
	}

	Board set(final String pField, final Object pValue) {
		try {
			field(pField).set(this.level, pValue);
			return this;
		} catch (final ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	int[][] bubbles() {
		return (int[][]) get("Bubbles");
	}

	/** The colour a cell's sprite shows, or -1 for an empty cell. */
	int tile(final int pColumn, final int pRow) {
		final int tile = ((AnimatedSprite[][]) get("BubbleSprites"))[pColumn][pRow].getCurrentTileIndex();
		// Four frames per colour, the fourth of each empty: tile 9 is colour 2, tile 11 is empty.
		return tile % 4 == 3 ? -1 : tile / 4;
	}

	int count() {
		final int[][] bubbles = bubbles();
		int count = 0;
		// The board is 7 columns by 10 rows, indexed [column][row].
		for (int i = 0; i < 7; i++) {
			for (int j = 0; j < 10; j++) {
				count += bubbles[i][j] == -1 ? 0 : 1;
			}
		}
		return count;
	}

	/** Leaves the board with only the given cells filled, all of one colour. */
	Board fill(final int pColour, final int... pCells) {
		final int[][] bubbles = bubbles();
		final AnimatedSprite[][] sprites = (AnimatedSprite[][]) get("BubbleSprites");
		for (int i = 0; i < 7; i++) {
			for (int j = 0; j < 10; j++) {
				bubbles[i][j] = -1;
				// Every sprite gets the empty frame, including those of the cells filled below.
				sprites[i][j].setCurrentTileIndex(3);
			}
		}
		for (int k = 0; k < pCells.length; k += 2) {
			bubbles[pCells[k]][pCells[k + 1]] = pColour;
		}
		// Two ints per cell: fill(0, 1, 0, 3, 0) fills two cells and leaves EmptyCount 68. A cell
		// given twice is counted twice.
		return set("EmptyCount", 70 - pCells.length / 2);
	}

	/** Fills every cell but the given ones, no two neighbours of one colour. */
	Board fullBut(final int... pCells) {
		final int[][] bubbles = bubbles();
		for (int i = 0; i < 7; i++) {
			for (int j = 0; j < 10; j++) {
				// Neighbours never match: along a row the colour steps by 1, to the next row by 1,
				// 2 or 3, out of 6.
				bubbles[i][j] = (i + 2 * j) % 6;
			}
		}
		for (int k = 0; k < pCells.length; k += 2) {
			bubbles[pCells[k]][pCells[k + 1]] = -1;
		}
		// Only the given cells are free, so EmptyCount is their number.
		return set("EmptyCount", pCells.length / 2);
	}

	/** Taps the middle of a cell with the current bubble set to a colour. */
	Board place(final int pColumn, final int pRow, final int pColour) {
		set("CurrentBubbleType", pColour);
		// A cell's centre is x = 40 + 60 * column, 30 more on even rows, and y = 135 + 60 * row;
		// cell (1,2) is tapped at 130,255.
		this.play.command("tap " + (40 + (pRow % 2 == 0 ? 30 : 0) + 60 * pColumn) + " " + (135 + 60 * pRow));
		return this;
	}

	String score() {
		return get("GameScoreText").toString();
	}
}
