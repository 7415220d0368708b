/*
 * Holds the game's shared constants as an interface, so classes that implement it can use them
 * without qualification. It groups menu button indexes, pixel sizes for the screen layout, the
 * bubble grid size, start values for the relaxed and time attack modes, how long on-screen texts
 * stay up, and scoring values. The per-level arrays at the end are parallel tables read by the
 * same level index, from level one at index 0 up to the last level at index 11.
 */
package dalvotix.bubblefury;

public interface BubbleFuryDefines {
	
	// GameScene Buttons
	public static final int ARCADE_BUTTON = 0;
	/**
	 * Button indexes run 0 to 3 in the same order as the menu button images listed in
	 * GfxResources.
	 */
	public static final int RELAXED_BUTTON = 1;
	public static final int HIGHSCORES_BUTTON = 2;
	public static final int CREDITS_BUTTON = 3;
	
	// Screen Layout
	public static final int AD_HEIGHT = 0;
	public static final int STATUS_AREA_BORDER_WIDTH = 10;
	public static final int GAME_AREA_BORDER_WIDTH = 10;
	
	/**
	 * Fixed camera size in pixels that the layout sizes below are measured against.
	 */
	public static final int BUBBLE_CAMERA_WIDTH = 480;
	public static final int BUBBLE_CAMERA_HEIGHT = 725;
	
	/**
	 * A 7 by 10 grid gives 70 cells for bubbles.
	 */
	public static final int GAMEFIELD_COLUMNS = 7;
	public static final int GAMEFIELD_ROWS = 10;
	public static final int MAX_AVAILABLE_BUBBLES = 5;
	public static final int BUBBLE_Y_SPACING = 0;
	public static final int BUBBLE_X_SPACING = 0;
	
	// Tipos de Bubbles en pantalla
	public static final int BUBBLE_TYPE_EMPTY = -1; /*Sin bubbles antes de empezar a jugar*/
	public static final int SABOTAUR_CHANCES = 2;
	
	// Relaxed Mode Constants
	public static final int RELAXED_START_BUBBLES = 45;
	public static final int RELAXED_ADD_FACTOR = 7;
		
	public static final int TIMEBAR_HEIGHT = 15;
	public static final int STATUS_BAR_HEIGHT = 90;
	public static final int STATUS_GAME_AREA_SPACE = 5;
	
	public static final int SCORE_FONT_HEIGHT = 33;
	
	// TIMEATTACK Constants
	public static final int TIMEATTACK_START_BUBBLES = 50;
	/**
	 * Each per-level array below holds exactly 12 entries, one per level, so changing this count
	 * means resizing all four arrays.
	 */
	public static final int NUMBER_OF_LEVELS = 12;
	
	// Text Times
	public static final float LEVEL_UP_TEXT_TIME = 1.5f; // segundos
	public static final float GAMEOVER_TEXT_TIME = 3.0f; // segundos
	public static final float YOUWIN_TEXT_TIME = 5.0f; // segundos
	public static final float COMBO_TEXT_TIME = 1.5f; // segundos

	// SCORES
	public static final int MINIMAL_COMBO = 4;
	
	public static final int BUBBLE_BASIC_SCORE = 947;
	public static final int COMBO_SCORE = 2684;
	
	public static final int LEVEL_SCORE_FACTOR = 236;
	/**
	 * Thresholds rise strictly from level to level, from 10000 for the first up to 2000000 for the
	 * twelfth.
	 */
	public static final int[] LEVEL_UP_SCORES = { 10000, 40000, 90000, 150000, 
		220000, 300000, 400000, 530000, 680000, 850000, 1200000, 2000000 };
	
	public static final float[] LEVEL_TOTAL_TIMES = {20, 17, 14, 11, 9, 7, 6, 5, 4, 3, 2, 1}; // tiempo en minutos
	public static final float[] TIMEATTACK_ADD_TIME = {5, 4, 3, 3, 3, 2, 2, 2, 1, 1, 1, 1}; // tiempo en segundos 
	/**
	 * Entry i pairs with TIMEATTACK_ADD_TIME[i], so at index 0 five seconds and 8 bubbles go
	 * together, and at index 11 one second and 45 bubbles.
	 */
	public static final int[] TIMEATTACK_ADD_BUBBLES = {8, 10, 15, 18, 20, 24, 26, 30, 35, 35, 40, 45};
}
