/*
 * Drives the menus with GameTestBase's taps and checks which screen, page, image or setting
 * results. It covers the back chain from the level list, the three pairs of sound buttons, the
 * page arrows, the pages and box images chosen by saved progress, and exit. Every test restarts
 * the app, so progress stored before openLevelList decides the first page shown.
 */
package com.quarozo.getout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.junit.Test;

public class MenusTest extends GameTestBase
{
	@Test
	public void playOneWayEasyReachesTheLevelListAndBackReturnsStepByStep()
	{
		openLevelList("oneway.png", "easy.png");
		screen(LevelSelectionScreen_VerticalMove.class);
		assertEquals(1, GameManager.currentPageNumber);
		// With nothing passed, level 1's box is open and level 2's is locked.
		assertEquals("levelBox.png", image(levelBox(1)));
		assertEquals("levelBoxLock.png", image(levelBox(2)));

		tap("helpback.png");
		screen(DifficultyScreen.class);
		tap("back.png");
		screen(ModeSelectionScreen.class);
		tap("back.png");
		screen(MenuScreen.class);
	}

	@Test
	public void soundButtonsSwitchTheSettingAndTheirImage()
	{
		startAtMainMenu();
		// Turning sound off leaves musicStream at 0; clearPlayed then lets the next check see only
		// the music restarted by turning sound on.
		tap("menu_soundon.png");
		assertFalse(GameManager.bSound);
		assertEquals(0, GameManager.musicStream);
		item("menu_soundoff.png");
		sounds().clearPlayed();
		tap("menu_soundoff.png");
		assertTrue(GameManager.bSound);
		assertTrue(sounds().wasResourcePlayed(R.raw.music));
		item("menu_soundon.png");

		// The mode and difficulty screens use ingame_ images and the level list uses plain ones,
		// all flipping the one bSound.
		tap("play.png");
		tap("ingame_soundon.png");
		assertFalse(GameManager.bSound);
		item("ingame_soundoff.png");

		tap("oneway.png");
		tap("ingame_soundoff.png");
		assertTrue(GameManager.bSound);
		item("ingame_soundon.png");

		tap("easy.png");
		tap("soundon.png");
		assertFalse(GameManager.bSound);
		item("soundoff.png");
	}

	@Test
	public void arrowsSlideThePages()
	{
		openLevelList("oneway.png", "easy.png");
		CCNode list = screen();
		assertFalse(list.getChildByTag(102).getVisible());

		// The 1.6 s lets the slide finish; page 2 holds levels 21 to 40, and the list keeps only
		// those 20 boxes.
		tap("down.png");
		idle(1.6);
		assertEquals(2, GameManager.currentPageNumber);
		assertOnScreen(levelBox(21), true);
		assertOnScreen(levelBox(40), true);
		assertEquals(20, ((LevelSelectionScreen_VerticalMove) list).levels.size());
		assertTrue(list.getChildByTag(102).getVisible());

		tap("up.png");
		idle(1.6);
		assertEquals(1, GameManager.currentPageNumber);
		assertOnScreen(levelBox(1), true);
		assertFalse(list.getChildByTag(102).getVisible());
	}

	@Test
	public void theLastPageOfTheRangeShowsTheUpArrowOnly()
	{
		startApp();
		// With 490 passed, level 491 falls on page 490 / 20 + 1 = 25, the last page here, which
		// hides tag 103.
		GameManager.setGameDataInt(passed(GameManager.GameMode.OneWay), 490);
		openLevelList("oneway.png", "easy.png");
		assertEquals(25, GameManager.currentPageNumber);
		assertFalse(screen().getChildByTag(103).getVisible());

		tap("up.png");
		idle(1.6);
		assertEquals(24, GameManager.currentPageNumber);
		assertTrue(screen().getChildByTag(103).getVisible());
	}

	@Test
	public void savedProgressPicksThePageAndOpensTheLevels()
	{
		String key = passed(GameManager.GameMode.OneWay);
		startApp();
		// With 45 passed, page 45 / 20 + 1 = 3 (levels 41 to 60) opens, showing 41 to 45 as
		// passed, 46 open and 47 locked.
		GameManager.setGameDataInt(key, 45);
		openLevelList("oneway.png", "easy.png");
		assertEquals(3, GameManager.currentPageNumber);
		for (int level = 41; level <= 45; level++)
			assertEquals("levelOverstar.png", image(levelBox(level)));
		assertEquals("levelBox.png", image(levelBox(46)));
		assertEquals("levelBoxLock.png", image(levelBox(47)));

		tap(levelBox(47));
		screen(LevelSelectionScreen_VerticalMove.class);
		tap(levelBox(46));
		screen(GetOut1.class);
		assertEquals(46, GameManager.CurrentLevel);

		// A fresh start still reads 45, so opening a level does not change the saved count.
		startApp();
		assertEquals(45, GameManager.getGameDataInt(key));
	}

	@Test
	public void twoWayMediumWithNothingClearedShowsNoUpArrow()
	{
		openLevelList("twoway.png", "medium.png");
		assertEquals(1, GameManager.currentPageNumber);
		assertFalse(screen().getChildByTag(102).getVisible());
	}

	@Test
	@SuppressWarnings("removal")
	public void exitEndsTheDirectorAndTheProcess()
	{
		startAtMainMenu();
		SecurityManager keep = System.getSecurityManager();
		// System.exit calls checkExit, which throws here so the test lives on to check status 0;
		// checkPermission allows everything else, and finally restores the old manager.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission permission) {}

			@Override
			public void checkExit(int status)
			{
				throw new SecurityException("exit " + status);
			}
		});
		try {
			tap("exit.png");
			fail("the process did not exit");
		} catch (SecurityException expected) {
			assertEquals("exit 0", expected.getMessage());
		} finally {
			System.setSecurityManager(keep);
		}
		// The scene is already gone, so the director ended before System.exit was reached.
		assertNull(CCDirector.sharedDirector().getRunningScene());
	}

	static void assertOnScreen(CCNode box, boolean shown)
	{
		float y = onScreen(box).y;
		// Shown means the box's world y lies strictly between 0 and the 480-point height.
		assertEquals(shown, y > 0 && y < 480);
	}
}
