/*
 * Plays levels of the TwoWay mode by dragging blocks, and checks cell indexes, move counts, undo,
 * reset and the level-completed popup. play opens a level and stores the GetOut2 screen in game,
 * which block and slide read, so it has to come first. slide turns whole-cell offsets into a drag
 * of 65 points per cell, starting from the block sprite's screen point.
 */
package com.quarozo.getout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.cocos2d.types.CGPoint;
import org.junit.Test;

import android.view.MotionEvent;

public class TwoWayTest extends GameTestBase
{
	// GetOut2.showIndicator's steps on level 1: block, then the column and row it goes to.
	static final int[][] HINT = { { 8, 0, 4 }, { 9, 3, 4 }, { 5, 1, 3 } };
	static final String PASSED = passed(GameManager.GameMode.TwoWay);

	GetOut2 game;

	void play(int level)
	{
		openLevel(GameManager.GameMode.TwoWay, "twoway.png", level);
		game = screen(GetOut2.class);
		// Idles a full second so the level's opening has settled before any drag.
		idle(1);
	}

	BlockGO2 block(int index)
	{
		return game.level.blocks.get(index);
	}

	/** Drags the block by whole cells from its own cell. */
	void slide(BlockGO2 block, int cellsX, int cellsY)
	{
		CGPoint p = onScreen(block.spr);
		// Rows count downward while screen y counts upward, so cellsY is subtracted.
		drag(p.x, p.y, p.x + cellsX * 65, p.y - cellsY * 65);
	}

	@Test
	public void theHintArrowLeadsThroughLevelOneToTheNextLevel()
	{
		play(1);
		// This extra first slide moves block 9 one column right, to indexX 2, where the hint's
		// first step of 3 is measured from.
		slide(block(9), 1, 0);
		assertEquals(2, block(9).indexX);

		for (int[] step : HINT)
			slide(block(step[0]), step[1] - block(step[0]).indexX, step[2] - block(step[0]).indexY);
		idle(0.5);
		assertEquals("Level Completed", message(game.popupLayer));
		// The block that cleared the level has left through the bottom, so its screen y is below
		// 0.
		assertTrue(onScreen(block(5).spr).y < 0);
		assertEquals(1, GameManager.getGameDataInt(PASSED));

		tap("popup_next.png");
		assertEquals(2, GameManager.CurrentLevel);
		assertNull(game.popupLayer);
		screen(GetOut2.class);
	}

	@Test
	public void nextFromThePauseOfAClearedLevelOneDropsTheHint()
	{
		startApp();
		// Marking level 1 as passed before it opens makes it count as cleared.
		GameManager.setGameDataInt(PASSED, 1);
		play(1);
		tap("pause.png");
		tap("popup_next.png");
		idle(1);
		assertEquals(2, GameManager.CurrentLevel);
		// After the move to level 2, no indicator sprite is left.
		assertNull(game.spIndicator);
	}

	@Test
	public void dragsStopAtBlocksAndTheBorderSnapCountAndUndo()
	{
		play(2);
		BlockGO2 falling = block(1);
		CGPoint p = onScreen(falling.spr);
		touch(MotionEvent.ACTION_DOWN, p.x, p.y);
		touch(MotionEvent.ACTION_MOVE, p.x, p.y - 100);
		touch(MotionEvent.ACTION_MOVE, p.x, p.y - 200);
		// The 200-point drag stops where this block's y plus its height meets block 8's y, not
		// under the finger.
		assertEquals(block(8).y, falling.y + falling.blockH);
		touch(MotionEvent.ACTION_UP, p.x, p.y - 200);
		assertEquals(2, falling.indexY);
		// The count reads 2 after the block moved two rows, and 3 after the next one-row move.
		assertEquals(2, game.level.moves);

		BlockGO2 rising = block(3);
		p = onScreen(rising.spr);
		touch(MotionEvent.ACTION_DOWN, p.x, p.y);
		touch(MotionEvent.ACTION_MOVE, p.x, p.y + 100);
		// The rising block stops at y 60, though the finger went 100 points up, and snaps to row 0
		// on release.
		assertEquals(60, rising.y);
		touch(MotionEvent.ACTION_UP, p.x, p.y + 100);
		assertEquals(0, rising.indexY);
		assertEquals(3, game.level.moves);
		idle(0.1);

		// One undo takes back only the last move. Reset then restores the start and disables undo.
		tap(game.undoBtn);
		assertEquals(1, rising.indexY);
		assertEquals(2, game.level.moves);
		tap(game.resetBtn);
		assertEquals(0, falling.indexY);
		assertEquals(0, game.level.moves);
		assertFalse(game.undoBtn.isEnabled());
	}
}
