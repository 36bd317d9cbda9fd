/*
 * Runs each mode's shipped levels through its own game screen's parser and checks the result,
 * building one screen instance per mode and reparsing it for every level. One Way must ship 2000
 * lines, each with exactly one type 1 block at indexY 2. Two Way must ship 100 lines, each with
 * one type 4 block, and Three Way 100 boards, each with exactly one exit tile.
 */
package com.quarozo.getout;

import static org.junit.Assert.assertEquals;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.junit.Before;
import org.junit.Test;

/**
 * Every shipped level goes through its game's own parsing, and each mode ships as many levels as
 * it offers.
 */
public class LevelsTest extends GameTestBase
{
	@Before
	public void start()
	{
		// startApp runs GameManager.init, which loads the three level arrays.
		startApp();
		GameManager.difficultyMode = GameManager.DifficultyMode.Easy;
		GameManager.CurrentLevel = 1;
	}

	@Test
	public void oneWayLevelsHaveOneRedBlockInTheThirdRow()
	{
		GameManager.gameMode = GameManager.GameMode.OneWay;
		GetOut1 game = (GetOut1) GetOut1.scene().getChildren().get(0);
		assertEquals(2000, GameManager.getOut1LevelData.length);
		// The loop steps GameManager.CurrentLevel itself, since parseNewLevels is called without a
		// level.
		for (GameManager.CurrentLevel = 1; GameManager.CurrentLevel <= 2000; GameManager.CurrentLevel++) {
			game.parseNewLevels();
			int red = 0;
			for (Block block : game.level.blocks)
				if (block.type == 1 && block.indexY == 2)
					red++;
			assertEquals("level " + GameManager.CurrentLevel, 1, red);
		}
	}

	@Test
	public void twoWayLevelsHaveOneBigBlock()
	{
		GameManager.gameMode = GameManager.GameMode.TwoWay;
		GetOut2 game = (GetOut2) GetOut2.scene().getChildren().get(0);
		assertEquals(100, GameManager.GetOut2LevelData.length);
		for (GameManager.CurrentLevel = 1; GameManager.CurrentLevel <= 100; GameManager.CurrentLevel++) {
			game.parseNewLevels();
			int big = 0;
			for (BlockGO2 block : game.level.blocks)
				if (block.type == 4)
					big++;
			assertEquals("level " + GameManager.CurrentLevel, 1, big);
		}
	}

	@Test
	public void threeWayLevelsBuildTheirBoard()
	{
		GameManager.gameMode = GameManager.GameMode.ThreeWay;
		GetOut3 game = (GetOut3) GetOut3.scene().getChildren().get(0);
		assertEquals(100, GameManager.GetOut3LevelData.length);
		for (int level = 1; level <= 100; level++) {
			game.initAll(level);
			int exits = 0;
			// Exit tiles are found by the image that Cell.getImage gives CELL_EXIT.
			for (CCNode child : game.panningLayer.getChildren())
				if ("GetOut3/cell_exit.png".equals(((CCSprite) child).getImageName()))
					exits++;
			assertEquals("level " + level, 1, exits);
		}
	}
}
