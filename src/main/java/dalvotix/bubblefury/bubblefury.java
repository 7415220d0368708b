/*
 * Runs the game's main menu. The AndEngine lifecycle calls onLoadEngine, then onLoadResources,
 * then onLoadScene and onLoadComplete, in that order. The scene holds a splash background, four
 * menu buttons, and a credits plaque and a high-score plaque that sit offscreen at -1000,-1000
 * until they are needed. The Arcade and Relaxed buttons start level activities with request codes
 * 1 and 2. onActivityResult reads the returned score and, if it beats the list minimum, asks for a
 * name and stores it in that mode's HighScores. The shared DisableButtons flag blocks the menu
 * buttons while a plaque is shown, and touching the plaque clears it.
 */
package dalvotix.bubblefury;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.EditText;

import com.admob.android.ads.AdView;

import java.io.IOException;

import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.audio.sound.SoundFactory;
import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.ColorBackground;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.font.FontFactory;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.ui.activity.LayoutGameActivity;
import org.anddev.andengine.util.HorizontalAlign;

/**
 * The asset names and button indices used below without qualification (SPLASHSCREEN_FILE,
 * MENU_BUTTONS_FILE, ARCADE_BUTTON and so on) are constants inherited from the implemented
 * interfaces.
 */
public class bubblefury extends LayoutGameActivity implements BubbleFuryDefines, GfxResources, SfxResources{

	private Camera	mCamera;

	/**
	 * Logical screen size. The handlers below centre the plaques on 240,362, which is half of each
	 * size: 480/2 and 725/2 with the .5 dropped.
	 */
	private static final int 		CAMERA_WIDTH  = 480;
	private static final int 		CAMERA_HEIGHT = 725;

	
	/**
	 * Built once in onLoadScene and reused on every tap of the matching button.
	 */
	private Intent ArcadeIntent;
	private Intent RelaxedIntent;
	
	/**
	 * Rebuilt each time the high-score plaque opens, and removed from the layer again when it
	 * closes.
	 */
	private Text   ArcadeHighScoresNameText;
	private Text   ArcadeHighScoresValText;
	private Text   RelaxedHighScoresNameText;
	private Text   RelaxedHighScoresValText;
	
	/**
	 * One persisted list per game mode, created in SetupHighScoreTables and re-read with Restore
	 * before each display.
	 */
	private HighScores ArcadeScores;
	private HighScores RelaxedScores;
	

	private Texture mSplashScreenTexture;
	private TextureRegion mSplashScreenTextureRegion;
	private Sprite   mSplashScreenSprite;
	
	private Texture    mCreditsTexture;
	private TextureRegion mCreditsTextureRegion;
	private Sprite     mCreditsSprite;
	
	private Texture    mHighScoresTexture;
	private TextureRegion mHighScoresTextureRegion;
	private Sprite     mHighScoresSprite;
	/**
	 * Scratch coordinates shared by the two button handlers that centre a plaque.
	 */
	private float	   posX,posY;


	/**
	 * A single 256x256 atlas holds all four button images, stacked at y offsets 0, 64, 128 and
	 * 192.
	 */
	private Texture mMenuTexture;

	private TextureRegion mArcadeButtonTextureRegion;
	private Sprite        mArcadeButtonSprite;
	
	private TextureRegion mRelaxedButtonTextureRegion;
	private Sprite        mRelaxedButtonSprite;
	
	private TextureRegion mHighScoresButtonTextureRegion;
	private Sprite 	      mHighScoresButtonSprite;
	
	private TextureRegion mCreditsButtonTextureRegion;
	private Sprite	      mCreditsButtonSprite;
	
	private Texture       mScoreFontTexture;
	private Font          mScoreFont;
	
	private Sound         ClickSound;
	
	/**
	 * True while the credits or high-score plaque is on screen. Menu button handlers ignore
	 * touches until the plaque's own handler resets it.
	 */
	private boolean DisableButtons;
	/**
	 * The last name entered in the high-score dialog.
	 */
	private String HName   = "default";

	
	//-----------------------------------------------------------------------------------------------------------------
	
	
	
	@Override
	protected int getLayoutID() {
		return R.layout.main;
	}

	@Override
	protected int getRenderSurfaceViewID() {
		return R.id.rendersurfaceview;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public Engine onLoadEngine() {
		this.mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		// The engine runs fullscreen in portrait, scales the 480x725 view by ratio, and has sound
		// enabled so that SoundFactory can create ClickSound.
		return new Engine(new EngineOptions(true, EngineOptions.ScreenOrientation.PORTRAIT, new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), this.mCamera).setNeedsSound(true));
	
	}

	@Override
	public void onLoadResources() {	
	    
	    //-------------------------------------------------------------------------------------------------------------
		//-Splash Screen----------------------------------------------------------------------------------------------
	    //-------------------------------------------------------------------------------------------------------------

		
		this.mSplashScreenTexture = new Texture(512,1024, TextureOptions.BILINEAR);
		// Each full-screen image is placed at 0,0 in its own 512x1024 texture, so the image has to
		// fit within that size.
		this.mSplashScreenTextureRegion = TextureRegionFactory.createFromAsset(this.mSplashScreenTexture, this, SPLASHSCREEN_FILE, 0,0);
		// The texture must be loaded through the texture manager before any sprite using its
		// region is drawn.
		this.mEngine.getTextureManager().loadTexture(this.mSplashScreenTexture);
		
		//-------------------------------------------------------------------------------------------------------------
		//-Credits Plaque---------------------------------------------------------------------------------------------
	    //-------------------------------------------------------------------------------------------------------------
		
		this.mCreditsTexture        = new Texture(512,1024, TextureOptions.BILINEAR);
		this.mCreditsTextureRegion  = TextureRegionFactory.createFromAsset(this.mCreditsTexture, this, CREDITS_FILE, 0,0);
		this.mEngine.getTextureManager().loadTexture(this.mCreditsTexture);

		//-------------------------------------------------------------------------------------------------------------
		//-HighScores Plaque------------------------------------------------------------------------------------------
	    //-------------------------------------------------------------------------------------------------------------

		this.mHighScoresTexture        = new Texture(512,1024, TextureOptions.BILINEAR);
		this.mHighScoresTextureRegion  = TextureRegionFactory.createFromAsset(this.mHighScoresTexture, this, HIGHSCORESPLAQUE_FILE, 0,0);
		this.mEngine.getTextureManager().loadTexture(this.mHighScoresTexture);
		
		//-------------------------------------------------------------------------------------------------------------
		//-Menu Texture-----------------------------------------------------------------------------------------------
	    //-------------------------------------------------------------------------------------------------------------
		
		this.mMenuTexture               = new Texture(256,256, TextureOptions.BILINEAR);
		// Regions step 64 pixels apart in the 256x256 atlas, so each button image must be at most
		// 256 wide and 64 tall or it will overlap the next one.
		this.mArcadeButtonTextureRegion = TextureRegionFactory.createFromAsset(this.mMenuTexture, this, MENU_BUTTONS_FILE[ARCADE_BUTTON], 0,   0);
		this.mRelaxedButtonTextureRegion = TextureRegionFactory.createFromAsset(this.mMenuTexture, this, MENU_BUTTONS_FILE[RELAXED_BUTTON], 0,   64);
		this.mHighScoresButtonTextureRegion = TextureRegionFactory.createFromAsset(this.mMenuTexture, this, MENU_BUTTONS_FILE[HIGHSCORES_BUTTON], 0,   128);
		this.mCreditsButtonTextureRegion = TextureRegionFactory.createFromAsset(this.mMenuTexture, this, MENU_BUTTONS_FILE[CREDITS_BUTTON], 0,   192);		
		this.mEngine.getTextureManager().loadTexture(this.mMenuTexture);
		
		//-------------------------------------------------------------------------------------------------------------
		//-Font Texture-----------------------------------------------------------------------------------------------
	    //-------------------------------------------------------------------------------------------------------------
		
		this.mScoreFontTexture = new Texture(256,256, TextureOptions.BILINEAR);
		// The font is antialiased and rendered in the dark blue-green rgb(30,56,63) into its own
		// texture.
		this.mScoreFont = FontFactory.createFromAsset(this.mScoreFontTexture, this, FONT_FILE, SCORE_FONT_HEIGHT, true, Color.rgb(30,56,63));
		this.mEngine.getTextureManager().loadTexture(this.mScoreFontTexture);
		// A font needs its texture loaded and the font registered with the font manager before
		// Text entities can draw it.
		this.mEngine.getFontManager().loadFont(this.mScoreFont);
		
		//-------------------------------------------------------------------------------------------------------------
		//-Sound Load-------------------------------------------------------------------------------------------------
	    //-------------------------------------------------------------------------------------------------------------
		try {
			this.ClickSound  = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, CLICK_SOUND_FILE); 	
						
		}catch (final IOException e) {
			// A missing or unreadable sound asset is rethrown unchecked, which stops resource
			// loading.
			throw new RuntimeException(e);
		}


	}

	@Override
	public Scene onLoadScene() {
		
		// A single-layer scene. Every entity goes on the top layer, so draw order follows the
		// order they are added.
		Scene scene = new Scene(1);
		scene.setBackground(new ColorBackground(1.0f, 1.0f, 1.0f));

		
		this.ArcadeIntent  = new Intent(this, TimeAttackLevel.class);
		this.RelaxedIntent = new Intent(this, RelaxedLevel.class);
		

		
		this.DisableButtons = false;
		// The splash screen is added first so it sits behind everything. Buttons come next, then
		// the plaques, so an open plaque covers the buttons.
		this.SetupSplashScreenBG(scene);
		this.SetupButtons(scene);
		this.SetupCreditScreen(scene);
		// This also creates and restores both HighScores lists, which onActivityResult and the
		// high-score button depend on.
		this.SetupHighScoreTables(scene);
		return scene;
	}
	
	@Override
	public void onLoadComplete() {
		// The ad view comes from the XML layout set by getLayoutID, and it is asked for an ad only
		// once the engine has finished loading.
		final AdView adView = this.findViewById(R.id.ad);
		adView.requestFreshAd();
	}
	
	//-------------------------------------------------------------------------------------------------------------------------------
	private void DisplayHighScoresTable(Scene pScene){
		// Builds two newline-separated columns, names and values, so that each pair lines up row
		// by row in two Text entities.
		String NameScoreString = "";
		String ValScoreString = "";
		String temp;
		
		// Walks the first mNumOf entries of the restored list in stored order.
		for(int i =0;i<this.ArcadeScores.mNumOf;i++){
			temp = this.ArcadeScores.mData.get(i).name ;          //this is strings of names scores
			// For example, "Alexander" becomes "Alexand", which keeps the name column from running
			// into the values at x 230.
			if(temp.length() > 7){
				temp = temp.substring(0, 7);                      //Chop long names back to 7 chars
			}
			NameScoreString = NameScoreString + temp;
			NameScoreString = NameScoreString + "\n"; 
			
			ValScoreString = ValScoreString + this.ArcadeScores.mData.get(i).valu ;
			ValScoreString = ValScoreString + "\n";
		}
		// Arcade rows start at y 130 and Relaxed rows at y 430, both on the plaque. Names go at x
		// 70 and values at x 230.
		this.ArcadeHighScoresNameText = new Text(70, 130, this.mScoreFont,NameScoreString, HorizontalAlign.LEFT);
		this.ArcadeHighScoresValText  = new Text(230, 130, this.mScoreFont,ValScoreString, HorizontalAlign.LEFT);
		
		// These are added after the plaque, so they draw on top of it.
		pScene.getTopLayer().addEntity(this.ArcadeHighScoresNameText);
		pScene.getTopLayer().addEntity(this.ArcadeHighScoresValText);	
		
		NameScoreString = "";
		ValScoreString  = "";
		
		for(int i =0;i<this.RelaxedScores.mNumOf;i++){
			temp = this.RelaxedScores.mData.get(i).name ;          //this is strings of names scores
			if(temp.length() > 7){
				temp = temp.substring(0, 7);                      //Chop long names back to 7 chars
			}

			NameScoreString = NameScoreString + temp;
			NameScoreString = NameScoreString + "\n"; 
			
			ValScoreString = ValScoreString + this.RelaxedScores.mData.get(i).valu ;
			ValScoreString = ValScoreString + "\n";
		}
		this.RelaxedHighScoresNameText = new Text(70, 430, this.mScoreFont,NameScoreString, HorizontalAlign.LEFT);
		this.RelaxedHighScoresValText  = new Text(230, 430, this.mScoreFont,ValScoreString, HorizontalAlign.LEFT);
		
		pScene.getTopLayer().addEntity(this.RelaxedHighScoresNameText);
		pScene.getTopLayer().addEntity(this.RelaxedHighScoresValText);	
		
	}
	
	private void SetupHighScoreTables(Scene pScene){
		
		// The high-score plaque starts offscreen and is shown by moving it to the centre.
		this.mHighScoresSprite = new Sprite(-1000, -1000,this.mHighScoresTextureRegion) 
		{
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) 			
			{
				
				// Any touch on the plaque closes it, with no check of the action type. It restores
				// the button's scale, hides and removes the four Text entities so the next opening
				// does not stack duplicates, parks the plaque offscreen and re-enables the menu.
				ClickSound.play();
				mHighScoresButtonSprite.setScale(1.0f);
				ArcadeHighScoresNameText.setPosition(-1000, -1000);
				RelaxedHighScoresNameText.setPosition(-1000, -1000);
				
				ArcadeHighScoresValText.setPosition(-1000, -1000);
				RelaxedHighScoresValText.setPosition(-1000, -1000);
				
				pScene.getTopLayer().removeEntity(ArcadeHighScoresNameText);
				pScene.getTopLayer().removeEntity(ArcadeHighScoresValText);
				pScene.getTopLayer().removeEntity(RelaxedHighScoresNameText);
				pScene.getTopLayer().removeEntity(RelaxedHighScoresValText);
				
				mHighScoresSprite.setPosition(-1000, -1000);
				
				DisableButtons = false;
				return true;
			}
		};
		
		pScene.getTopLayer().addEntity(this.mHighScoresSprite);
		pScene.registerTouchArea(this.mHighScoresSprite);
		
		// Each mode keeps its own file, so the two tables are stored and restored independently.
		this.ArcadeScores = new HighScores("arcadehighscores.dat",6,100000,this);
		this.RelaxedScores = new HighScores("relaxedhighscores.dat",6,50000,this);
		this.ArcadeScores.Restore();
		this.RelaxedScores.Restore();

	}
	
	//---------------------------------------------------------------------------------------------------------------------------------
	
	private void SetupButtons(Scene pScene){
		
		// Touching Arcade on ACTION_DOWN alone starts the level once per press. The 0.95 scale
		// marks the button as pressed until onActivityResult restores it.
		this.mArcadeButtonSprite = new Sprite(20,180,this.mArcadeButtonTextureRegion){
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) 			
			{
				if(DisableButtons == false && pSceneTouchEvent.isActionDown()){
					ClickSound.play();
					mArcadeButtonSprite.setScale(0.95f);
					// Request code 1 routes the result to the Arcade branch of onActivityResult.
					startActivityForResult(ArcadeIntent, 1);
				}
				return true;
			}
		};
		
		pScene.registerTouchArea(this.mArcadeButtonSprite);
		pScene.getTopLayer().addEntity(this.mArcadeButtonSprite);
		
		this.mRelaxedButtonSprite = new Sprite(250,180,this.mRelaxedButtonTextureRegion){
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) 			
			{
				// Same as Arcade, but request code 2 routes the result to the Relaxed list.
				if(DisableButtons == false && pSceneTouchEvent.isActionDown()){
					ClickSound.play();
					mRelaxedButtonSprite.setScale(0.95f);
					startActivityForResult(RelaxedIntent, 2);
				}
				return true;
			}
		};
		
		pScene.registerTouchArea(this.mRelaxedButtonSprite);
		pScene.getTopLayer().addEntity(this.mRelaxedButtonSprite);

		this.mHighScoresButtonSprite = new Sprite(20,260,this.mHighScoresButtonTextureRegion){
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) 			
			{
				// There is no ACTION_DOWN check here. Setting DisableButtons at the end makes the
				// later move and up events of the same touch do nothing.
				if(DisableButtons == false){
					ClickSound.play();
					mHighScoresButtonSprite.setScale(0.95f);
					
					// Centres the plaque on 240,362. A 400x600 image, for example, would give posX
					// = 240 - 200 = 40 and posY = 362 - 300 = 62.
					posX = (240 - (mHighScoresTextureRegion.getWidth()/2));
					posY = (362 - (mHighScoresTextureRegion.getHeight()/2));
					mHighScoresSprite.setPosition(posX, posY);
					
					// Re-reading the lists picks up any score stored by the dialog since the last
					// display.
					ArcadeScores.Restore();
					RelaxedScores.Restore();
					
					DisplayHighScoresTable(pScene);
					
					DisableButtons = true;
				}
				return true;
			}
		};
		
		pScene.registerTouchArea(this.mHighScoresButtonSprite);
		pScene.getTopLayer().addEntity(this.mHighScoresButtonSprite);
		
		this.mCreditsButtonSprite = new Sprite(250,260,this.mCreditsButtonTextureRegion){
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) 			
			{
				if(DisableButtons == false){
					ClickSound.play();
					mCreditsButtonSprite.setScale(0.95f);
					
					// Centres the credits plaque on the same 240,362 point as the high-score
					// plaque.
					posX = (240 - (mCreditsTextureRegion.getWidth()/2));
					posY = (362 - (mCreditsTextureRegion.getHeight()/2));
					mCreditsSprite.setPosition(posX, posY);

					DisableButtons = true;
				}
				return true;
			}
		};
		
		pScene.registerTouchArea(this.mCreditsButtonSprite);
		pScene.getTopLayer().addEntity(this.mCreditsButtonSprite);
	
		
	}
//-----------------------------------------------------------------------------------------------------------------------------------	
	private void SetupCreditScreen(Scene pScene){
		
		// The credits plaque starts offscreen at -1000,-1000.
		this.mCreditsSprite = new Sprite(-1000, -1000,this.mCreditsTextureRegion) 
		{
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) 			
			{
				
				// Any touch on the plaque hides it, restores the Credits button's scale and
				// re-enables the menu.
				ClickSound.play();
				mCreditsButtonSprite.setScale(1.0f);
				mCreditsSprite.setPosition(-1000, -1000);
				DisableButtons = false;
				return true;
			}
		};
		
		pScene.getTopLayer().addEntity(this.mCreditsSprite);
		pScene.registerTouchArea(this.mCreditsSprite);
		
	}
	
	//------------------------------------------------------------------------------------------------------
	private void SetupSplashScreenBG(Scene pScene){

		// The splash background is anchored at the scene origin and fills the camera view.
		this.mSplashScreenSprite = new Sprite(0, 0, this.mSplashScreenTextureRegion);
		pScene.getTopLayer().addEntity(this.mSplashScreenSprite);
		
	}
	//------------------------------------------------------------------------------------------------------
	private void HighScoreDialog(final HighScores pHighScoreList, final int pScore){
	
			// Asks for the player's name in a standard Android dialog with a single text field.
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			final EditText input = new EditText(this);
			alert.setTitle("New High Score \n Enter your name:");
			alert.setView(input);
			alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Surrounding whitespace is trimmed. A blank entry is passed on as an empty
					// name.
					HName = input.getText().toString().trim();
					// Update is called before Store, so the new entry is in the list when it is
					// written to that mode's file.
					pHighScoreList.Update(pScore, HName);
					pHighScoreList.Store();
				}
		       });
			// show returns at once. The score is recorded only later, inside the Ok callback.
			alert.show();
		}
	//-------------------------------------------------------------------------------------------------
	public void onActivityResult(int requestCode, int resultCode, Intent data)   
	{
     super.onActivityResult(requestCode, resultCode, data);
	switch (requestCode)
     {
     // Request code 1 comes from the Arcade button.
     case 1:
          switch (resultCode)
          {
          case RESULT_OK:
               // The level returns its score in the result extras under the key "FinalScore".
               int GameScore = data.getExtras().getInt("FinalScore");
               
               mArcadeButtonSprite.setScale(1.0f);
               
               // The score must be strictly greater than the list minimum. A score equal to the
               // lowest entry opens no dialog.
               if(GameScore > this.ArcadeScores.Min()){
            	     this.HighScoreDialog(this.ArcadeScores, GameScore);              	   
               }
               
               break;
          // A cancelled level only restores the button's normal scale.
          case RESULT_CANCELED:
        	  mArcadeButtonSprite.setScale(1.0f);
               break;
          }
          break;
     // Request code 2 comes from the Relaxed button and is handled the same way against the
     // Relaxed list.
     case 2:
          switch (resultCode)
          {
          case RESULT_OK:
               int GameScore = data.getExtras().getInt("FinalScore");
               mRelaxedButtonSprite.setScale(1.0f);
             
              // A strictly higher score than the lowest Relaxed entry opens the name dialog for
              // the Relaxed list.
              if(GameScore > this.RelaxedScores.Min()){
           	     this.HighScoreDialog(this.RelaxedScores, GameScore);
              	   
              }
               break;
          case RESULT_CANCELED:
        	  mRelaxedButtonSprite.setScale(1.0f);
               break;
          }
          break;
         
     }
	}
	
}
