/*
 * Plays levels of the ThreeWay mode through real touch events and checks the game's state after
 * each move. play opens a level and stores the GetOut3 screen in game, which every helper reads,
 * so each test starts with play or playPastHint. swipe, down and roll turn directions into drags
 * from the screen centre, each followed by idle time for the roll animation. blockSprite and
 * assertBlockOn read the block's shown pose and position back from the board layer. pinch and
 * fingers build two-finger MotionEvents by hand and feed them to the view.
 */
package com.quarozo.getout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.junit.Test;
import org.robolectric.annotation.Config;

import android.os.SystemClock;
import android.view.MotionEvent;

public class ThreeWayTest extends GameTestBase
{
	/**
	 * The game-data key whose int assertCompleted compares with the number of the level just
	 * completed.
	 */
	static final String PASSED = passed(GameManager.GameMode.ThreeWay);

	GetOut3 game;

	/**
	 * Opens the level from the mode's menu image, keeps the GetOut3 screen that results, and idles
	 * 0.1 s so its first frames run before the test touches it.
	 */
	void play(int level)
	{
		openLevel(GameManager.GameMode.ThreeWay, "threeway.png", level);
		game = screen(GetOut3.class);
		idle(0.1);
	}

	/** Plays a level whose hint shows, and taps it away. */
	void playPastHint(int level)
	{
		play(level);
		// (160, 240) is the middle of the 320 by 480 screen, the same point every swipe starts
		// from.
		tap(160, 240);
		assertFalse(game.bHintShown);
	}

	/** A swipe on the pad, and the time the roll takes. Down rolls toward row + 1, left toward column + 1. */
	void swipe(float dx, float dy)
	{
		drag(160, 240, 160 + dx, 240 + dy);
		// 0.4 s covers one roll animation, so the next swipe or assertion sees the block at rest.
		idle(0.4);
	}

	void down()
	{
		// A negative dy moves the finger down the screen, the same direction as key code 20 in
		// roll.
		swipe(0, -40);
	}

	/** Swipes for GetOut3.MoveBlock's key codes: 19 up, 20 down, 21 left, 22 right on the screen. */
	void roll(int... keyCodes)
	{
		// Each code becomes one 40-point swipe, for example roll(21, 19) gives swipe(-40, 0) then
		// swipe(0, 40); any other code gives a zero-length drag.
		for (int keyCode : keyCodes)
			swipe(keyCode == 21 ? -40 : keyCode == 22 ? 40 : 0, keyCode == 19 ? 40 : keyCode == 20 ? -40 : 0);
	}

	/** The block's image that shows, and where it stands in the board's layer. */
	CCSprite blockSprite()
	{
		// Returns the first visible child in child order whose image name begins with the block
		// prefix; if none is visible, the AssertionError fails the test.
		for (CCNode child : game.panningLayer.getChildren())
			if (child.getVisible() && ((CCSprite) child).getImageName().startsWith("GetOut3/block_"))
				return (CCSprite) child;
		throw new AssertionError("no block shows");
	}

	/** The block shows the image of its pose in the middle of the tiles it covers. */
	void assertBlockOn(String image, int column, int row, int column2, int row2)
	{
		CCSprite block = blockSprite();
		assertEquals("GetOut3/" + image, block.getImageName());
		// A standing block gives the same cell twice, so x is that cell's own x; a lying block
		// sits halfway between its two cells, e.g. (2, 2) and (2, 3).
		assertEquals((Cell.getX(column, row) + Cell.getX(column2, row2)) / 2, block.getPosition().x, 0.01);
		// The expected y is the midpoint raised by 4, the block's drawn offset above its tiles;
		// both checks allow 0.01 of error.
		assertEquals((Cell.getY(column, row) + Cell.getY(column2, row2)) / 2 + 4, block.getPosition().y, 0.01);
	}

	/**
	 * Checks both the popup text and that the stored passed value now equals this level.
	 */
	void assertCompleted(int level)
	{
		assertEquals("Level Completed", message(game.popupLayer));
		assertEquals(level, GameManager.getGameDataInt(PASSED));
	}

	@Test
	public void levelOneHintThenRollingDownIntoTheHoleCompletesIt()
	{
		play(1);
		assertEquals("Touch and roll the block into the hole.", game.infoLabel.getString());
		// Tapping anywhere while the hint shows closes it, and the info label is dropped rather
		// than just hidden.
		tap(160, 240);
		assertFalse(game.bHintShown);
		assertNull(game.infoLabel);

		// Two rolls down from the start reach the hole on level 1.
		down();
		down();
		assertCompleted(1);

		// Next moves CurrentLevel to 2 and shows a fresh GetOut3 screen.
		tap("popup_next.png");
		assertEquals(2, GameManager.CurrentLevel);
		screen(GetOut3.class);
	}

	@Test
	public void anObstacleRefusesTheRoll()
	{
		playPastHint(2);
		assertBlockOn("block_stand.png", 2, 1, 2, 1);
		// The tile below is an obstacle, so the roll is refused: no move is counted, nothing is
		// pushed onto the undo list, and the pose stays the same.
		down();
		assertEquals(0, game.player_moves);
		assertTrue(game.undolist.isEmpty());
		assertBlockOn("block_stand.png", 2, 1, 2, 1);
	}

	@Test
	public void anArrowShiftsTheBlockOneTile()
	{
		playPastHint(3);
		roll(21, 21, 20, 22);
		// Rolled onto the down arrow at (2, 1), the block lies one row further down.
		assertBlockOn("block_lie_r.png", 2, 2, 2, 3);
		roll(21, 19);
		assertCompleted(3);
	}

	@Test
	public void aSwitchOpensTheBridgeThatLeadsToTheHole()
	{
		playPastHint(4);
		CCNode bridge = null;
		// Keeps the last child showing the bridge image.
		for (CCNode child : game.panningLayer.getChildren())
			if ("GetOut3/cell_bridge.png".equals(((CCSprite) child).getImageName()))
				bridge = child;
		assertFalse(bridge.getVisible());
		// Left, up, up lands on the switch, which makes the hidden bridge visible.
		roll(21, 19, 19);
		assertTrue(bridge.getVisible());
		roll(22, 20, 20, 22, 22);
		assertCompleted(4);
	}

	/**
	 * Robolectric's "ko" qualifier runs the test under a Korean locale, which GameManager detects
	 * as isKorean and answers with the Korean hint text.
	 */
	@Test
	@Config(qualifiers = "ko")
	public void theHintIsKoreanOnAKoreanDevice()
	{
		play(1);
		assertTrue(GameManager.isKorean);
		assertTrue(game.infoLabel.getString().startsWith("블럭을 굴려서"));
	}

	@Test
	public void undoTakesTheLastRollBack()
	{
		playPastHint(1);
		CGPoint start = blockSprite().getPosition();
		// No idle follows the drag, so the undo tap arrives while the roll is still animating.
		drag(160, 240, 160, 200);
		// Undo waits while the block still rolls.
		tap(game.undoBtn);
		// After the roll ends, one move is still counted and y has changed, so the undo tapped
		// mid-roll took nothing back.
		idle(0.4);
		assertEquals(1, game.player_moves);
		assertFalse(start.y == blockSprite().getPosition().y);

		// With the block at rest, undo restores the standing pose and the start y and leaves the
		// move count at 0.
		tap(game.undoBtn);
		idle(0.4);
		assertEquals(0, game.player_moves);
		assertEquals("GetOut3/block_stand.png", blockSprite().getImageName());
		assertEquals(start.y, blockSprite().getPosition().y, 0.01);
		// With the history empty, the undo button is disabled.
		assertFalse(game.undoBtn.isEnabled());
	}

	@Test
	public void twoFingersPanAndPinchZoomWithinLimits()
	{
		playPastHint(1);
		CGPoint board = game.panningLayer.getPosition();
		float scale = game.panningLayer.getScale();
		// Same spacing moved 40 points right: the board pans by 40 and the scale stays the same.
		pinch(100, 100, 40);
		assertEquals(board.x + 40, game.panningLayer.getPosition().x, 0.01);
		assertEquals(scale, game.panningLayer.getScale(), 0.001);
		// Spreading from 100 to 300 apart is expected to leave the scale at 1.0.
		pinch(100, 300, 0);
		assertEquals(1.0f, game.panningLayer.getScale(), 0.001);
		// Squeezing from 300 to 20 apart is expected to stop the scale at 0.25.
		pinch(300, 20, 0);
		assertEquals(0.25f, game.panningLayer.getScale(), 0.001);
		// From 0.25, spreading from 100 to 150 apart gives 0.25 × 1.5 = 0.375, so the scale
		// follows the ratio of spacings.
		pinch(100, 150, 0);
		assertEquals(0.375f, game.panningLayer.getScale(), 0.001);
	}

	/** Two fingers on a line through the screen's centre, from one spacing to another, moved by shift. */
	void pinch(float from, float to, float shift)
	{
		// Every event shares one down time. The first finger goes down, then the second (pointer
		// index 1 in the action bits), then a move at the start spacing and one at the end spacing
		// and shift, and the fingers lift in reverse order. The 0.1 s idle lets the board apply
		// the gesture.
		long down = SystemClock.uptimeMillis();
		fingers(down, MotionEvent.ACTION_DOWN, 1, from, 0);
		fingers(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, from, 0);
		fingers(down, MotionEvent.ACTION_MOVE, 2, from, 0);
		fingers(down, MotionEvent.ACTION_MOVE, 2, to, shift);
		fingers(down, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, to, shift);
		fingers(down, MotionEvent.ACTION_UP, 1, to, shift);
		idle(0.1);
	}

	/**
	 * Puts finger 0 at spacing / 2 left and finger 1 at spacing / 2 right of x 160 + shift, at y
	 * 240 in scene coordinates. For example, spacing 100 and shift 0 give x 110 and 210.
	 */
	void fingers(long downTime, int action, int count, float spacing, float shift)
	{
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			// convertToUI turns the scene point into the view's top-left based pixels, which is
			// what a real touch carries.
			CGPoint ui = CCDirector.sharedDirector().convertToUI(CGPoint.ccp(160 + shift + (i == 0 ? -spacing : spacing) / 2, 240));
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = ui.x;
			coords[i].y = ui.y;
		}
		// After the pointer arrays come meta and button state 0, x and y precision 1, then device
		// id, edge flags, source and flags 0.
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		view.dispatchTouchEvent(event);
		// recycle returns the event to Android's pool, so it must not be used after dispatch.
		event.recycle();
	}
}
