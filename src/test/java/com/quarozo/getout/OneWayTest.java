/*
 * Plays One Way levels through drags on block sprites. play opens a level from its list with the
 * earlier levels stored as passed and waits out the intro, block reads the parsed blocks, and
 * slide drags by whole 50-point cells from a block's own cell. The tests follow the hint's route
 * through level 1, then check snapping and border stops, per-cell move counts, undo and reset,
 * level 1's limit to the pointed block, and the pause popup.
 */
package com.quarozo.getout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.cocos2d.types.CGPoint;
import org.junit.Test;

import android.view.MotionEvent;

public class OneWayTest extends GameTestBase
{
	// GetOut1.showIndicator's steps on level 1: block, then the column and row it goes to.
	static final int[][] HINT = { { 4, 5, 3 }, { 2, 2, 1 }, { 5, 0, 1 }, { 8, 0, 4 }, { 9, 2, 4 }, { 10, 2, 5 }, { 3, 4, 3 }, { 6, 4, 2 } };
	static final String PASSED = passed(GameManager.GameMode.OneWay);

	GetOut1 game;

	void play(int level)
	{
		openLevel(GameManager.GameMode.OneWay, "oneway.png", level);
		game = screen(GetOut1.class);
		// The 5 s lets the intro finish, so the blocks sit on their cells before any drag.
		idle(5);
	}

	Block block(int index)
	{
		return game.level.blocks.get(index);
	}

	/** Drags the block by whole cells from its own cell. */
	void slide(Block block, float cellsX, float cellsY)
	{
		CGPoint p = onScreen(block.spr);
		// Screen y grows upward while rows grow downward, so a positive cellsY drags down.
		drag(p.x, p.y, p.x + cellsX * 50, p.y - cellsY * 50);
	}

	@Test
	public void theHintArrowLeadsThroughLevelOneToTheNextLevel()
	{
		play(1);
		for (int[] step : HINT)
			slide(block(step[0]), step[1] - block(step[0]).indexX, step[2] - block(step[0]).indexY);
		// Finishing moves block 6 out past the right edge at x = 320 and saves 1 passed level.
		idle(0.5);
		assertEquals("Level Completed", message(game.popupLayer));
		assertTrue(onScreen(block(6).spr).x > 320);
		assertEquals(1, GameManager.getGameDataInt(PASSED));

		tap("popup_next.png");
		assertEquals(2, GameManager.CurrentLevel);
		assertNull(game.popupLayer);
		assertEquals(GameManager.getLevelData(1).split(" ")[1].replaceAll("[16]", "").length(), game.level.blocks.size());
	}

	@Test
	public void resetRestartsTheHintAndNextFromThePauseDropsIt()
	{
		startApp();
		GameManager.setGameDataInt(PASSED, 1);
		play(1);
		// Six steps: the hint points at block 3.
		for (int[] step : Arrays.copyOf(HINT, 6))
			slide(block(step[0]), step[1] - block(step[0]).indexX, step[2] - block(step[0]).indexY);
		// After reset the hint points at block 4 again, so dragging it two rows, from row 1 to row
		// 3, is allowed.
		tap(game.resetBtn);
		idle(0.6);
		slide(block(4), 0, 2);
		assertEquals(3, block(4).indexY);

		tap("pause.png");
		tap("popup_next.png");
		idle(5);
		assertEquals(2, GameManager.CurrentLevel);
		assertNull(game.spIndicator);
	}

	@Test
	public void introAnimationPlacesEveryBlockOnItsCell()
	{
		play(1);
		for (Block b : game.level.blocks) {
			CGPoint p = onScreen(b.spr);
			// Example: column 2 and width 50 give x = 2 * 50 + 10 + 25 = 135; y flips the same
			// kind of sum, with 72, against 480.
			assertEquals(b.indexX * 50 + 10 + b.blockW / 2, p.x, 0.01);
			assertEquals(480 - (b.indexY * 50 + 72 + b.blockH / 2), p.y, 0.01);
		}
	}

	@Test
	public void dragsStopAtBlocksAndTheBorderAndSnapToCellsThatCountAsMoves()
	{
		play(1);
		Block pointed = block(4);
		// The drag of 1.2 cells snaps to row 2, at y = 2 * 50 + 72 = 172, and counts one move.
		slide(pointed, 0, 1.2f);
		assertEquals(2, pointed.indexY);
		assertEquals(172, pointed.y);
		assertEquals(1, game.level.moves);

		CGPoint p = onScreen(pointed.spr);
		touch(MotionEvent.ACTION_DOWN, p.x, p.y);
		// A 200-point drag stops with the bottom edge at 372 = 72 + 6 * 50.
		touch(MotionEvent.ACTION_MOVE, p.x, p.y - 200);
		assertEquals(372, pointed.y + pointed.blockH);
		// Release snaps one row further and moves go to 2, because moves count cells; likewise
		// block 2's two-cell slide adds 2.
		touch(MotionEvent.ACTION_UP, p.x, p.y - 200);
		assertEquals(3, pointed.indexY);
		assertEquals(2, game.level.moves);
		idle(0.1);

		Block toTheRight = block(2);
		p = onScreen(toTheRight.spr);
		touch(MotionEvent.ACTION_DOWN, p.x, p.y);
		touch(MotionEvent.ACTION_MOVE, p.x + 200, p.y);
		assertEquals(block(3).x, toTheRight.x + toTheRight.blockW);
		touch(MotionEvent.ACTION_UP, p.x + 200, p.y);
		assertEquals(2, toTheRight.indexX);
		assertEquals(4, game.level.moves);
	}

	@Test
	public void undoTakesBackTheLastMoveAndResetAllOfThem()
	{
		play(1);
		slide(block(4), 0, 2);
		slide(block(2), 2, 0);
		assertEquals(4, game.level.moves);

		// Undo reverses block 2's whole two-cell slide and its two moves, while block 4 keeps row
		// 3.
		tap(game.undoBtn);
		assertEquals(0, block(2).indexX);
		assertEquals(3, block(4).indexY);
		assertEquals(2, game.level.moves);

		tap(game.resetBtn);
		assertEquals(1, block(4).indexY);
		assertEquals(0, game.level.moves);
		assertFalse(game.undoBtn.isEnabled());
		assertFalse(game.resetBtn.isEnabled());
	}

	@Test
	public void onLevelOneOnlyThePointedBlockMovesOnLevelTwoAnyDoes()
	{
		play(1);
		// Block 0 is not the pointed block, so the drag counts nothing.
		slide(block(0), 0.6f, 0);
		assertEquals(0, block(0).indexX);
		assertEquals(0, game.level.moves);

		play(2);
		int moved = -1;
		for (int i = 0; i < game.level.blocks.size() && moved < 0; i++) {
			Block b = block(i);
			int before = b.indexX + b.indexY;
			// Orientation 1 moves along x and 2 along y; each block tries one cell, back toward 0
			// unless it is already at 0.
			slide(b, b.orientation == 1 ? (b.indexX > 0 ? -1 : 1) : 0, b.orientation == 2 ? (b.indexY > 0 ? -1 : 1) : 0);
			if (b.indexX + b.indexY != before)
				moved = i;
		}
		assertTrue(moved >= 0);
		assertEquals(1, game.level.moves);
	}

	@Test
	public void pausePopupResumesGoesBackToTheListOrToTheMenu()
	{
		play(1);
		tap("pause.png");
		assertEquals("", message(game.popupLayer));
		tap("popup_play.png");
		assertNull(game.popupLayer);

		tap("pause.png");
		tap("popup_back.png");
		screen(LevelSelectionScreen_VerticalMove.class);

		tap(levelBox(1));
		idle(1);
		tap("pause.png");
		tap("popup_home.png");
		screen(MenuScreen.class);
	}
}
