/*
 * Lists the asset paths of the sound effects, one constant per game event plus the menu click. The
 * game event sounds cover adding a bubble, adding a random bubble, combos, explosions, level up,
 * game over and winning. All of them are Ogg files except the winning sound, which is an MP3.
 */
package dalvotix.bubblefury;

public interface SfxResources {
	
	public static final String ADDRANDOMBUBBLE_SOUND_FILE = "sfx/dun_dun_dun.ogg";
	public static final String COMBO_SOUND_FILE = "sfx/Air_Horn.ogg";
	public static final String EXPLODE_SOUND_FILE = "sfx/Light_Bulb_Breaking.ogg";
	public static final String ADDBUBBLE_SOUND_FILE = "sfx/Mario_Jumping.ogg";
	public static final String LEVELUP_SOUND_FILE = "sfx/Japanese_Temple_Bell_Small.ogg";
	public static final String GAMEOVER_SOUND_FILE = "sfx/Fog_Horn.ogg";
	public static final String YOUWIN_SOUND_FILE = "sfx/Auditorium_Applause-SoundBible.com-280911206.mp3";
	
	public static final String CLICK_SOUND_FILE = "sfx/Pellet_Gun_Pump.ogg";
}
