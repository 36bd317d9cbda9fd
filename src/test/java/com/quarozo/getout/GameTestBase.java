package com.quarozo.getout;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.types.CGPoint;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSoundPool;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Starts the app as its launcher does and plays it as a user does: taps and drags on the engine's
 * view at the points where the screen shows things.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp-mdpi")
public abstract class GameTestBase
{
	CCGLSurfaceView view;
	long downTime;

	@Before
	public void resetSharedState()
	{
		// GameManager's fields live as long as the process, as on a device; each test starts fresh.
		GameManager.bSound = true;
		Arrays.fill(GameManager.pausehelp_status, Constants.HLP_STATUS_INITIAL);
	}

	void startApp()
	{
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		view = (CCGLSurfaceView) ((FrameLayout) activity.findViewById(R.id.layoutMain)).getChildAt(0);
		idle(0.05);
	}

	/** Starts the app and lets the logo's and the splash's timers run out. */
	void startAtMainMenu()
	{
		startApp();
		idle(3.1);
		idle(3.1);
	}

	/** The level box that starts the given level (1-based) on the level list. */
	static CCMenuItem levelBox(int level)
	{
		for (CCMenuItem box : screen(LevelSelectionScreen_VerticalMove.class).levels)
			if ((Integer) box.getUserData() == level - 1)
				return box;
		throw new AssertionError("no box for level " + level);
	}

	static void idle(double seconds)
	{
		ShadowLooper.idleMainLooper((long) (seconds * 1000), TimeUnit.MILLISECONDS);
	}

	static ShadowSoundPool sounds()
	{
		return shadowOf(GameManager.soundPool);
	}

	/** The layer that the running scene shows. */
	static CCNode screen()
	{
		return CCDirector.sharedDirector().getRunningScene().getChildren().get(0);
	}

	@SuppressWarnings("unchecked")
	static <T> T screen(Class<T> type)
	{
		CCNode layer = screen();
		if (!type.isInstance(layer))
			throw new AssertionError("Expected " + type.getSimpleName() + " but the screen is " + layer.getClass().getSimpleName());
		return (T) layer;
	}

	static String image(CCMenuItem item)
	{
		return ((CCSprite) ((CCMenuItemSprite) item).getNormalImage()).getImageName();
	}

	/** The menu item of the running scene whose normal image is the given one (the topmost). */
	static CCMenuItem item(String normalImage)
	{
		CCMenuItem found = find(CCDirector.sharedDirector().getRunningScene(), normalImage);
		assertNotNull("no item " + normalImage, found);
		return found;
	}

	private static CCMenuItem find(CCNode node, String normalImage)
	{
		CCMenuItem found = null;
		for (CCNode child : node.getChildren()) {
			if (child instanceof CCMenuItemSprite && normalImage.equals(image((CCMenuItem) child)))
				found = (CCMenuItem) child;
			CCMenuItem inner = find(child, normalImage);
			if (inner != null)
				found = inner;
		}
		return found;
	}

	/** The text of the first label of a layer, such as a popup's message. */
	static String message(CCNode layer)
	{
		for (CCNode child : layer.getChildren())
			if (child instanceof CCLabel)
				return ((CCLabel) child).getString();
		throw new AssertionError("no label on " + layer);
	}

	static CGPoint onScreen(CCNode node)
	{
		CGPoint p = node.getPosition();
		return node.getParent().convertToWorldSpace(p.x, p.y);
	}

	void tap(String normalImage)
	{
		tap(item(normalImage));
	}

	void tap(CCNode node)
	{
		CGPoint p = onScreen(node);
		tap(p.x, p.y);
	}

	/** A tap at a scene point (bottom-left based, 320x480). */
	void tap(float x, float y)
	{
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		idle(0.05);
	}

	/** A one-finger drag between two scene points, then the release. */
	void drag(float x1, float y1, float x2, float y2)
	{
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		// Steps of at least 30 points: Two Way pushes shorter ones 25 points further.
		int steps = Math.max(1, (int) (Math.hypot(x2 - x1, y2 - y1) / 30));
		for (int step = 1; step <= steps; step++)
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * step / steps, y1 + (y2 - y1) * step / steps);
		touch(MotionEvent.ACTION_UP, x2, y2);
		idle(0.05);
	}

	void touch(int action, float x, float y)
	{
		CGPoint ui = CCDirector.sharedDirector().convertToUI(CGPoint.ccp(x, y));
		long now = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN)
			downTime = now;
		MotionEvent event = MotionEvent.obtain(downTime, now, action, ui.x, ui.y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** The key of the progress of a mode on Easy. */
	static String passed(GameManager.GameMode mode)
	{
		return GameManager.getConcatName(mode, GameManager.DifficultyMode.Easy) + Constants.GDS_PASSED_LEVELS;
	}

	/** Starts a level of a mode on Easy from its level list, the levels before it cleared. */
	void openLevel(GameManager.GameMode mode, String modeImage, int level)
	{
		if (level > 1) {
			startApp();
			GameManager.setGameDataInt(passed(mode), level - 1);
		}
		openLevelList(modeImage, "easy.png");
		tap(levelBox(level));
	}

	/** Main menu, Play, the mode's button, the difficulty's button: the level list. */
	void openLevelList(String modeImage, String difficultyImage)
	{
		startAtMainMenu();
		tap("play.png");
		idle(0.1);
		tap(modeImage);
		idle(0.1);
		tap(difficultyImage);
		idle(0.1);
	}
}
