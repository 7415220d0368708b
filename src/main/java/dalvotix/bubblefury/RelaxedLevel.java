/*
 * Runs a relaxed-mode bubble-matching level on a grid of 7 columns by 10 rows, with alternate rows
 * offset. The player taps an empty cell to place the current bubble, and a connected group of
 * three or more of one type explodes and scores. Bubbles holds each cell's type and sets the tiles
 * of the 70 BubbleSprites, while AddBubble, UpdateBubbleQueue and ScanActiveBubbleTypes keep
 * EmptyCount, the current/next queue and the available-bubble counter in step. When the counter
 * runs out, random bubbles in colours still in play are dropped onto the board. A per-frame
 * handler ends the level when the board fills (game over) or empties (win), and returns the score
 * in the result intent.
 */
package dalvotix.bubblefury;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.admob.android.ads.AdView;

import java.io.IOException;
import java.util.Random;

import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.audio.sound.SoundFactory;
import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.ColorBackground;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.font.FontFactory;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.ui.activity.LayoutGameActivity;
import org.anddev.andengine.util.HorizontalAlign;

public class RelaxedLevel extends LayoutGameActivity implements
		BubbleFuryDefines, GfxResources, SfxResources {

	/**
	 * The camera is fixed at 480 by 725 in portrait, and the hard-coded positions below assume
	 * this size. For example, 240 is the horizontal centre used for the final score.
	 */
	private static final int CAMERA_HEIGHT = 725;
	private static final int CAMERA_WIDTH = 480;

	// Level Variables
	private Random randomGenerator = new Random();
	/**
	 * Random type picks loop until they land on a true entry, so at least one entry must stay
	 * true. ScanActiveBubbleTypes ensures this by always marking the current and next types.
	 */
	private boolean ActiveBubbleTypes[] = new boolean[NUMOF_BUBBLE_TYPES];
	private int CurrentBubbleType;
	private int NextBubbleType;
	/**
	 * Empty cells out of the 70 in the grid: 0 means game over and 70 means a win. Only
	 * DrawSingleBubble lowers it and only Explode raises it, so once InitLevel has drawn the
	 * starting bubbles it matches the empty cells in Bubbles.
	 */
	private int EmptyCount;
	/**
	 * Placements left before random bubbles are dropped. It is shown by mAvailableBubbleSprites
	 * and refilled in AddBubble when it reaches -1.
	 */
	private int AvailableBubbles;
	/**
	 * Count of true entries in ActiveBubbleTypes after the last scan; fewer colours make each
	 * random drop larger.
	 */
	private int Remaining_Colors;
	private AnimatedSprite CurrentBubbleTypeSprite;
	private AnimatedSprite NextBubbleTypeSprite;
	/**
	 * Indexed [column 0..6][row 0..9], like Bubbles and BubblesCheckId.
	 */
	private AnimatedSprite BubbleSprites[][];
	/**
	 * Type per cell, or BUBBLE_TYPE_EMPTY. The type also serves as the tile row for that cell's
	 * sprite and as an index into ActiveBubbleTypes.
	 */
	private int Bubbles[][];
	/**
	 * Holds the id of the last flood fill that matched each cell. Comparing against the current id
	 * separates visited cells without clearing the array between fills.
	 */
	private int BubblesCheckId[][];
	/**
	 * Raised before each fill, so stamps left by earlier fills never match the new one.
	 */
	private int mCheckId;
	private int ExplosionScore;
	private int GameScore;
	private ChangeableText GameScoreText;
	private boolean ComboTextFlag;
	/**
	 * Engine times, in seconds, at which the combo, game-over and win texts appeared; the update
	 * handler measures display time from these.
	 */
	private float ComboTextTime;
	private float GameOverTextTime;
	private float YouWinTextTime;
	/**
	 * Set once an ending's sprites and sound have been added, so they are added only on the first
	 * frame of that ending.
	 */
	private boolean GameOverFlag;
	private boolean YouWinFlag;


	// Background graphics
	private Texture mBubbleTexture;
	private TiledTextureRegion mBubbleTextureRegion;

	private Texture mLayoutTexture;
	private TextureRegion mGameAreaTextureRegion;
	private TextureRegion mStatusAreaTextureRegion;

	private Texture mAvailableBubbleTexture;
	private TiledTextureRegion mAvailableBubbleTextureRegion;

	private Texture mBubblesArrayTexture;
	private TiledTextureRegion mBubblesArrayTextureRegion;

	private Texture mSmallBubblesArrayTexture;
	private TiledTextureRegion mSmallBubblesArrayTextureRegion;

	private Texture mScoreFontTexture;
	private Font mScoreFont;

	private Texture mComboTextTexture;
	private TextureRegion mComboTextTextureRegion;
	private Texture mGameOverTextTexture;
	private TextureRegion mGameOverTextTextureRegion;
	private Texture mFinalScorePlaqueTexture;
	private TextureRegion mFinalScorePlaqueTextureRegion;
	private Text FinalScoreText;
	private Texture mYouWinTextTexture;
	private TextureRegion mYouWinTextTextureRegion;

	private Camera mCamera;

	// Create Sprites
	private Sprite mGameAreaSprite;
	private Sprite mStatusAreaSprite;
	/**
	 * One indicator per placement slot; tile 0 and tile 1 of the two-frame region show the two
	 * states.
	 */
	private AnimatedSprite mAvailableBubbleSprites[];
	private Sprite mComboTextSprite;
	private Sprite mGameOverTextSprite;
	private Sprite mFinalScorePlaqueSprite;
	private Sprite mYouWinTextSprite;

	// SFX Variables
	private Sound ComboSound;
	private Sound AddBubbleSound;
	private Sound GameOverSound;
	private Sound ExplodeSound;
	private Sound AddRandomBubblesSound;
	private Sound YouWinSound;

	/**
	 * Get layout id
	 */
	@Override
	protected int getLayoutID() {
		return R.layout.main;
	}

	/**
	 * Get render surface id
	 */
	@Override
	protected int getRenderSurfaceViewID() {
		return R.id.rendersurfaceview;
	}

	/**
	 * Load level data
	 */
	@Override
	protected void onCreate(Bundle pSavedInstanceState) {
		// InitLevel reads Bubbles to draw the starting bubbles, so InitLevelVariables has to run
		// before the scene is loaded.
		super.onCreate(pSavedInstanceState);

		// Initialize Level Variables
		InitLevelVariables();
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	/**
	 * Create Camera and load engine
	 */
	public Engine onLoadEngine() {

		// Create Camera
		this.mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		// Sound must be enabled here for SoundFactory to load the effects in onLoadResources. The
		// ratio policy keeps the 480 by 725 aspect ratio on any screen.
		return new Engine(new EngineOptions(true,
				EngineOptions.ScreenOrientation.PORTRAIT, new RatioResolutionPolicy(
						CAMERA_WIDTH, CAMERA_HEIGHT), this.mCamera)
				.setNeedsSound(true));
	}

	/**
	 * Load graphics
	 */
	public void onLoadResources() {

		// Each bubble type uses one row of this sheet. Explode plays that row from column 0
		// through column 3.
		this.mBubbleTexture = new Texture(BUBBLE_TEXTURE_SIZE[0][0],
				BUBBLE_TEXTURE_SIZE[0][1], TextureOptions.BILINEAR);
		this.mBubbleTextureRegion = TextureRegionFactory
				.createTiledFromAsset(this.mBubbleTexture, this,
						BUBBLE_FILE, 0, 0,
						BUBBLE_FRAMES[0][0], BUBBLE_FRAMES[0][1]);
		this.mEngine.getTextureManager().loadTexture(this.mBubbleTexture);

		// Create Texture
		this.mLayoutTexture = new Texture(512, 1024, TextureOptions.BILINEAR);
		// Create TextureRegion
		this.mGameAreaTextureRegion = TextureRegionFactory.createFromAsset(
				this.mLayoutTexture, this, GAME_AREA_FILE, 0, 0);
		// The game area and the status bar share one texture: the game area sits at the top and
		// the status bar starts 630 pixels down.
		this.mStatusAreaTextureRegion = TextureRegionFactory.createFromAsset(
				this.mLayoutTexture, this, RELAXED_STATUS_AREA_FILE, 0,
				630);
		this.mEngine.getTextureManager().loadTexture(this.mLayoutTexture);

		// Create Texture
		this.mAvailableBubbleTexture = new Texture(64, 64,
				TextureOptions.BILINEAR);

		// Create TextureRegion
		this.mAvailableBubbleTextureRegion = TextureRegionFactory
				.createTiledFromAsset(this.mAvailableBubbleTexture, this,
						AVAILABLE_BUBBLE_FILE, 0, 0, 2, 1);
		this.mEngine.getTextureManager().loadTexture(
				this.mAvailableBubbleTexture);

		this.mBubblesArrayTexture = new Texture(64, 512,
				TextureOptions.BILINEAR);
		// The full-size and small sheets have one tile per type in a single column, for the
		// current and next indicators.
		this.mBubblesArrayTextureRegion = TextureRegionFactory
				.createTiledFromAsset(this.mBubblesArrayTexture, this,
						BUBBLE_ARRAY_FILE, 0, 0, 1, NUMOF_BUBBLE_TYPES);
		this.mEngine.getTextureManager().loadTexture(this.mBubblesArrayTexture);

		this.mSmallBubblesArrayTexture = new Texture(64, 256,
				TextureOptions.BILINEAR);
		this.mSmallBubblesArrayTextureRegion = TextureRegionFactory
				.createTiledFromAsset(this.mSmallBubblesArrayTexture, this,
						SMALL_BUBBLE_ARRAY_FILE, 0, 0, 1, NUMOF_BUBBLE_TYPES);
		this.mEngine.getTextureManager().loadTexture(
				this.mSmallBubblesArrayTexture);

		// Create Texture
		this.mScoreFontTexture = new Texture(256, 256,
				TextureOptions.BILINEAR);
		// Create Font
		this.mScoreFont = FontFactory.createFromAsset(mScoreFontTexture, this,
				FONT_FILE, SCORE_FONT_HEIGHT, true, Color.rgb(45, 84, 96));
		this.mEngine.getTextureManager().loadTexture(mScoreFontTexture);
		this.mEngine.getFontManager().loadFont(mScoreFont);

		// Create Texture
		this.mComboTextTexture = new Texture(512, 128, TextureOptions.BILINEAR);
		// Create TextureRegion
		this.mComboTextTextureRegion = TextureRegionFactory.createFromAsset(
				this.mComboTextTexture, this, COMBO_FILE, 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mComboTextTexture);

		// Create Texture
		this.mGameOverTextTexture = new Texture(512, 128,
				TextureOptions.BILINEAR);
		// Create TextureRegion
		this.mGameOverTextTextureRegion = TextureRegionFactory.createFromAsset(
				this.mGameOverTextTexture, this, GAMEOVER_FILE, 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mGameOverTextTexture);

		// Create Texture
		this.mFinalScorePlaqueTexture = new Texture(512, 128,
				TextureOptions.BILINEAR);
		// Create TextureRegion
		this.mFinalScorePlaqueTextureRegion = TextureRegionFactory
				.createFromAsset(this.mFinalScorePlaqueTexture, this,
						SCOREPLAQUE_FILE, 0, 0);
		this.mEngine.getTextureManager().loadTexture(
				this.mFinalScorePlaqueTexture);

		// Create Texture
		this.mYouWinTextTexture = new Texture(512, 128, TextureOptions.BILINEAR);
		// Create TextureRegion
		this.mYouWinTextTextureRegion = TextureRegionFactory.createFromAsset(
				this.mYouWinTextTexture, this, YOUWIN_FILE, 0, 0);
		this.mEngine.getTextureManager().loadTexture(this.mYouWinTextTexture);

		// Load SFX
		try {
			ComboSound = SoundFactory.createSoundFromAsset(
					this.mEngine.getSoundManager(), this,
					COMBO_SOUND_FILE);
			AddBubbleSound = SoundFactory.createSoundFromAsset(
					this.mEngine.getSoundManager(), this,
					ADDBUBBLE_SOUND_FILE);
			GameOverSound = SoundFactory.createSoundFromAsset(
					this.mEngine.getSoundManager(), this,
					GAMEOVER_SOUND_FILE);
			ExplodeSound = SoundFactory.createSoundFromAsset(
					this.mEngine.getSoundManager(), this,
					EXPLODE_SOUND_FILE);
			AddRandomBubblesSound = SoundFactory.createSoundFromAsset(
					this.mEngine.getSoundManager(), this,
					ADDRANDOMBUBBLE_SOUND_FILE);
			YouWinSound = SoundFactory.createSoundFromAsset(
					this.mEngine.getSoundManager(), this,
					YOUWIN_SOUND_FILE);
		} catch (final IOException e) {
			// A missing sound file stops loading here, rather than leaving a null Sound that would
			// fail when played.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Create game scene
	 */
	public Scene onLoadScene() {

		// The bottom layer holds the status bar and game area background. The top layer holds
		// bubbles, indicators and messages, so these always draw over the background.
		final Scene scene = new Scene(2);

		// Set background color (black)
		scene.setBackground(new ColorBackground(0.0f, 0.0f, 0.0f));

		// Initialize level
		InitLevel(scene);

		// Draw BG
		DrawBGGameArea(scene);

		// Set Update
		SetUpdate(scene);

		return scene;
	}

	/**
	 * Start ad banner
	 */
	@Override
	public void onLoadComplete() {
		// Asks the ad view from the layout for a new ad once the scene is ready.
		final AdView adView = findViewById(R.id.ad);
		adView.requestFreshAd();
	}

	/**
	 * Registers a per-frame handler that watches EmptyCount for the two endings and hides the
	 * combo text after COMBO_TEXT_TIME seconds.
	 */
	private void SetUpdate(Scene pScene) {

		final Scene scene = pScene;
		pScene.registerUpdateHandler(new IUpdateHandler() {

			@Override
			public void reset() {
			}

			@Override
			public void onUpdate(float pSecondsElapsed) {

				// A full board ends the game. AddBubble rejects occupied cells, so from here on no
				// touch can change the board.
				if (EmptyCount <= 0) {
					// Runs once: shows the game-over text, the plaque and the score, then records
					// the time the display started.
					if (GameOverFlag == false) {
						GameOverSound.play();
						scene.getTopLayer()
								.addEntity(mGameOverTextSprite);
						scene.getTopLayer().addEntity(
								mFinalScorePlaqueSprite);
						FinalScoreText = new Text(240, 0, mScoreFont,
								" " + GameScore + " ",
								HorizontalAlign.CENTER);
						// The text is created first so its width is known before it is centred on
						// x = 240. For example, a score 100 pixels wide is placed at x = 190.
						FinalScoreText.setPosition(240
								- FinalScoreText.getWidth() / 2.0f,
								464);
						scene.getTopLayer().addEntity(FinalScoreText);
						GameOverTextTime = mEngine
								.getSecondsElapsedTotal();
						GameOverFlag = true;
					}
					// After GAMEOVER_TEXT_TIME seconds, the score is returned under the FinalScore
					// key and the activity finishes.
					if (mEngine.getSecondsElapsedTotal()
							- GameOverTextTime >= GAMEOVER_TEXT_TIME) {
						Intent resultIntent = new Intent();
						resultIntent.putExtra("FinalScore",
								GameScore);
						setResult(RESULT_OK, resultIntent);
						finish();
					}
				}

				// 70 empty cells means the board was cleared. This mirrors the game-over path, and
				// YouWinFlag also blocks further touches.
				if (EmptyCount >= 70) {
					if (YouWinFlag == false) {
						YouWinSound.play();
						scene.getTopLayer()
								.addEntity(mYouWinTextSprite);
						scene.getTopLayer().addEntity(
								mFinalScorePlaqueSprite);
						FinalScoreText = new Text(240, 0, mScoreFont,
								" " + GameScore + " ",
								HorizontalAlign.CENTER);
						FinalScoreText.setPosition(240
								- FinalScoreText.getWidth() / 2.0f,
								464);
						scene.getTopLayer().addEntity(FinalScoreText);
						YouWinTextTime = mEngine
								.getSecondsElapsedTotal();
						YouWinFlag = true;
					}
					if (mEngine.getSecondsElapsedTotal()
							- YouWinTextTime >= YOUWIN_TEXT_TIME) {
						Intent resultIntent = new Intent();
						resultIntent.putExtra("FinalScore",
								GameScore);
						setResult(RESULT_OK, resultIntent);
						finish();
					}
				}

				// The combo text stays up until COMBO_TEXT_TIME seconds after the latest combo,
				// because AddBubble resets ComboTextTime on every combo.
				if (ComboTextFlag) {
					if (mEngine.getSecondsElapsedTotal()
							- ComboTextTime > COMBO_TEXT_TIME) {
						scene.getTopLayer().removeEntity(mComboTextSprite);
						ComboTextFlag = false;
					}
				}
			}
		});
	}

	private void DrawBGGameArea(Scene pScene) {

		final Scene FinalScene = pScene;
		// Draw Game Area
		float pX = 0;
		float pY = 95;
		// Touch coordinates reaching AddBubble are local to this sprite, which sits 95 pixels
		// down. Bubble rows start 105 pixels down in the scene, so local row 0 begins at y = 10,
		// which AddBubble subtracts.
		mGameAreaSprite = new Sprite(pX, pY, mGameAreaTextureRegion) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX,
					final float pTouchAreaLocalY) {
				// Only finger-down events place a bubble, so dragging does not place several.
				// Returning false leaves the event unconsumed.
				if (YouWinFlag == false && pSceneTouchEvent.isActionDown())
					AddBubble(pTouchAreaLocalX, pTouchAreaLocalY, FinalScene);
				return false;
			}
		};

		// Registering the sprite as a touch area is what routes touches to onAreaTouched.
		pScene.registerTouchArea(mGameAreaSprite);
		pScene.getBottomLayer().addEntity(mGameAreaSprite);
	}

	/**
	 * Drops pAddCount bubbles of active types on random empty cells. The cell search loops until
	 * it finds an empty cell, so pAddCount must not exceed EmptyCount; AddBubble caps it to keep
	 * that true.
	 */
	private void AddRandomBubbles(int pAddCount, Scene pScene) {
		for (int z = 0; z < pAddCount; z++) {
			// Find random empty space
			int j, i, k;
			do {
				j = randomGenerator.nextInt(10);
				i = randomGenerator.nextInt(7);
			} while (Bubbles[i][j] != BUBBLE_TYPE_EMPTY);

			// Generate random bubble type
			do {
				k = randomGenerator.nextInt(NUMOF_BUBBLE_TYPES);
			} while (!ActiveBubbleTypes[k]);
			DrawSingleBubble(i, j, pScene, k);

		}
	}

	private void AddBubble(float pTouchX, float pTouchY, Scene pScene) {
		int i, j, x;

		// Maps the touch to the cell grid. For example, a local touch at (100, 75) gives row
		// floor(65 / 60) = 1; that odd row has no offset, so the column is floor(90 / 60) = 1.
		// Math.floor turns touches just above or left of the grid into -1, which the next check
		// rejects.
		j = (int) Math.floor((pTouchY - 10) / 60); // ROW
		x = j % 2 != 0 && j != 0 ? 0 : 30; // X OFFSET FOR
											// ROW
		i = (int) Math.floor((pTouchX - 10 - x) / 60);
		// Touches outside the 7 by 10 grid or on an occupied cell do nothing and leave the queue
		// unchanged.
		if (i < 0 || i >= 7 || j < 0
				|| j >= 10 || Bubbles[i][j] != BUBBLE_TYPE_EMPTY)
			return;

		AddBubbleSound.play();

		// The bubble is drawn first so CheckSimilar starts its group from it.
		this.DrawSingleBubble(i, j, pScene, CurrentBubbleType);
		// A fresh id means stamps from earlier fills do not count as visited.
		this.mCheckId++;
		int count = CheckSimilar(i, j, 0, Bubbles[i][j], mCheckId);
		// Groups of three or more explode. For example, 5 matching bubbles score 5 *
		// BUBBLE_BASIC_SCORE, plus 5 * COMBO_SCORE when 5 exceeds MINIMAL_COMBO.
		if (count >= 3) {
			Explode(pScene, mCheckId);
			ExplosionScore = count * BUBBLE_BASIC_SCORE;
			if (count > MINIMAL_COMBO) {
				
				ComboSound.play();
				// calculate combo score
				ExplosionScore += count * COMBO_SCORE;
				
				// Removing the sprite before re-adding it keeps one copy on the layer when combos
				// come back to back.
				if(mComboTextSprite.isVisible())
					pScene.getTopLayer().removeEntity(mComboTextSprite);
				pScene.getTopLayer().addEntity(mComboTextSprite);
				ComboTextFlag = true;
				ComboTextTime = mEngine.getSecondsElapsedTotal();
			}

			GameScore += ExplosionScore;
			GameScoreText.setText("" + GameScore);

		} else {
			// Only a placement that does not explode uses up an available bubble.
			AvailableBubbles--;

			// Refill the counter from the colours left. For example, with Remaining_Colors = 4 it
			// becomes 3, and on a coin flip it loses 0 to 2 more, leaving 1 to 3.
			if (AvailableBubbles == -1) {
				AvailableBubbles = Remaining_Colors - 1;
				if (AvailableBubbles > 1 && randomGenerator.nextInt(2) == 1)
					AvailableBubbles -= randomGenerator
							.nextInt(AvailableBubbles);
				if (AvailableBubbles <= 0)
					AvailableBubbles = 0;

				// Each colour that has left play adds another RELAXED_ADD_FACTOR bubbles to the
				// drop. Remaining_Colors here is the value from the scan at the end of the
				// previous placement.
				int addcount = (NUMOF_BUBBLE_TYPES - Remaining_Colors + 1) * RELAXED_ADD_FACTOR;

				// If addcount is at least EmptyCount, every empty cell is filled instead.
				// EmptyCount then drops to 0, so the next frame ends the game.
				if (EmptyCount > addcount) {
					AddRandomBubblesSound.play();
					AddRandomBubbles(addcount, pScene);
				} else
					AddRandomBubbles(EmptyCount, pScene);

			}
		}
		// UpdateBubbleQueue scans before choosing the next type. The scan after it makes
		// Remaining_Colors include the newly chosen type as well.
		UpdateBubbleQueue();
		ScanActiveBubbleTypes();
	}

	/**
	 * Rebuilds ActiveBubbleTypes from every non-empty cell plus the two queued types, then counts
	 * the result into Remaining_Colors. A colour cleared from the board still counts while it
	 * waits in the queue.
	 */
	private void ScanActiveBubbleTypes() {
		int i, j, k;
		for (i = 0; i < NUMOF_BUBBLE_TYPES; i++)
			this.ActiveBubbleTypes[i] = false;

		for (j = 0; j < 10; j++)
			for (i = 0; i < 7; i++) {
				k = this.Bubbles[i][j];
				if (k != BUBBLE_TYPE_EMPTY)
					this.ActiveBubbleTypes[k] = true;
			}

		this.ActiveBubbleTypes[CurrentBubbleType] = true;
		this.ActiveBubbleTypes[NextBubbleType] = true;
		Remaining_Colors = 0;

		for (i = 0; i < NUMOF_BUBBLE_TYPES; i++)
			if (ActiveBubbleTypes[i] == true)
				Remaining_Colors++;
	}

	/**
	 * Recursive flood fill over cells of pBType joined through the six hex neighbours; it returns
	 * pCount plus the cells matched. Odd rows sit 30 pixels left of even rows, so an odd-row cell
	 * i touches i-1 and i in the rows above and below, while an even-row cell touches i and i+1.
	 * For example, (2,1) meets (1,0) and (2,0).
	 */
	private int CheckSimilar(int i, int j, int pCount, int pBubbleType,
			int pCheckId) {
		int x;
		int count = pCount;

		// A cell of another type is neither counted nor stamped. It can be reached again from
		// another side, but it adds nothing.
		if (Bubbles[i][j] == pBubbleType) // if same bubble type
		{
			count++;
			// Stamping before recursing keeps each cell from being counted twice. It also marks
			// the group for Explode.
			BubblesCheckId[i][j] = pCheckId;

			// CHECK LEFT EDGE
			if (i > 0 && BubblesCheckId[i - 1][j] != pCheckId)
				count = CheckSimilar(i - 1, j, count, pBubbleType, pCheckId);

			// CHECK RIGHT EDGE
			if (i < 6 && BubblesCheckId[i + 1][j] != pCheckId)
				count = CheckSimilar(i + 1, j, count, pBubbleType, pCheckId);

			// ( j % 2 != 0 ) HIVATKOZAS PACCAL ALATTI SORBAN....
			x = (j % 2 != 0 && j != 0) ? -1 : 0; // X OFFSET FOR ROW

			// CHECK TOP LEFT
			if (j > 0 && i + x >= 0 && BubblesCheckId[i + x][j - 1] != pCheckId)
				count = CheckSimilar(i + x, j - 1, count, pBubbleType, pCheckId);

			// CHECK TOP RIGHT
			if (j > 0 && i + 1 + x < 7
					&& BubblesCheckId[i + 1 + x][j - 1] != pCheckId)
				count = CheckSimilar(i + 1 + x, j - 1, count, pBubbleType,
						pCheckId);

			// CHECK BOTTOM LEFT
			if (j < 9 && i + x >= 0 && BubblesCheckId[i + x][j + 1] != pCheckId)
				count = CheckSimilar(i + x, j + 1, count, pBubbleType, pCheckId);

			// CHECK BOTTOM RIGHT
			if (j < 9 && i + 1 + x < 7
					&& BubblesCheckId[i + 1 + x][j + 1] != pCheckId)
				count = CheckSimilar(i + 1 + x, j + 1, count, pBubbleType,
						pCheckId);
		}

		return count;
	}

	/**
	 * Empties every cell stamped with pCheckId and plays each cell's explosion once, from its
	 * current tile through the next three. Bubbles is cleared at once, so the cells are free while
	 * the animation still runs.
	 */
	private void Explode(Scene pScene, int pCheckId) {
		ExplodeSound.play();
		int i, j, curframe;
		for (j = 9; j >= 0; j--)
			for (i = 6; i >= 0; i--) {
				if (BubblesCheckId[i][j] == pCheckId) {
					curframe = BubbleSprites[i][j].getCurrentTileIndex();
					BubbleSprites[i][j].animate(
							BUBBLE_EXPLOSION_FRAME_DURATION, curframe, curframe + 3, false);
					Bubbles[i][j] = BUBBLE_TYPE_EMPTY;
					EmptyCount++;
				}
			}
		
	}

	/**
	 * Moves the next type to current and draws a new next type from the active types. The player
	 * is therefore never handed a colour that is absent from both the board and the queue.
	 */
	private void UpdateBubbleQueue() {
		CurrentBubbleType = NextBubbleType;
		ScanActiveBubbleTypes();

		// Generate random bubble type
		do {
			this.NextBubbleType = randomGenerator.nextInt(NUMOF_BUBBLE_TYPES);
		} while (!this.ActiveBubbleTypes[NextBubbleType]);

		this.NextBubbleTypeSprite.setCurrentTileIndex(0, NextBubbleType);
		this.CurrentBubbleTypeSprite.setCurrentTileIndex(0, CurrentBubbleType);

		// Update Remaining bubbles
		for (int i = MAX_AVAILABLE_BUBBLES; i > 0; i--) {
			// The first MAX_AVAILABLE_BUBBLES - AvailableBubbles indicators show tile 1 and the
			// rest show tile 0. For example, with 2 bubbles left, only the last two show tile 0.
			if (i > AvailableBubbles)
				mAvailableBubbleSprites[MAX_AVAILABLE_BUBBLES - i].setCurrentTileIndex(1);
			else
				mAvailableBubbleSprites[MAX_AVAILABLE_BUBBLES - i].setCurrentTileIndex(0);
		}
	}

	/**
	 * Sets a cell's type and tile. An empty type is ignored, so InitLevel can call this for every
	 * cell. Apart from InitLevel, callers pass only empty cells, so each drawn bubble lowers
	 * EmptyCount by one.
	 */
	private void DrawSingleBubble(int i, int j, Scene pScene, int pBType) {

		if (pBType == BUBBLE_TYPE_EMPTY)
			return;

		Bubbles[i][j] = pBType;
		BubbleSprites[i][j].setCurrentTileIndex(0, pBType);

		EmptyCount--;
	}

	/**
	 * Clears the grid and picks the first current and next types. It then writes
	 * RELAXED_START_BUBBLES random bubbles straight into Bubbles, leaving sprites and EmptyCount
	 * for InitLevel to update.
	 */
	private void InitLevelVariables() {

		int i, j, number, k;

		// INIT VARIABLES
		Bubbles = new int[7][10];
		BubblesCheckId = new int[7][10];
		mCheckId = 0;
		EmptyCount = 70;
		GameScore = 0;
		ExplosionScore = 0;
		CurrentBubbleType = randomGenerator.nextInt(NUMOF_BUBBLE_TYPES);
		NextBubbleType = randomGenerator.nextInt(NUMOF_BUBBLE_TYPES);
		AvailableBubbles = MAX_AVAILABLE_BUBBLES;
		Remaining_Colors = NUMOF_BUBBLE_TYPES;
		// All types start active, so any early random pick is valid.
		for (i = 0; i < NUMOF_BUBBLE_TYPES; i++)
			this.ActiveBubbleTypes[i] = true;

		for (j = 0; j < 10; j++)
			for (i = 0; i < 7; i++) {
				this.Bubbles[i][j] = BUBBLE_TYPE_EMPTY;
				this.BubblesCheckId[i][j] = mCheckId;
			}

		number = 0;
		do {
			// Random bubble type
			k = randomGenerator.nextInt(NUMOF_BUBBLE_TYPES);
			// Random row
			j = randomGenerator.nextInt(10);
			// Random column
			i = randomGenerator.nextInt(7);

			// Occupied picks are retried, so the loop ends only after RELAXED_START_BUBBLES
			// distinct cells are filled. The constant must therefore stay at or below 70.
			if (this.Bubbles[i][j] == BUBBLE_TYPE_EMPTY) {
				this.Bubbles[i][j] = k;
				number++;
			}

		} while (number < RELAXED_START_BUBBLES);
	}

	/**
	 * Creates the message sprites centred on the camera, plus the score text, the queue and
	 * indicator sprites, and one sprite per grid cell. It needs the textures from onLoadResources
	 * and the grid from InitLevelVariables.
	 */
	private void InitLevel(Scene pScene) {

		int i, j, k;
		float pX, pY;

		// INIT VARIABLES
		this.BubbleSprites = new AnimatedSprite[7][10];

		// Init Combo Text Sprite
		pX = (CAMERA_WIDTH - mComboTextTextureRegion.getWidth()) / 2;
		pY = (CAMERA_HEIGHT - mComboTextTextureRegion.getHeight()) / 2;
		mComboTextSprite = new Sprite(pX, pY, mComboTextTextureRegion);
		ComboTextFlag = false;

		// Init Game Over Sprite
		pX = (CAMERA_WIDTH - mGameOverTextTextureRegion.getWidth()) / 2;
		pY = (CAMERA_HEIGHT - mGameOverTextTextureRegion.getHeight()) / 2;
		mGameOverTextSprite = new Sprite(pX, pY, mGameOverTextTextureRegion);
		GameOverFlag = false;

		// Init Final Score Sprite
		pX = (CAMERA_WIDTH - mFinalScorePlaqueTextureRegion.getWidth()) / 2;
		// The plaque starts 10 pixels below the bottom edge of the centred game-over text.
		pY = (CAMERA_HEIGHT + mGameOverTextTextureRegion.getHeight()) / 2
				+ 10;
		mFinalScorePlaqueSprite = new Sprite(pX, pY,
				mFinalScorePlaqueTextureRegion);

		// Init You Win Sprite
		pX = (CAMERA_WIDTH - mYouWinTextTextureRegion.getWidth()) / 2;
		pY = (CAMERA_HEIGHT - mYouWinTextTextureRegion.getHeight()) / 2;
		mYouWinTextSprite = new Sprite(pX, pY, mYouWinTextTextureRegion);
		YouWinFlag = false;

		pX = 20;
		pY = 10;
		this.GameScoreText = new ChangeableText(pX, pY, mScoreFont,
				"0", HorizontalAlign.RIGHT, 10);
		pScene.getTopLayer().addEntity(this.GameScoreText);

		pX = 410;
		pY = 15;
		this.CurrentBubbleTypeSprite = new AnimatedSprite(pX, pY,
				mBubblesArrayTextureRegion);
		this.CurrentBubbleTypeSprite.setCurrentTileIndex(0, CurrentBubbleType);
		// The small next-bubble sprite sits to the left of the current one, at about (359.9,
		// 25.2).
		pX = pX - 60 + 9.900001f;
		pY = (float) (pY + 10.2);
		this.NextBubbleTypeSprite = new AnimatedSprite(pX, pY,
				this.mSmallBubblesArrayTextureRegion);
		NextBubbleTypeSprite.setCurrentTileIndex(0, NextBubbleType);

		mAvailableBubbleSprites = new AnimatedSprite[MAX_AVAILABLE_BUBBLES];
		pY = 47;
		int rightoffset = 20;
		for (k = 0; k < MAX_AVAILABLE_BUBBLES; k++) {
			// The indicators are 53 pixels apart, starting at x = 62 for k = 0 and x = 115 for k =
			// 1.
			pX = (k + 1) * 53 + rightoffset - 11;
			mAvailableBubbleSprites[k] = new AnimatedSprite(pX, pY,
					mAvailableBubbleTextureRegion.clone());
			pScene.getTopLayer().addEntity(mAvailableBubbleSprites[k]);
		}

		pX = 0;
		pY = 0;
		mStatusAreaSprite = new Sprite(pX, pY, mStatusAreaTextureRegion);
		pScene.getBottomLayer().addEntity(mStatusAreaSprite);

		pScene.getTopLayer().addEntity(this.CurrentBubbleTypeSprite);
		pScene.getTopLayer().addEntity(this.NextBubbleTypeSprite);

		// Draw Bubbles
		for (j = 0; j < 10; j++)
			for (i = 0; i < 7; i++) {
				// ROW Y-POS
				pY = 105 + (j * 60);

				// ROW ODDITY INDENTION
				int x = j % 2 != 0 && j != 0 ? 0 : 30;

				// X-POS
				pX = 10 + (i * 60) + x;

				// Even rows are shifted 30 pixels right: cell (0,0) is at (40, 105) and cell (0,1)
				// at (10, 165). AddBubble and CheckSimilar assume the same layout.
				BubbleSprites[i][j] = new AnimatedSprite(pX, pY,
						mBubbleTextureRegion.clone());
				// Every cell starts on tile column 3 of row 0; DrawSingleBubble then switches
				// filled cells to column 0 of their type's row.
				BubbleSprites[i][j].setCurrentTileIndex(3, 0);

				pScene.getTopLayer().addEntity(BubbleSprites[i][j]);

				// Draws the bubbles placed by InitLevelVariables, lowering EmptyCount from 70 to
				// 70 - RELAXED_START_BUBBLES.
				DrawSingleBubble(i, j, pScene, Bubbles[i][j]);
			}
	}

}
