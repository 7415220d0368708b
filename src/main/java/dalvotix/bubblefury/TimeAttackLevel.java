/*
 * Runs one timed round of a bubble-matching game on a 7-column by 10-row grid whose even rows sit
 * half a cell to the right. The grid starts partly filled at random. A touch on an empty cell
 * places the queued bubble, and a flood fill marks the same-coloured group joined to it. Groups of
 * three or more explode, add score and time back to the clock, and can raise the level. The engine
 * update handler runs the countdown and pause state, and drops random bubbles each time the clock
 * runs out. When no empty cells remain it shows the final score, then returns it to the calling
 * activity and finishes.
 */
package dalvotix.bubblefury;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;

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

public class TimeAttackLevel extends LayoutGameActivity implements BubbleFuryDefines,GfxResources,SfxResources 
{
	// Members
	private static final int CAMERA_WIDTH = 480;
	/**
	 * The camera is 480 by 725 units; the centring maths for overlays and the final score text
	 * (240 is half the width) rely on these sizes.
	 */
	private static final int CAMERA_HEIGHT = 725;


	// Sprites
	private AnimatedSprite NextBubbleTypeSprite;
	/**
	 * Shows the bubble the next touch will place; it uses a one-column tiled region with one row
	 * per bubble type, so the type is picked as tile (0, type).
	 */
	private AnimatedSprite CurrentBubbleTypeSprite;

	private Sprite mGameAreaSprite;
	private Sprite mStatusAreaSprite;

	private AnimatedSprite TimeBarSprite;
	private Sprite mLevelUpTextSprite;
	private Sprite mComboTextSprite;
	private Sprite mGameOverTextSprite;
	private Sprite mFinalScorePlaqueSprite;
	private Sprite mPauseTextSprite;
	/**
	 * One animated sprite per grid cell, indexed [column][row] like Bubbles; each cell's look is
	 * changed by tile index rather than by adding or removing sprites.
	 */
	private AnimatedSprite[][] BubbleSprites;

	private ChangeableText GameScoreText;
	private Text FinalScoreText;

	// Engine's essensial
	private Camera mCamera;

	// Textures
	private Texture mLayoutTexture;
	private Texture mTimeBarTexture;
	private Texture mBubbleTexture;
	private Texture mBubblesArrayTexture;
	private Texture mSmallBubblesArrayTexture;
	private Texture mScoreFontTexture;
	private Texture mLevelUpTextTexture;
	private Texture mComboTextTexture;
	private Texture mGameOverTextTexture;
	private Texture mFinalScorePlaqueTexture;
	private Texture mPauseTextTexture;

	//TextureRegions
	private TextureRegion mGameAreaTextureRegion;
	private TextureRegion mStatusAreaTextureRegion;
	private TiledTextureRegion mTimeBarTextureRegion;
	private TiledTextureRegion mBubbleTextureRegion;
	private TiledTextureRegion mBubblesArrayTextureRegion;
	private TiledTextureRegion mSmallBubblesArrayTextureRegion;
	private TextureRegion mLevelUpTextTextureRegion;
	private TextureRegion mComboTextTextureRegion;
	private TextureRegion mGameOverTextTextureRegion;
	private TextureRegion mFinalScorePlaqueTextureRegion;
	private TextureRegion mPauseTextTextureRegion;

	// Fonts
	private Font mScoreFont;

	// Sounds
	private Sound LevelUpSound;
	private Sound ComboSound;
	private Sound AddBubbleSound;
	private Sound AddRandomBubblesSound;
	private Sound GameOverSound;
	private Sound ExplodeSound;

	// Variables
	private int[][] Bubbles;
	/**
	 * For each cell, the id of the last flood fill that matched it; a cell belongs to the current
	 * group only when its id equals mCheckId.
	 */
	private int[][] BubblesCheckId;

	private int CurrentBubbleType;
	private int NextBubbleType;

	/**
	 * Size of the group found by the latest placement; AddBubble sets it and Explode reads it to
	 * know how many cells to clear.
	 */
	private int check;
	/**
	 * Raised before every flood fill, so marks left by earlier fills never match and
	 * BubblesCheckId never needs clearing.
	 */
	private int mCheckId;
	/**
	 * Count of empty cells out of 70; DrawSingleBubble lowers it, Explode raises it, and zero or
	 * less ends the game.
	 */
	private int EmptyCount;
	private int ExplosionScore;
	private int GameScore;
	private int CurrentLevel;

	/**
	 * Each text flag records that its overlay is attached, and the matching time holds the engine
	 * time when it was attached, so the update handler can remove it after its display time.
	 */
	private boolean LevelUpTextFlag;
	private float LevelUpTextTime;
	private boolean ComboTextFlag;
	private float ComboTextTime;
	private float GameOverTextTime;
	private boolean GameOverFlag;

	/**
	 * Length of the countdown for the current level; AvailableTime counts down from it and is
	 * never topped up above it.
	 */
	private float TotalTime;
	private float AvailableTime;

	/**
	 * The wanted pause state, toggled by the menu key on the UI thread; PauseStateChanged tells
	 * the update handler to apply it once.
	 */
	private boolean pausePressed;
	private boolean PauseStateChanged;

	/**
	 * Multiplies elapsed time in the countdown: 1 lets the clock run, 0 freezes it while paused or
	 * after game over.
	 */
	private float TimerFactor;

	private Random randomGenerator = new Random();


	/**
	 * The layout holds both the render surface and an ad view.
	 */
	@Override
	protected int getLayoutID() 
	{
		return R.layout.main;
	}

	@Override
	protected int getRenderSurfaceViewID() 
	{
		return R.id.rendersurfaceview;
	}

	/**
	 * Builds the starting grid and timer before the scene is built, because InitLevel reads the
	 * filled Bubbles array and the queue types set here.
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		InitLevelVariables();

	}

	/**
	 * Fixes a 480 by 725 portrait camera with ratio scaling, so touch and sprite coordinates stay
	 * in these units on any screen; sound is enabled for SoundFactory.
	 */
	@Override
	public Engine onLoadEngine() 
	{

		this.mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		return new Engine(new EngineOptions(true, EngineOptions.ScreenOrientation.PORTRAIT, new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), this.mCamera).setNeedsSound(true));
	}

	/**
	 * Loads each graphic into its own texture and registers it with the texture manager. A failing
	 * sound load is rethrown unchecked, which stops the game from loading.
	 */
	@Override
	public void onLoadResources() {

		// BUBBLES RELATED
		this.mBubbleTexture = new Texture(BUBBLE_TEXTURE_SIZE[0][0], BUBBLE_TEXTURE_SIZE[0][1], TextureOptions.BILINEAR);
		this.mBubbleTextureRegion = TextureRegionFactory.createTiledFromAsset(this.mBubbleTexture, this, BUBBLE_FILE, 0, 0, BUBBLE_FRAMES[0][0], BUBBLE_FRAMES[0][1]);
		this.mEngine.getTextureManager().loadTexture(this.mBubbleTexture);

		// GAME AREA RELATED
		this.mLayoutTexture = new Texture(512, 1024, TextureOptions.BILINEAR);
		// The game area and the status bar share one 512 by 1024 texture; the status bar image is
		// placed from y 630 in that texture.
		this.mGameAreaTextureRegion = TextureRegionFactory.createFromAsset(this.mLayoutTexture, this, GAME_AREA_FILE, 0, 0);
		this.mStatusAreaTextureRegion = TextureRegionFactory.createFromAsset(this.mLayoutTexture, this, STATUS_BAR_AREA_FILE, 0, 630);
		this.mEngine.getTextureManager().loadTexture(this.mLayoutTexture);


		// TIME BAR RELATED
		this.mTimeBarTexture = new Texture(512, 1024, TextureOptions.BILINEAR);
		this.mTimeBarTextureRegion = TextureRegionFactory.createTiledFromAsset(this.mTimeBarTexture, this, TIME_BAR_FILE, 0, 0, 1, TIMEBAR_FRAMES);
		this.mEngine.getTextureManager().loadTexture(this.mTimeBarTexture);


		// STATUS BUBBLES RELATED
		this.mBubblesArrayTexture = new Texture(64, 512, TextureOptions.BILINEAR);
		this.mBubblesArrayTextureRegion = TextureRegionFactory.createTiledFromAsset(this.mBubblesArrayTexture, this, BUBBLE_ARRAY_FILE, 0, 0, 1, NUMOF_BUBBLE_TYPES);
		this.mEngine.getTextureManager().loadTexture(this.mBubblesArrayTexture);

		// SMALL STATUS BUBBLES RELATED
		this.mSmallBubblesArrayTexture = new Texture(64, 256, TextureOptions.BILINEAR);
		this.mSmallBubblesArrayTextureRegion = TextureRegionFactory.createTiledFromAsset(this.mSmallBubblesArrayTexture, this, SMALL_BUBBLE_ARRAY_FILE, 0, 0, 1, NUMOF_BUBBLE_TYPES);
		this.mEngine.getTextureManager().loadTexture(this.mSmallBubblesArrayTexture);


		// FONTS RELATED
		this.mScoreFontTexture = new Texture(256,256,TextureOptions.BILINEAR);
		this.mScoreFont = FontFactory.createFromAsset(this.mScoreFontTexture,this,FONT_FILE,SCORE_FONT_HEIGHT, true, Color.rgb(45,84,96));
		this.mEngine.getTextureManager().loadTexture(this.mScoreFontTexture);
		this.mEngine.getFontManager().loadFont(this.mScoreFont);

		// TEXTS
		this.mLevelUpTextTexture = new Texture(512,128,TextureOptions.BILINEAR);
		this.mLevelUpTextTextureRegion = TextureRegionFactory.createFromAsset(this.mLevelUpTextTexture,this,LEVELUP_FILE,0,0);
		this.mEngine.getTextureManager().loadTexture(this.mLevelUpTextTexture);

		this.mComboTextTexture = new Texture(512,128,TextureOptions.BILINEAR);
		this.mComboTextTextureRegion = TextureRegionFactory.createFromAsset(this.mComboTextTexture,this,COMBO_FILE,0,0);
		this.mEngine.getTextureManager().loadTexture(this.mComboTextTexture);

		this.mGameOverTextTexture = new Texture(512,128,TextureOptions.BILINEAR);
		this.mGameOverTextTextureRegion = TextureRegionFactory.createFromAsset(this.mGameOverTextTexture,this,GAMEOVER_FILE,0,0);
		this.mEngine.getTextureManager().loadTexture(this.mGameOverTextTexture);

		this.mFinalScorePlaqueTexture = new Texture(512,128,TextureOptions.BILINEAR);
		this.mFinalScorePlaqueTextureRegion = TextureRegionFactory.createFromAsset(this.mFinalScorePlaqueTexture,this,SCOREPLAQUE_FILE,0,0);
		this.mEngine.getTextureManager().loadTexture(this.mFinalScorePlaqueTexture);

		this.mPauseTextTexture = new Texture(512,128,TextureOptions.BILINEAR);
		this.mPauseTextTextureRegion = TextureRegionFactory.createFromAsset(this.mPauseTextTexture,this,PAUSE_FILE,0,0);
		this.mEngine.getTextureManager().loadTexture(this.mPauseTextTexture);


		// Sounds
		try
		{
			this.LevelUpSound = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, LEVELUP_SOUND_FILE);
			this.ComboSound = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, COMBO_SOUND_FILE);
			this.AddBubbleSound = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, ADDBUBBLE_SOUND_FILE);
			this.GameOverSound = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, GAMEOVER_SOUND_FILE);
			this.ExplodeSound = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, EXPLODE_SOUND_FILE);
			this.AddRandomBubblesSound = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, ADDRANDOMBUBBLE_SOUND_FILE);
		} catch (final IOException e) 
		{
			throw new RuntimeException(e);
		}



	}

	/**
	 * The scene has two layers: the bottom one holds the game area and status bar, the top one
	 * holds bubbles, the timer, score text and overlays, so those draw above the background
	 * images.
	 */
	@Override
	public Scene onLoadScene() {

		final Scene scene = new Scene(2);
		scene.setBackground(new ColorBackground(0.00f, 0.0f, 0.0f));
        
		InitLevel(scene);
		SetUpdate(scene);
		return scene;
	}

	/**
	 * Once the engine is running, asks the ad view in the layout for an ad.
	 */
	public void onLoadComplete() 
	{
		final AdView adView = findViewById(R.id.ad);
		adView.requestFreshAd();



	}

	/**
	 * The menu key toggles pause and is consumed by returning true; other keys go to the default
	 * handling. The lock on the activity pairs with the update handler, which reads and clears the
	 * same flags on another thread.
	 */
	public boolean onKeyDown(final int pKeyCode, final KeyEvent pEvent) 
	{
		// When pause is hit toggle pause mode    
		synchronized (this)
		{
			if (pKeyCode == KeyEvent.KEYCODE_MENU && pEvent.getAction() == KeyEvent.ACTION_DOWN) {
				if(pausePressed == false)
				{
					pausePressed = true;
					PauseStateChanged = true;
				}
				else
				{
					pausePressed = false;
					PauseStateChanged = true;
				}
				return true;

			}
			return super.onKeyDown(pKeyCode, pEvent);
		}

	}

	/**
	 * Registers the per-frame logic: apply pause changes, check for game over, run the countdown
	 * and its penalty, redraw the time bar and expire overlay texts.
	 */
	private void SetUpdate(final Scene pScene)
	{
		pScene.registerUpdateHandler(new IUpdateHandler() {

         	@Override
			public void onUpdate(final float pSecondsElapsed) 
        	{
        		
        		// Applies a pause toggle exactly once: pausing freezes the clock and shows the
        		// pause text, resuming restarts the clock and removes it. Since the round starts
        		// with both flags true, the first frame shows the pause text.
        		synchronized (TimeAttackLevel.this)
        		{
        			if(PauseStateChanged)
        			{
        				if(pausePressed == true)
        				{
        					TimerFactor = 0.0f;
        					pScene.getTopLayer().addEntity(mPauseTextSprite);
        					PauseStateChanged = false;
						}
        				else
        				{
        					TimerFactor = 1.0f;
        					pScene.getTopLayer().removeEntity(mPauseTextSprite);
        					PauseStateChanged = false;
        				}
        			}
        		}
        		// Level Is Over Check The Player
        		if(EmptyCount <= 0)
        		{
        			// The guard makes the game-over overlay, score text and sound happen on the
        			// first frame with a full grid; later frames only wait for the delay.
        			if(GameOverFlag == false)
        			{
        				pScene.getTopLayer().addEntity(mGameOverTextSprite);
        				pScene.getTopLayer().addEntity(mFinalScorePlaqueSprite);
        				
        				FinalScoreText = new Text(240,0,mScoreFont," " + GameScore + " ",HorizontalAlign.CENTER);
        				FinalScoreText.setPosition(240 - (FinalScoreText.getWidth()/2), 464);
        				pScene.getTopLayer().addEntity(FinalScoreText);
        				
        				GameOverSound.play();
        				TimerFactor = 0.0f;
        				GameOverTextTime = mEngine.getSecondsElapsedTotal();
        				GameOverFlag = true;
        			}
        			// After GAMEOVER_TEXT_TIME seconds of showing the result, hands the score back
        			// to the caller under the extra "FinalScore" and closes the activity.
        			if((mEngine.getSecondsElapsedTotal() - GameOverTextTime) >= GAMEOVER_TEXT_TIME)
        			{
	        			Intent resultIntent = new Intent();
	        			resultIntent.putExtra("FinalScore", GameScore);
	        			setResult(Activity.RESULT_OK, resultIntent);
	        			finish();
        			}
        		}
        		//Timing Events
        		AvailableTime = AvailableTime - TimerFactor*(pSecondsElapsed);
        		// When the clock reaches zero the player is punished with random bubbles, capped
        		// at the number of empty cells so AddRandomBubbles can always find a free cell,
        		// and the clock refills to TotalTime.
        		if (AvailableTime <= 0.0f)
        		{
        			// The warning sound plays only when the full level quota fits; the capped case
        			// that fills the last cells is silent.
        			if(EmptyCount > TIMEATTACK_ADD_BUBBLES[CurrentLevel])
        			{
        				AddRandomBubblesSound.play();
        				AddRandomBubbles(TIMEATTACK_ADD_BUBBLES[CurrentLevel],pScene);
        			}
        			else
        				AddRandomBubbles(EmptyCount,pScene);
        			AvailableTime = TotalTime;
        		}

        		// Redrawn every frame so the bar follows both the countdown and any time bonus.
        		UpdateTimeBar();

        		// The level-up and combo texts are removed once their display time has passed
        		// since they were shown.
        		if (LevelUpTextFlag == true)
        		{
        			if(mEngine.getSecondsElapsedTotal() - LevelUpTextTime > LEVEL_UP_TEXT_TIME)
        			{
        				pScene.getTopLayer().removeEntity(mLevelUpTextSprite);
        				LevelUpTextFlag = false;
        			}
        		}
        		if (ComboTextFlag == true)
        		{
        			if(mEngine.getSecondsElapsedTotal() - ComboTextTime > COMBO_TEXT_TIME)
        			{
        				pScene.getTopLayer().removeEntity(mComboTextSprite);
        				ComboTextFlag = false;
        			}
        		}
        	}

        	@Override
        	public void reset() 
        	{
        	}
		});
		return;
	}


	/**
	 * Puts pAddCount random bubbles into random empty cells by drawing random cells until one is
	 * empty. The caller must pass at most EmptyCount, otherwise the search never ends. Bubbles
	 * added here are not checked for groups, so they never explode on their own.
	 */
	private void AddRandomBubbles(int pAddCount, Scene pScene)
	{
		int rand_add_col;
		int rand_add_row;
		int rand_btype;
		
		for(int count_add = 0; count_add < pAddCount; count_add++)
		{
			// Rejection sampling: any occupied cell is redrawn, so the count placed always equals
			// pAddCount.
			do
			{
				rand_add_row = randomGenerator.nextInt(10);
				rand_add_col = randomGenerator.nextInt(7);
			} while(Bubbles[rand_add_col][rand_add_row] != BUBBLE_TYPE_EMPTY);
			rand_btype = randomGenerator.nextInt(NUMOF_BUBBLE_TYPES);
			DrawSingleBubble(rand_add_col, rand_add_row,  pScene, rand_btype);
		}
		return;
	}

	/**
	 * Depth-first flood fill that returns pCount plus the number of cells of pBubbleType joined to
	 * (pCol, pRow), tagging each with pCheckId. A non-matching cell returns pCount unchanged and
	 * is left unmarked. Each matching cell is marked before its neighbours are visited, so it is
	 * counted once and the recursion is at most 70 deep.
	 */
	private int CheckSimilar(int pCol, int pRow, int pCount, int pBubbleType, int pCheckId)
	{
		int check;
		int odd_move;

		check = pCount;
		// Only matching cells count and spread further; this test also ends the recursion at empty
		// cells and other colours.
		if (Bubbles[pCol][pRow] == pBubbleType)
		{
			check++;
			BubblesCheckId[pCol][pRow] = pCheckId;
			// Same-row neighbours are one column left and right, bounded by columns 0 and 6.
			if( pCol > 0 && BubblesCheckId[pCol - 1][pRow] != pCheckId)
			{
				check = CheckSimilar(pCol - 1, pRow, check, pBubbleType, pCheckId);
			}
			if( pCol < 6 && BubblesCheckId[pCol + 1][pRow] != pCheckId) 
			{
				check = CheckSimilar(pCol + 1, pRow, check, pBubbleType, pCheckId);
			}
			// Even rows are shifted right, so neighbours in the rows above and below differ by row parity
			if(pRow % 2 == 0 || pRow == 0)
			{
				// In an even row the neighbours in the rows above and below are columns c and c+1;
				// in an odd row they are c-1 and c. Example: row 2, column 3 touches columns 3 and
				// 4 of rows 1 and 3, which on screen sit at x 190 and 250 around its x 220.
				odd_move = 0;
			}
			else
			{
				odd_move = -1;
			}
			// Each diagonal test checks both row and column bounds before indexing the arrays.
			if( pRow > 0 && (pCol + odd_move >= 0) && BubblesCheckId[pCol + odd_move][pRow - 1] != pCheckId)
			{
				check = CheckSimilar(pCol + odd_move, pRow - 1, check, pBubbleType, pCheckId);
			}
			if( pRow > 0 && (pCol + 1 + odd_move < 7) && BubblesCheckId[pCol + 1 + odd_move][pRow - 1] != pCheckId)
			{
				check = CheckSimilar(pCol + 1 + odd_move, pRow - 1, check, pBubbleType, pCheckId);
			}
			if( pRow < 9 && (pCol + odd_move >= 0) && BubblesCheckId[pCol + odd_move][pRow + 1] != pCheckId)
			{
				check = CheckSimilar(pCol + odd_move, pRow + 1, check, pBubbleType, pCheckId);
			}
			if( pRow < 9 && (pCol + 1 + odd_move < 7) && BubblesCheckId[pCol + 1 + odd_move][pRow + 1] != pCheckId)
			{
				check = CheckSimilar(pCol + 1 + odd_move, pRow + 1, check, pBubbleType, pCheckId);
			}
		}
		return(check);
	}

	/**
	 * Handles a touch on the game area: maps the local touch point to a grid cell, places the
	 * current bubble if that cell is empty, then scores any group of three or more. Touches
	 * outside the grid or on a filled cell do nothing.
	 */
	private void AddBubble(float pTouchAreaLocalX,float pTouchAreaLocalY, Scene pScene)
	{
		int FreeMoveX;
		int FreeMoveY;
		
		// Locate touched cell for current bubble
		FreeMoveY = (int)Math.floor((pTouchAreaLocalY - 10)/60);
		// Cells start 10 units in from the game area edge and are 60 units apart, with even rows
		// 30 units further right. Example: a touch at local (75, 130) gives row floor(120/60) = 2,
		// which is even, so column floor((75-10-30)/60) = 0. Flooring makes a point left of or
		// above the grid negative, so the range test rejects it.
		FreeMoveX = (int)Math.floor((pTouchAreaLocalX - 10 - ((FreeMoveY % 2 == 0 || FreeMoveY == 0)?30:0))/60);

		// If cell is in array fill the cell with bubble
		if (FreeMoveX >= 0 && FreeMoveX < 7 && FreeMoveY >= 0 && FreeMoveY < 10)
		{
			// Touched Cell Is Free Fill The Cell
			if(Bubbles[FreeMoveX][FreeMoveY] == BUBBLE_TYPE_EMPTY)
			{
				// The bubble is drawn with the current type before the queue advances; the flood
				// fill then reads the placed type back from the grid.
				AddBubbleSound.play();
				DrawSingleBubble(FreeMoveX,FreeMoveY, pScene, CurrentBubbleType);
				UpdateBubbleQueue();
				// A fresh id keeps the previous group's marks from counting in this fill.
				mCheckId++;
				check = CheckSimilar(FreeMoveX,FreeMoveY,0,Bubbles[FreeMoveX][FreeMoveY],mCheckId);
				
				// If player has created a similar bubble explosion add bonus time to available time
				if (check >= 3)
				{
					// Explode clears exactly the cells tagged with this id.
					Explode(pScene, mCheckId);
					
					// add bonus available time
					AvailableTime += TIMEATTACK_ADD_TIME[CurrentLevel];
					// The bonus cannot push the clock past the level's full time.
					if (AvailableTime > TotalTime)
						AvailableTime = TotalTime;
					
					// ExplotionScore Calculation
					ExplosionScore = BUBBLE_BASIC_SCORE*check;
					// Score is BUBBLE_BASIC_SCORE per bubble plus LEVEL_SCORE_FACTOR per level,
					// plus COMBO_SCORE per bubble for groups larger than MINIMAL_COMBO. Example: a
					// 5-bubble group at level 2 gives 5*BUBBLE_BASIC_SCORE + 2*LEVEL_SCORE_FACTOR,
					// plus 5*COMBO_SCORE if 5 exceeds MINIMAL_COMBO.
					ExplosionScore = ExplosionScore + LEVEL_SCORE_FACTOR*CurrentLevel;
					if (check > MINIMAL_COMBO)
					{
						ExplosionScore = ExplosionScore + COMBO_SCORE*check;
						// The combo and level-up overlays are both centred, so each one is shown
						// only while the other is not.
						if (LevelUpTextFlag == false)
						{
							ComboSound.play();
							// Removing before re-adding keeps the sprite from being attached twice
							// when a new combo comes before the old text has timed out.
							if (mComboTextSprite.isVisible() == true)
								pScene.getTopLayer().removeEntity(mComboTextSprite);
							pScene.getTopLayer().addEntity(mComboTextSprite);
							ComboTextFlag = true;
							ComboTextTime = mEngine.getSecondsElapsedTotal();
						}
					}
					GameScore += ExplosionScore;
					GameScoreText.setText(""+GameScore);
					
					// Level Up Conditions
					if (GameScore > LEVEL_UP_SCORES[CurrentLevel] && CurrentLevel < NUMBER_OF_LEVELS - 1)
					{
						// At most one level is gained per explosion and the level stops at
						// NUMBER_OF_LEVELS - 1. The new level's time length replaces TotalTime and
						// the clock is refilled.
						CurrentLevel++;
						TotalTime = LEVEL_TOTAL_TIMES[CurrentLevel];
						AvailableTime = TotalTime;
						
						if (ComboTextFlag == false)
						{
							LevelUpSound.play();
							pScene.getTopLayer().addEntity(mLevelUpTextSprite);
							LevelUpTextFlag = true;
							LevelUpTextTime = mEngine.getSecondsElapsedTotal();
						}
					}
				}
			}	
			
		}
		return;
	}

	/**
	 * Empties every cell tagged with pCheckId, plays each one's explosion animation and returns
	 * each cell to the empty count. The scan stops once it has cleared as many cells as the check
	 * field holds, which is the number the flood fill tagged.
	 */
	private void Explode(Scene pScene, int pCheckId)
	{
		int col;
		int row;
		int Count;
		int curframe;

		Count = 0;
		ExplodeSound.play();
		// Scans from the bottom-right cell back to the top-left; order matters only for where the
		// early return stops.
		for(row = 9; row >= 0; row--)
		{
			for(col = 6; col >= 0; col--)
			{
				if(BubblesCheckId[col][row] == pCheckId)
				{
					curframe = BubbleSprites[col][row].getCurrentTileIndex();
					// Plays four tiles from the sprite's current tile once, without looping. The
					// cell is marked empty at once, so it can take a new bubble while the
					// animation still runs.
					BubbleSprites[col][row].animate(BUBBLE_EXPLOSION_FRAME_DURATION, curframe, curframe + 3, false);
					Bubbles[col][row] = BUBBLE_TYPE_EMPTY;
					EmptyCount++;
					Count++;
					if (Count == check)
					{
						return;
					}
				}
			}
		}
		return;

	}

	/**
	 * Moves the next bubble into the current slot, draws a new random next bubble and updates both
	 * queue sprites.
	 */
	private void UpdateBubbleQueue()
	{
		CurrentBubbleType = NextBubbleType;
		NextBubbleType = randomGenerator.nextInt(NUMOF_BUBBLE_TYPES);
		NextBubbleTypeSprite.setCurrentTileIndex(0,NextBubbleType);
		CurrentBubbleTypeSprite.setCurrentTileIndex(0,CurrentBubbleType);
		return;
	}
	/**
	 * Picks a time bar tile in proportion to the remaining time. Full time gives tile 0 and none
	 * left gives the last tile. With 11 frames and half the time left, the result is 10 - round(5)
	 * = 5.
	 */
	private void UpdateTimeBar()
	{
		int time_bar_pos;
		time_bar_pos = (TIMEBAR_FRAMES - 1) - Math.round(((TIMEBAR_FRAMES - 1)*AvailableTime)/TotalTime);
		this.TimeBarSprite.setCurrentTileIndex(time_bar_pos);
		return;
	}
	/**
	 * Places a bubble of type pBType in a cell and shows it by choosing column 0 of that type's
	 * tile row. An empty type is ignored, so only real bubbles lower EmptyCount.
	 */
	private void DrawSingleBubble(int pCol, int pRow, Scene pScene, int pBType)
	{
		if (pBType != BUBBLE_TYPE_EMPTY)
		{
			this.Bubbles[pCol][pRow] = pBType;
			BubbleSprites[pCol][pRow].setCurrentTileIndex(0,pBType);
			EmptyCount--;
		}
		return;

	}

	/**
	 * Resets a round's state. It also queues a pause, so play starts paused until the menu key is
	 * pressed.
	 */
	private void InitLevelVariables()
	{

		pausePressed = true;
		PauseStateChanged = true;

		// Init Scene variables
		Bubbles = new int[7][10];
		// The grid starts all empty with every mark at 0, and mCheckId starts at 0 too; the first
		// placement raises it to 1 before any fill.
		BubblesCheckId = new int[7][10];
		mCheckId = 0;
		// 70 is all 7 by 10 cells. Bubbles placed directly below do not change this count;
		// InitLevel lowers it for them through DrawSingleBubble.
		EmptyCount = 70;
		GameScore = 0;
		ExplosionScore = 0;
		CurrentBubbleType = randomGenerator.nextInt(NUMOF_BUBBLE_TYPES);
		NextBubbleType = randomGenerator.nextInt(NUMOF_BUBBLE_TYPES);
		// CurrentLevel still holds its default of 0 here, so the first level's time length is
		// used.
		TotalTime = LEVEL_TOTAL_TIMES[CurrentLevel];
		AvailableTime = TotalTime;
		TimerFactor = 1.0f;

		// Init Empty Bubble Placement Array
		for (int i=0; i<10; i++)
		{
			for(int j=0; j<7; j++)
			{
				Bubbles[j][i] = BUBBLE_TYPE_EMPTY;
				BubblesCheckId[j][i] = mCheckId;
			}
		}

		// Pick Randomly and place 50 Bubbles

		int btype = 0;
		int rand_x = 0;
		int rand_y = 0;
		int bcount = 0;
		// Draws random cells and types until TIMEATTACK_START_BUBBLES distinct cells are filled.
		// Occupied picks are skipped without counting, so the constant must be no more than 70 or
		// the loop never ends.
		do
		{
			// Pick initial bubble type
			btype = this.randomGenerator.nextInt(NUMOF_BUBBLE_TYPES);
			// Pick cell row
			rand_y = this.randomGenerator.nextInt(10);
			// Pick cell column
			rand_x = this.randomGenerator.nextInt(7);
			// If its not used then place bubbles and add to used bubble count
			if (Bubbles[rand_x][rand_y] == BUBBLE_TYPE_EMPTY)
			{ 
				Bubbles[rand_x][rand_y] = btype;
				bcount++;
			}
		} while (bcount < TIMEATTACK_START_BUBBLES);
		return;
	}

	/**
	 * Creates all sprites and texts at fixed camera positions and attaches them to the scene. It
	 * also draws the starting grid from Bubbles, so it must run after InitLevelVariables.
	 */
	private void InitLevel(final Scene pScene)
	{

		float posX, posY;


		// Initialize Scene Matrixes
		BubbleSprites = new AnimatedSprite[7][10];

		// Create Game Area Object For Touch Interactions
		posX = 0;
		// The game area image starts at y 95, so touch coordinates local to it are 10 units above
		// the first bubble row at screen y 105.
		posY = 95;

		this.mGameAreaSprite = new Sprite(posX, posY, this.mGameAreaTextureRegion){
			@Override
			public boolean onAreaTouched( final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY){
				// Only a press while unpaused places a bubble; moves and releases are ignored.
				if(pausePressed == false && pSceneTouchEvent.isActionDown())
					AddBubble(pTouchAreaLocalX, pTouchAreaLocalY, pScene);
				return false;
			}
		};
		pScene.registerTouchArea(this.mGameAreaSprite);
		pScene.getBottomLayer().addEntity(this.mGameAreaSprite);

		// The round always starts at the first level; overlay sprites are built now but attached
		// only when needed.
		CurrentLevel = 0;

		posX = (CAMERA_WIDTH - this.mLevelUpTextTextureRegion.getWidth())/2;
		posY = (CAMERA_HEIGHT - this.mLevelUpTextTextureRegion.getHeight())/2;
		this.mLevelUpTextSprite = new Sprite(posX,posY,this.mLevelUpTextTextureRegion);
		LevelUpTextFlag = false;

		posX = (CAMERA_WIDTH - this.mComboTextTextureRegion.getWidth())/2;
		posY = (CAMERA_HEIGHT - this.mComboTextTextureRegion.getHeight())/2;
		this.mComboTextSprite = new Sprite(posX,posY,this.mComboTextTextureRegion);
		ComboTextFlag = false;


		posX = (CAMERA_WIDTH - this.mGameOverTextTextureRegion.getWidth())/2;
		posY = (CAMERA_HEIGHT - this.mGameOverTextTextureRegion.getHeight())/2;
		this.mGameOverTextSprite = new Sprite(posX,posY,this.mGameOverTextTextureRegion);
		GameOverFlag = false;

		posX = (CAMERA_WIDTH - this.mFinalScorePlaqueTextureRegion.getWidth())/2;
		// Places the score plaque 10 units below the bottom of the centred game-over text, which
		// ends at (725 + its height) / 2.
		posY = 10 + (CAMERA_HEIGHT + this.mGameOverTextTextureRegion.getHeight())/2;
		this.mFinalScorePlaqueSprite = new Sprite(posX,posY,this.mFinalScorePlaqueTextureRegion);
		
		posX = (CAMERA_WIDTH - this.mPauseTextTextureRegion.getWidth())/2;
		posY = (CAMERA_HEIGHT - this.mPauseTextTextureRegion.getHeight())/2;
		this.mPauseTextSprite = new Sprite(posX,posY,this.mPauseTextTextureRegion);
		

		
		// Create Score Text Object
		posY = 10;
		posX = 20;
		// The score text is right-aligned with room for 10 characters, the most setText can show
		// later.
		this.GameScoreText = new ChangeableText(posX,posY,this.mScoreFont, "0",HorizontalAlign.RIGHT,10);


		// Create Bubbles Queue Objects
		posY = 15;
		posX = CAMERA_WIDTH - 70;
		this.CurrentBubbleTypeSprite = new AnimatedSprite(posX, posY, this.mBubblesArrayTextureRegion);
		this.CurrentBubbleTypeSprite.setCurrentTileIndex(0, CurrentBubbleType);
		
		posY = (float) (posY + 10.2);
		// The next-bubble preview sits left of the current bubble: x = 410 - 60 + 9.9 = 359.9, and
		// y = 25.2.
		posX = (posX - 60 + 9.900001f);
		this.NextBubbleTypeSprite = new AnimatedSprite(posX, posY, this.mSmallBubblesArrayTextureRegion);
		this.NextBubbleTypeSprite.setCurrentTileIndex(0, NextBubbleType);

		posX = 0;
		posY = 0;
		this.mStatusAreaSprite = new Sprite(posX, posY, this.mStatusAreaTextureRegion);
		pScene.getBottomLayer().addEntity(this.mStatusAreaSprite);
		pScene.getTopLayer().addEntity(this.CurrentBubbleTypeSprite);
		pScene.getTopLayer().addEntity(this.NextBubbleTypeSprite);

		// Time Bar Object
		
		posY = 55;
		posX = 20;
		this.TimeBarSprite = new AnimatedSprite(posX,posY,this.mTimeBarTextureRegion);

		// Draws the starting bar; AvailableTime equals TotalTime here, so the full-time tile is
		// shown.
		UpdateTimeBar();
		pScene.getTopLayer().addEntity(this.TimeBarSprite);
		pScene.getTopLayer().addEntity(this.GameScoreText);
		// Draw Bubbles From Array

		for(int i=0; i< 10; i++)
		{
			for(int j=0; j< 7; j++)
			{
				posY = 105;
				posY = posY + (i * 60);
				// Matches the touch maths in AddBubble: even rows move 30 units right, and each
				// cell takes 60 units both ways.
				float XOffset = (i%2 == 0?30:0);
				posX = (10 + (j * 60) + XOffset) ;

				// Drawing bubble objects' sprites
				this.BubbleSprites[j][i] = new AnimatedSprite(posX, posY, this.mBubbleTextureRegion.clone());

				// Each sprite gets its own copy of the tiled region because the current tile is
				// held by the region; a shared one would make every cell show the same tile. Tile
				// (3, 0) stands for a cell that DrawSingleBubble leaves empty.
				this.BubbleSprites[j][i].setCurrentTileIndex(3,0);

				// Add Objects to layer
				pScene.getTopLayer().addEntity(this.BubbleSprites[j][i]);

				// Draws the starting bubble for this cell and lowers EmptyCount for each one, so
				// after the loop it equals 70 minus TIMEATTACK_START_BUBBLES.
				DrawSingleBubble(j, i, pScene, Bubbles[j][i]);

			}
		}
		return;
	}
}
