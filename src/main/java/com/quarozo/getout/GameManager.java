/*
 * Keeps the static state and services that every screen shares. init, which the launcher calls
 * before its first switchState, opens the saved preferences, loads nine raw sounds into one
 * SoundPool keyed by resource id, and reads the three modes' level files into string arrays.
 * switchState turns a state constant into a screen's scene and runs or replaces it on the shared
 * director. Sounds play only while bSound is set, and progress is kept as ints under keys from
 * getConcatName.
 */
package com.quarozo.getout;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Random;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.types.CGPoint;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.util.SparseIntArray;

/**
 * Shared state of the game: the screens, the chosen mode and difficulty, sound, saved progress and
 * the level data.
 */
public class GameManager 
{
	public enum GameMode { OneWay, TwoWay, ThreeWay }
	public enum DifficultyMode { Easy, Medium, Hard, Random }

	public static GameMode gameMode;
	public static DifficultyMode difficultyMode;
	public static int TotalLevels;
	public static int startPageNumber;
	public static int endPageNumber;
	public static int currentPageNumber;
	public static int CurrentLevel;
	public static int game_level;
	public static int prev_state;
	/**
	 * playMusic returns early while this is false, so clearing it does not by itself stop a loop
	 * that is already playing.
	 */
	public static boolean bSound = true;
	public static boolean isKorean;
	public static int cellColor;
	public static CGPoint pMin = CGPoint.ccp(0, 0);
	public static CGPoint pMax = CGPoint.ccp(0, 0);
	// Indexed by Three Way level number, 1 to 100.
	public static int[] pausehelp_status = new int[101];
	static {
		// Every slot starts at HLP_STATUS_INITIAL rather than the array's default zero, index 0
		// included.
		Arrays.fill(pausehelp_status, Constants.HLP_STATUS_INITIAL);
	}

	public static String[] GetOut2LevelData;
	public static String[] GetOut3LevelData;
	static String[] getOut1LevelData;

	/**
	 * This is -1 until the first screen opens, so prev_state holds -1 right after the logo.
	 */
	static int currentState = -1;
	static SharedPreferences preferences;
	static SoundPool soundPool;
	static SparseIntArray soundIds = new SparseIntArray();
	/**
	 * 0 means no loop is known; a failed SoundPool.play also returns 0.
	 */
	static int musicStream;
	static Random random = new Random();

	/**
	 * Takes the context from the start: the saved progress, the device's language, the sounds and
	 * the level data.
	 */
	public static void init(Context context)
	{
		preferences = context.getSharedPreferences("getout", Context.MODE_PRIVATE);
		isKorean = Locale.getDefault().getLanguage().equals(Locale.KOREAN.getLanguage());

		// Music plays at priority 1 and effects at 0, so when four streams are busy SoundPool
		// drops an effect before the loop.
		soundPool = new SoundPool.Builder().setMaxStreams(4).build();
		int[] sounds = { R.raw.arrow_overlap, R.raw.blockroll, R.raw.blockroll1, R.raw.game_win, R.raw.menuclick,
				R.raw.music, R.raw.next, R.raw.prev, R.raw.switch_on };
		for (int resId : sounds)
			soundIds.put(resId, soundPool.load(context, resId, 1));

		getOut1LevelData = readLevels(context, "GetOut1/levels.txt");
		GetOut2LevelData = readLevels(context, "GetOut2/levels.txt");
		GetOut3LevelData = readLevels(context, "GetOut3/levels.txt");
	}

	/**
	 * Returns one level per line in file order, blank lines kept; an asset that cannot be read
	 * throws IllegalStateException and so stops init.
	 */
	static String[] readLevels(Context context, String file)
	{
		ArrayList<String> lines = new ArrayList<String>();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(file)))) {
			String line;
			while ((line = reader.readLine()) != null)
				lines.add(line);
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read " + file, e);
		}
		return lines.toArray(new String[0]);
	}

	/**
	 * Level index is 0-based: index 0 is One Way level 1.
	 */
	public static String getLevelData(int index)
	{
		// Example: getLevelData(1) returns level 2's line.
		return getOut1LevelData[index];
	}

	public static void switchState(int state)
	{
		CCScene scene;
		switch (state)
		{
			case Constants.STATE_LOGO: scene = LogoScreen.scene(); break;
			case Constants.STATE_SPLASH: scene = SplashScreen.scene(); break;
			case Constants.STATE_MAIN_MENU: scene = MenuScreen.scene(); break;
			case Constants.STATE_MODE: scene = ModeSelectionScreen.scene(); break;
			case Constants.STATE_DIFFICULTY: scene = DifficultyScreen.scene(); break;
			case Constants.STATE_LEVEL: scene = LevelSelectionScreen_VerticalMove.scene(); break;
			case Constants.STATE_INGAME:
				// Any mode but OneWay or TwoWay opens GetOut3; a null gameMode throws
				// NullPointerException here.
				switch (gameMode)
				{
					case OneWay: scene = GetOut1.scene(); break;
					case TwoWay: scene = GetOut2.scene(); break;
					default: scene = GetOut3.scene(); break;
				}
				break;
			// STATE_HELP and STATE_GAME_PAUSED have no screen.
			default: return;
		}
		// Reached only for states that have a screen, so the other states leave both fields
		// unchanged.
		prev_state = currentState;
		currentState = state;
		// The first scene starts the director; later ones replace the running scene.
		if (CCDirector.sharedDirector().getRunningScene() == null)
			CCDirector.sharedDirector().runWithScene(scene);
		else
			CCDirector.sharedDirector().replaceScene(scene);
	}

	/**
	 * Loops the sound until stopMusic.
	 */
	public static void playMusic(int resId)
	{
		if (!bSound)
			return;
		stopMusic();
		musicStream = soundPool.play(soundIds.get(resId), 1, 1, 1, -1, 1);
	}

	public static void stopMusic()
	{
		if (musicStream != 0) {
			soundPool.stop(musicStream);
			musicStream = 0;
		}
	}

	public static void playSoundEffect(int resId)
	{
		if (bSound)
			soundPool.play(soundIds.get(resId), 1, 1, 0, 0, 1);
	}

	public static String getConcatName(GameMode mode, DifficultyMode difficulty)
	{
		// Example: OneWay and Easy give OneWay_Easy_, to which callers append a field name.
		return mode.name() + "_" + difficulty.name() + "_";
	}

	public static int getGameDataInt(String key)
	{
		// A missing key reads as 0, such as when no levels have been passed yet.
		return preferences.getInt(key, 0);
	}

	public static void setGameDataInt(String key, int value)
	{
		// commit writes at once, so a fresh start reads the value back.
		preferences.edit().putInt(key, value).commit();
	}

	public static int getNewRandomNumber(int n)
	{
		return random.nextInt(n);
	}
}
