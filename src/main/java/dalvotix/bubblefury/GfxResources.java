/*
 * Lists the asset paths of every image and the font, together with the sprite sheet geometry and
 * timing needed to cut and animate them. The menu button image array is ordered to match the
 * button indexes 0 to 3 in BubbleFuryDefines, so an index can pick its image directly. The one-row
 * tables for frames and texture size leave room for more bubble sheets at further indexes.
 */
package dalvotix.bubblefury;

public interface GfxResources {

	public static final String SPLASHSCREEN_FILE = "gfx/BubbleFury_Splash_Screen1.jpg";
	
	// texturas
	public static final String BUBBLE_ARRAY_FILE = "gfx/Bubbles_1x6.png";
	public static final String SMALL_BUBBLE_ARRAY_FILE = "gfx/Bubbles_small_1x6.png";
	public static final String BUBBLE_FILE = "gfx/Bubbles_Ani_4x6.png";
	public static final String AVAILABLE_BUBBLE_FILE = "gfx/relaxed_layout_bubble_2x1.png";
	public static final String STATUS_BAR_AREA_FILE = "gfx/Status_Area2.png";
	public static final String RELAXED_STATUS_AREA_FILE = "gfx/Status_Area_relaxed.png";
	public static final String GAME_AREA_FILE = "gfx/Game_Area2.png";
	public static final String TIME_BAR_FILE = "gfx/time_bar_ani2_1x40.png";
	
	public static final String LEVELUP_FILE = "gfx/LevelUp_text.png";
	public static final String GAMEOVER_FILE = "gfx/GameOver_text.png";
	public static final String YOUWIN_FILE = "gfx/YouWin_text.png";
	public static final String COMBO_FILE = "gfx/Combo_text.png";
	
	// menu
	public static final String[] MENU_BUTTONS_FILE = { 
			"gfx/menu/arcade_button.png", 
			"gfx/menu/relaxed_button.png",
			"gfx/menu/highscores_button.png", 
			"gfx/menu/credits_button.png" 
		};
	
	public static final String CREDITS_FILE = "gfx/credits_screen.png";
	
	// high scores
	public static final String SCOREPLAQUE_FILE = "gfx/final_score_plaqe.png";
	public static final String HIGHSCORESPLAQUE_FILE = "gfx/high_scores_plaque.png";
	
	//pause
	public static final String PAUSE_FILE = "gfx/pause_text.png";
	
	// font
	public static final String FONT_FILE = "Fonts/CoasterBlack.TTF";
	
	// animation data
	public static final int[][] BUBBLE_FRAMES = {
		{4, 6}
	};
	
	/**
	 * The bubble sheet texture is 256 pixels wide and 512 pixels high.
	 */
	public static final int[][] BUBBLE_TEXTURE_SIZE = {
		{256, 512}
	};
	
	/**
	 * Six bubble types, matching the six entries per row of the frame grid above.
	 */
	public static final int NUMOF_BUBBLE_TYPES = 6;
	
	/**
	 * A radius of 30 gives 60-pixel bubbles, so the seven grid columns span 420 pixels of the
	 * 480-pixel camera.
	 */
	public static final int BUBBLE_RADIUS = 30;
	
	public static final int TIMEBAR_FRAMES = 40;
	
	/**
	 * One duration per explosion frame in milliseconds, 700 ms in total, with the last frame held
	 * longest.
	 */
	public static final long[] BUBBLE_EXPLOSION_FRAME_DURATION = {100, 100, 100, 400};
}
