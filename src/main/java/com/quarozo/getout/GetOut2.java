/*
 * Runs one level of a sliding-block puzzle on a 4-by-5 grid of 65-pixel cells: a level string is
 * parsed into blocks of four shapes, their sprites are put on a sprite sheet, and touches drag one
 * block at a time along one axis. Block positions are kept as top-left corners in touch
 * coordinates, where y grows downward, and are converted to cocos2d coordinates only when sprites
 * are placed or hit-tested. During a drag, isCollideWithOtherBlocks clamps each step with
 * checkLineCollision, which reports through the shared collX and collY fields. On release the
 * block snaps to a cell, the move is pushed onto movesArray for undo, and the exit rule is
 * checked. A popup layer handles pause and level-complete, and on level 1 a scheduled arrow limits
 * which block may be moved.
 */
package com.quarozo.getout;

import android.util.Log;
import android.view.MotionEvent;

import java.util.ArrayList;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteSheet;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class GetOut2 extends CCLayer {
	/**
	 * Side of one grid cell in pixels; initializeLevel copies it into cellW and cellH, so a type-4
	 * block covers 130 by 130 pixels.
	 */
	private static final int BLOCK_SIZE = 65;

	/**
	 * Set when the 2x2 block leaves through the exit and cleared by ResetCallBack.
	 */
	boolean levelComplete;
	CCSprite background;
	/**
	 * Last touch position in raw touch coordinates; each drag step measures diffX and diffY from
	 * it and then overwrites it.
	 */
	int prevX, prevY;
	/**
	 * Per-event drag distance, possibly enlarged in ccTouchesMoved and then clamped by
	 * isCollideWithOtherBlocks before it is added to the block.
	 */
	int diffX, diffY;
	static int currentLevel = 0;
	LevelGO2 level;
	int cellH, cellW;
	float canvasWidth, canvasHeight;
	/**
	 * Axis codes stored in movement; the axis is fixed on the first drag step of a touch and kept
	 * until the finger lifts.
	 */
	static final int HORIZONTAL = 1, VERTICAL = 2;
	BlockGO2 touchBlock;
	/**
	 * Output of checkLineCollision: the intersection point, or -1 in both when the segments do not
	 * cross; each call overwrites them, so they must be read right after the call.
	 */
	int collX, collY;
	/**
	 * With offsets 30 and 60 set in initializeLevel, the grid's right border is at x=290 and its
	 * bottom border at y=385.
	 */
	final int gridW = 4;
	final int gridH = 5;
	int offsetX = 10;
	int offsetY = 10;
	int dst;
	CCSpriteSheet blocksheet;

	CCLabel lblLevelInfo;

	/**
	 * Highest level saved as passed for the current mode and difficulty; it decides whether a win
	 * is saved and whether Next loads the following level directly.
	 */
	private int clearedLevel;
	int NoOfStarsToShow = 0;

	protected GetOut2() {
		init();
	}

	/**
	 * Undo stack: each entry is a three-item list of block, previous column and previous row,
	 * pushed in ccTouchesEnded and popped in UndoCallBack.
	 */
	ArrayList movesArray = null;

	/**
	 * Constructing the layer runs init, so the level is fully built before the scene is returned.
	 */
	public static CCScene scene() {
		CCScene scene = CCScene.node();
		CCLayer layer = new GetOut2();
		scene.addChild(layer);
		return scene;
	}

	/**
	 * Order matters here: size and bg must exist before initializeLevel reads the background size
	 * and positions sprites, and blocksheet must be created before addViews puts block sprites on
	 * it. Menu items call back by method name, so the callbacks must keep their names and Object
	 * parameter.
	 */
	public void init() {
		addChild(new CommonLayer());
		spIndicator = CCSprite.sprite("indicator.png");
		size = CCDirector.sharedDirector().winSize();
		// The save key joins game mode, difficulty and a suffix, so progress is tracked separately
		// per mode and difficulty.
		clearedLevel = GameManager.getGameDataInt(GameManager.getConcatName(GameManager.gameMode, GameManager.difficultyMode) + Constants.GDS_PASSED_LEVELS);
		setIsTouchEnabled(true);
		bg = CCSprite.sprite("GetOut2/getout2bg.png");
		bg.setPosition(size.width / 2, size.height / 2);
		addChild(bg);

		CCSprite reseticon = CCSprite.sprite("reset.png");
		CCSprite reseticonselected = CCSprite.sprite("resethover.png");
		CCSprite resetdim = CCSprite.sprite("reset.png");
		resetdim.setOpacity(100);
		// The third sprite is shown while the item is disabled, at opacity 100 of 255.
		reset = CCMenuItemSprite.item(reseticon, reseticonselected, resetdim, this, "ResetCallBack");
		reset.setPosition(75, 73);
		resetBtn = reset;

		CCSprite undoicon = CCSprite.sprite("undo.png");
		CCSprite undoiconselected = CCSprite.sprite("undohover.png");
		CCSprite undodim = CCSprite.sprite("undo.png");
		undodim.setOpacity(100);
		undo = CCMenuItemSprite.item(undoicon, undoiconselected, undodim, this, "UndoCallBack");
		undo.setPosition(245, 73);
		undoBtn = undo;

		CCMenu menu = CCMenu.menu(reset, undo);
		addChild(menu, 3);
		menu.setPosition(0, 0);

		blocksheet = CCSpriteSheet.spriteSheet("GetOut2/BlocksSheet.png");
		addChild(blocksheet, 1);

		initializeLevel();
		AddSoundButton();
		AddPauseButton();
		AddLevelHeader();
		// Shows the level number; hidePopup refreshes it after Prev or Next changes the level.
		lblLevelInfo = CCLabel.makeLabel("" + GameManager.CurrentLevel, CGSize.make(63, 20), CCLabel.TextAlignment.CENTER, Constants.TEXT_FONT, Constants.LEVEL_FONT_SIZE);
		lblLevelInfo.setPosition(CGPoint.ccp(size.width / 2, size.height - 40));
		addChild(lblLevelInfo, 3);
		// initializeLevel has already created the list, so this check normally finds it present.
		if (movesArray == null)
			movesArray = new ArrayList(1000);
	}

	/**
	 * Detaches every block sprite from the sheet, then drops the level and the undo stack;
	 * afterwards level is null, so anything reading level.blocks must wait until parseNewLevels
	 * builds a new one.
	 */
	public void removeAllBlocks() {
		if (level != null && level.blocks != null) {
			for (int i = 0; i < level.blocks.size(); i++) {
				BlockGO2 temp = level.blocks.get(i);
				if (temp != null) {
					blocksheet.removeChild(temp.spr, true);
					temp.spr = null;
				}
			}
			level.blocks.clear();
			level.blocks = null;
			level = null;
		}

		if (movesArray != null) {
			movesArray.clear();
			movesArray = null;
		}
	}

	/**
	 * Tears down the previous level and rebuilds it. The offsets must be set before parseNewLevels
	 * because block pixel positions derive from them: a block at column 1, row 2 starts at
	 * x=30+65=95, y=60+130=190.
	 */
	public void initializeLevel() {
		removeAllBlocks();
		if (movesArray == null)
			movesArray = new ArrayList(1000);
		canvasWidth = bg.getContentSize().width;
		canvasHeight = bg.getContentSize().height;
		cellH = BLOCK_SIZE;
		cellW = BLOCK_SIZE;
		offsetX = 30;
		offsetY = 60;
		dst = 2;
		parseNewLevels();
		addViews();
	}

	/**
	 * Places the sound menu inset from the top-right corner by the sound offsets plus half the
	 * icon size, and shows the on or off image to match GameManager.bSound.
	 */
	public void AddSoundButton() {
		CCSprite spSound = CCSprite.sprite("game_soundon.png");
		sound_item = CCMenuItemImage.item("game_soundon.png", "game_soundoff.png", this, "onSound");
		CCMenu menu = CCMenu.menu(sound_item);
		menu.setPosition(CGPoint.ccp(size.width - Constants.SOUND_MENU_OFFSET_X_RIGHT_TOP_POSITION - spSound.getContentSize().width / 2, size.height - Constants.SOUND_MENU_OFFSET_Y_RIGHT_TOP_POSITION - spSound.getContentSize().height / 2));
		this.addChild(menu);
		if (GameManager.bSound)
			sound_item.setNormalImage(CCSprite.sprite("game_soundon.png"));
		else
			sound_item.setNormalImage(CCSprite.sprite("game_soundoff.png"));
	}

	/**
	 * Toggles the global sound flag, starting or stopping the music and swapping the button image
	 * to match.
	 */
	public void onSound(Object sender) {
		if (!GameManager.bSound) {
			GameManager.bSound = true;
			GameManager.playMusic(R.raw.music);
			sound_item.setNormalImage(CCSprite.sprite("game_soundon.png"));
		} else {
			GameManager.bSound = false;
			GameManager.stopMusic();
			sound_item.setNormalImage(CCSprite.sprite("game_soundoff.png"));
		}
	}

	/**
	 * Places the pause button inset from the top-left corner by the same offsets; tapping it opens
	 * the paused popup through onPause.
	 */
	public void AddPauseButton() {
		CCSprite spPause = CCSprite.sprite("pause.png");
		mitem_pausemenu = CCMenuItemImage.item("pause.png", "pausehover.png", this, "onPause");
		CCMenu menuPause = CCMenu.menu(mitem_pausemenu);
		menuPause.setPosition(CGPoint.ccp(Constants.SOUND_MENU_OFFSET_X_RIGHT_TOP_POSITION + spPause.getContentSize().width / 2, size.height - Constants.SOUND_MENU_OFFSET_Y_RIGHT_TOP_POSITION - spPause.getContentSize().height / 2));
		this.addChild(menuPause);
	}

	public void AddLevelHeader() {
		CCSprite spHeader = CCSprite.sprite("level_header.png");
		spHeader.setPosition(CGPoint.ccp(size.width / 2, size.height - 7 - spHeader.getContentSize().height / 2));
		this.addChild(spHeader);
	}

	public void parseNewLevels() {
		// GameManager.CurrentLevel is 1-based, hence the -1 when indexing the level strings.
		String levelData = GameManager.GetOut2LevelData[GameManager.CurrentLevel - 1];
		level = new LevelGO2();
		level.levelNo = currentLevel;
		// parse first index for min moves
		int index = levelData.indexOf(" ");
		// The min-moves text runs up to the first space; a non-numeric value falls back to 0 in
		// the catch below, while a string with no space makes substring throw before the try.
		String temp = levelData.substring(0, index);
		try {
			level.minMoves = Integer.parseInt(temp);
		} catch (Exception e) {
			level.minMoves = 0;
		}
		int i = 0;
		// Walks the string in 4-character slices from offset 0, reading the first three characters
		// of each as column, row and shape digits. The bound keeps at least three characters: for
		// length 11, slices start at 0, 4 and 8, and the last is substring(8), three characters
		// long.
		for (i = 0; i < levelData.length() - 2; i = i + 4) {
			BlockGO2 tempBlock = new BlockGO2();
			if (i < (levelData.length() - 3))
				temp = levelData.substring(i, i + 4);
			else
				temp = levelData.substring(i);
			tempBlock.indexX = Integer.parseInt(temp.substring(0, 1));
			tempBlock.indexY = Integer.parseInt(temp.substring(1, 2));
			tempBlock.type = Integer.parseInt(temp.substring(2, 3));
			// x and y are the top-left corner in downward-y pixels; orig_indexX and orig_indexY
			// keep the start cell for ResetCallBack.
			tempBlock.x = offsetX + tempBlock.indexX * cellW;
			tempBlock.y = offsetY + tempBlock.indexY * cellH;
			tempBlock.orig_indexX = tempBlock.indexX;
			tempBlock.orig_indexY = tempBlock.indexY;
			// Shape 1 is one cell, 2 is one wide and two tall, 3 is two wide and one tall, 4 is
			// two by two. Sprites are centered on the block with y flipped for cocos2d: a shape-4
			// block at column 1, row 0 has x=95, y=60 and is centered at (160, height-125).
			switch (tempBlock.type) {
			case 1:
				tempBlock.blockW = cellW;
				tempBlock.blockH = cellH;
				tempBlock.spr = CCSprite.sprite(String.format("blocks_0%d.png", tempBlock.type), true);
				tempBlock.spr.setPosition(CGPoint.ccp(tempBlock.x + tempBlock.blockW / 2, size.height - (tempBlock.y + tempBlock.blockH / 2)));
				break;
			case 2:
				tempBlock.blockW = cellW;
				tempBlock.blockH = 2 * cellH;
				tempBlock.spr = CCSprite.sprite(String.format("blocks_0%d.png", tempBlock.type), true);
				tempBlock.spr.setPosition(CGPoint.ccp(tempBlock.x + tempBlock.blockW / 2, size.height - (tempBlock.y + tempBlock.blockH / 2)));
				break;
			case 3:
				tempBlock.blockW = 2 * cellW;
				tempBlock.blockH = cellH;
				tempBlock.spr = CCSprite.sprite(String.format("blocks_0%d.png", tempBlock.type), true);
				tempBlock.spr.setPosition(CGPoint.ccp(tempBlock.x + tempBlock.blockW / 2, size.height - (tempBlock.y + tempBlock.blockH / 2)));
				break;
			case 4:
				tempBlock.blockW = 2 * cellW;
				tempBlock.blockH = 2 * cellH;
				tempBlock.spr = CCSprite.sprite(String.format("blocks_0%d.png", tempBlock.type), true);
				tempBlock.spr.setPosition(CGPoint.ccp(tempBlock.x + tempBlock.blockW / 2, size.height - (tempBlock.y + tempBlock.blockH / 2)));
				break;
			}
			level.blocks.add(tempBlock);
		}
	}

	/**
	 * Adds each parsed block's sprite to the shared sprite sheet at z 1, then starts the level-1
	 * arrow.
	 */
	public void addViews() {
		if (level != null && level.blocks != null) {
			for (int i = 0; i < level.blocks.size(); i++) {
				BlockGO2 temp = level.blocks.get(i);
				blocksheet.addChild(temp.spr, 1);
				temp.spr.setVisible(true);
			}
		}
		addIndicator();
	}

	/**
	 * Arrow used on level 1 only; removeIndicator sets it to null, so addIndicator creates a new
	 * sprite when needed.
	 */
	CCSprite spIndicator = null;
	CCRepeatForever indicationAction;
	/**
	 * Rotation last applied to the arrow: 90 while pointing at block 8, 270 at block 9, 0 at block
	 * 5.
	 */
	float lastRotationAngleofIndicator = 0;
	/**
	 * Bob offset of the running arrow animation; showIndicator compares it with the wanted offset
	 * so the action is rebuilt only when the target changes, not on every frame.
	 */
	float indicatorMoveX = 0, indicatorMoveY = 0;
	/**
	 * Index in level.blocks of the block the arrow points at; identifyTouchBlock lets only that
	 * block be picked on level 1.
	 */
	private int currentIndicatorBlockID;

	/**
	 * Shows the arrow at half scale and schedules showIndicator every frame, on level 1 only.
	 */
	public void addIndicator() {
		if (GameManager.CurrentLevel == 1) {
			if (spIndicator == null)
				spIndicator = CCSprite.sprite("indicator.png");
			addChild(spIndicator, 2);
			spIndicator.setScale(.5f);
			schedule("showIndicator");
		}
	}

	/**
	 * Guides three moves in order by checking blocks 8, 9 and 5 of level.blocks: until block 8
	 * sits at column 0, row 4 the arrow bobs left on it; then until block 9 is at column 3, row 4
	 * it bobs right on it; then until block 5 is at column 1, row 3 it bobs up on it; once all
	 * three hold, the arrow is removed. The level-1 data must yield at least ten blocks.
	 */
	public void showIndicator(float dt) {
		if (level.blocks.get(8).indexX == 0 && level.blocks.get(8).indexY == 4) {
			if (level.blocks.get(9).indexX == 3 && level.blocks.get(9).indexY == 4) {
				if (level.blocks.get(5).indexX == 1 && level.blocks.get(5).indexY == 3) {
					removeIndicator();
				} else {
					if (!(indicatorMoveX == 0 && indicatorMoveY == 10)) {
						currentIndicatorBlockID = 5;
						spIndicator.setRotation(-lastRotationAngleofIndicator);
						lastRotationAngleofIndicator = 0;
						spIndicator.setRotation(lastRotationAngleofIndicator);
						spIndicator.setPosition(level.blocks.get(5).spr.getPosition());
						indicatorMoveX = 0;
						indicatorMoveY = 10;
						if (indicationAction != null)
							spIndicator.stopAction(indicationAction);
						// Each cycle moves the arrow by the offset over 0.1 s, waits 0.1 s, moves
						// it back over 0.1 s and waits again, repeating until stopped.
						indicationAction = CCRepeatForever.action(CCSequence.actions(CCMoveBy.action(0.1f, CGPoint.ccp(indicatorMoveX, indicatorMoveY)),
								CCDelayTime.action(.1f), CCSequence.actions(CCMoveBy.action(0.1f, CGPoint.ccp(-indicatorMoveX, -indicatorMoveY)),
										CCDelayTime.action(.1f))));
						spIndicator.runAction(indicationAction);
					}
				}
			} else {
				if (!(indicatorMoveX == 10 && indicatorMoveY == 0)) {
					currentIndicatorBlockID = 9;
					spIndicator.setRotation(-lastRotationAngleofIndicator);
					lastRotationAngleofIndicator = 270;
					spIndicator.setRotation(lastRotationAngleofIndicator);
					spIndicator.setPosition(level.blocks.get(9).spr.getPosition());
					indicatorMoveX = 10;
					indicatorMoveY = 0;
					if (indicationAction != null)
						spIndicator.stopAction(indicationAction);
					indicationAction = CCRepeatForever.action(CCSequence.actions(CCMoveBy.action(0.1f, CGPoint.ccp(indicatorMoveX, indicatorMoveY)),
							CCDelayTime.action(.1f), CCSequence.actions(CCMoveBy.action(0.1f, CGPoint.ccp(-indicatorMoveX, -indicatorMoveY)),
									CCDelayTime.action(.1f))));
					spIndicator.runAction(indicationAction);
				}
			}
		} else {
			if (!(indicatorMoveX == -10 && indicatorMoveY == 0)) {
				currentIndicatorBlockID = 8;
				spIndicator.setRotation(-lastRotationAngleofIndicator);
				lastRotationAngleofIndicator = 90;
				spIndicator.setRotation(lastRotationAngleofIndicator);
				spIndicator.setPosition(level.blocks.get(8).spr.getPosition());
				indicatorMoveX = -10;
				indicatorMoveY = 0;
				if (indicationAction != null)
					spIndicator.stopAction(indicationAction);
				indicationAction = CCRepeatForever.action(CCSequence.actions(CCMoveBy.action(0.1f, CGPoint.ccp(indicatorMoveX, indicatorMoveY)),
						CCDelayTime.action(.1f), CCSequence.actions(CCMoveBy.action(0.1f, CGPoint.ccp(-indicatorMoveX, -indicatorMoveY)),
								CCDelayTime.action(.1f))));
				spIndicator.runAction(indicationAction);
			}
		}
	}

	/**
	 * Stops the per-frame check and drops the arrow. Zeroing the bob offset matters: 0,0 matches
	 * none of the three targets in showIndicator, so after addIndicator the next frame always
	 * starts a fresh animation.
	 */
	public void removeIndicator() {
		unschedule("showIndicator");
		removeChild(spIndicator, false);
		spIndicator = null;
		indicatorMoveX = 0;
		indicatorMoveY = 0;
	}

	@SuppressWarnings("unused")
	boolean isNumeric(String inputString) {
		return inputString.matches("-?\\d+(.\\d+)?");
	}

	/**
	 * Returns every block to its start cell with a 0.5 s slide and zeroes the move count. With
	 * moves at 0, UndoCallBack does nothing and hidePopup leaves undo and reset disabled until the
	 * next move. The popup's reset button also lands here, which is why it ends by hiding the
	 * popup.
	 */
	public void ResetCallBack(Object sender) {
		levelComplete = false;
		isTouchBlock = false;
		touchBlock = null;
		for (int i = 0; i < level.blocks.size(); i++) {
			BlockGO2 tempBlock = level.blocks.get(i);
			tempBlock.indexX = tempBlock.orig_indexX;
			tempBlock.indexY = tempBlock.orig_indexY;
			tempBlock.x = offsetX + tempBlock.indexX * cellW;
			tempBlock.y = offsetY + tempBlock.indexY * cellH;
			tempBlock.spr.runAction(CCMoveTo.action(0.5f, CGPoint.ccp(tempBlock.x + tempBlock.blockW / 2, size.height - (tempBlock.y + tempBlock.blockH / 2))));
		}
		level.moves = 0;
		// On level 1 the guide restarts from its first step.
		if (GameManager.CurrentLevel == 1) {
			removeIndicator();
			addIndicator();
		}
		resetBtn.setIsEnabled(false);
		undoBtn.setIsEnabled(false);
		hidePopup();
		GameManager.playSoundEffect(R.raw.menuclick);
	}

	public void HomeCallBack(Object sender) {
		GameManager.playSoundEffect(R.raw.menuclick);
		GameManager.switchState(Constants.STATE_MAIN_MENU);
	}

	/**
	 * Pops the latest move, slides the block back over 0.1 s and subtracts the same cell distance
	 * ccTouchesEnded added: a block moved from row 3 to row 1 added 2 moves, and undoing it
	 * subtracts 2.
	 */
	public void UndoCallBack(Object sender) {
		if (level.moves > 0 && movesArray.size() != 0) {

			GameManager.playSoundEffect(R.raw.menuclick);
			@SuppressWarnings("rawtypes")
			ArrayList topdata = (ArrayList) movesArray.get(movesArray.size() - 1);

			if (topdata != null) {
				// each entry holds the moved block and its previous X and Y indexes
				BlockGO2 undoBlock = (BlockGO2) topdata.get(0);
				int prevIndexX = undoBlock.indexX;
				int prevIndexY = undoBlock.indexY;
				undoBlock.indexX = (Integer) topdata.get(1);
				undoBlock.indexY = (Integer) topdata.get(2);

				undoBlock.x = offsetX + undoBlock.indexX * cellW;
				undoBlock.y = offsetY + undoBlock.indexY * cellH;
				CGPoint newpos = CGPoint.make(undoBlock.x + undoBlock.blockW / 2, size.height - (undoBlock.y + undoBlock.blockH / 2));
				undoBlock.spr.runAction(CCMoveTo.action(0.1f, newpos));

				// Only a real change of cell lowers the count; the entry is popped either way.
				if (undoBlock.indexX != prevIndexX || undoBlock.indexY != prevIndexY) {
					int totolmovediff = Math.abs(undoBlock.indexX - prevIndexX) + Math.abs(undoBlock.indexY - prevIndexY);
					level.moves = level.moves - totolmovediff;
					if (level.moves == 0) {
						resetBtn.setIsEnabled(false);
						undoBtn.setIsEnabled(false);
					}
				}

				movesArray.remove(movesArray.size() - 1);
			}
		}
	}

	/**
	 * Returns to whichever state GameManager recorded as previous.
	 */
	public void BackCallBack(Object sender) {
		GameManager.playSoundEffect(R.raw.menuclick);
		GameManager.switchState(GameManager.prev_state);
	}

	CGSize size;
	CCSprite bg;
	CCMenuItemSprite reset, undo;
	CCMenuItemSprite resetBtn, undoBtn;
	CCMenuItemImage mitem_pausemenu;
	CCLayer popupLayer;
	/**
	 * touchPressed marks that the axis for the current touch is already fixed; isTouchBlock marks
	 * that a block is held.
	 */
	private boolean touchPressed, isTouchBlock;
	private int movement;

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		CGPoint location = CGPoint.make(event.getX(), event.getY());
		if (!isTouchBlock) {
			identifyTouchBlock(location.x, location.y);
			if (isTouchBlock)
				touchBlock.spr.setOpacity(128);
			prevX = (int) location.x;
			prevY = (int) location.y;
		}
		return true;
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		if (prevX == -1) {
			prevX = (int) event.getX();
			prevY = (int) event.getY();
		} else {
			CGPoint location = CGPoint.make(event.getX(), event.getY());
			if (isTouchBlock) {
				diffX = (int) (event.getX() - prevX);
				diffY = (int) (event.getY() - prevY);
				Log.e("Diffx", "" + diffX);
				Log.e("Diffy", "" + diffY);
				if (Math.abs(diffX) >= 1 || Math.abs(diffY) >= 1) {
					// For example diffX=3, diffY=-2 become 28 and -27; both components are pushed,
					// so even a purely horizontal nudge gains a 25-pixel vertical part.
					if (Math.abs(diffX) < 25 && Math.abs(diffY) < 25) {
						// move atleast 25 pixels to avoid the heavy drag
						// because of touch block locations
						if (diffX < 0)
							diffX += -25;
						else
							diffX += 25;
						if (diffY < 0)
							 diffY += -25;
						else
							 diffY += 25;
					}
					
					// The axis is chosen once per touch by the larger component; in the example
					// above 28 against 27 gives horizontal. ccTouchesEnded clears touchPressed.
					if (touchPressed == false) {
						if (Math.abs(diffX) >= Math.abs(diffY))
							movement = HORIZONTAL;
						else
							movement = VERTICAL;
						touchPressed = true;
					}
					
					// Clamping must come before the shift, since the collision tests start from
					// the block's current edges.
					isCollideWithOtherBlocks();
					if (movement == HORIZONTAL)
						touchBlock.x = touchBlock.x + diffX;
					else if (movement == VERTICAL)
						touchBlock.y = touchBlock.y + diffY;
					// prevX and prevY take the raw touch point, not the enlarged or clamped step.
					prevX = (int) location.x;
					prevY = (int) location.y;
					// Sprite center is the block center with y flipped to cocos2d's upward axis.
					touchBlock.spr.setPosition(CGPoint.ccp(touchBlock.x + touchBlock.blockW / 2, size.height - (touchBlock.y + touchBlock.blockH / 2)));
				}
			}
		}
		return true;
	}

	/**
	 * Only the drag axis is snapped, since the other coordinate does not change during a touch.
	 * Example: x=120 is 90, 25, 40 and 105 from columns at 30, 95, 160 and 225, so it snaps to
	 * column 1 at x=95. min starts at 1000, above any distance on this board, and ties keep the
	 * lower index because the test is strict.
	 */
	private void moveTouchBlockToNearPoint() {
		int min = 1000;

		int checkX, i, j = 0;
		int closestI = 0, closestJ = 0;
		// Snap to the nearest grid cell along the movement axis
		if (movement == HORIZONTAL) {
			for (i = 0; i < gridW; i++) {
				checkX = offsetX + cellW * i;
				if (min > Math.abs(touchBlock.x - checkX)) {
					min = Math.abs(touchBlock.x - checkX);
					closestI = i;
				}
			}
			touchBlock.x = offsetX + cellW * closestI;
			touchBlock.indexX = closestI;
		} else {
			for (j = 0; j < gridH; j++) {
				checkX = offsetY + cellH * j;
				if (min > Math.abs(touchBlock.y - checkX)) {
					min = Math.abs(touchBlock.y - checkX);
					closestJ = j;
				}
			}
			touchBlock.y = offsetY + cellH * closestJ;
			touchBlock.indexY = closestJ;
		}
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		touchPressed = false;
		if (isTouchBlock) {
			touchBlock.spr.setOpacity(255);
			int prevIndexX = touchBlock.indexX;
			int prevIndexY = touchBlock.indexY;
			moveTouchBlockToNearPoint();
			touchBlock.spr.setPosition(touchBlock.x + touchBlock.blockW / 2, size.height - (touchBlock.y + touchBlock.blockH / 2));

			Log.e("Index", "" + touchBlock.indexX + "," + touchBlock.indexY);
			if (touchBlock.indexX != prevIndexX || touchBlock.indexY != prevIndexY) {
				GameManager.playSoundEffect(R.raw.blockroll);
				@SuppressWarnings({ "rawtypes", "unchecked" })
				ArrayList movesData = new ArrayList();
				movesData.add(touchBlock);
				movesData.add(prevIndexX);
				movesData.add(prevIndexY);
				movesArray.add(movesData);

				// Moves are counted in cells, so sliding two columns in one drag adds 2.
				int totolmovediff = Math.abs(touchBlock.indexX - prevIndexX) + Math.abs(touchBlock.indexY - prevIndexY);
				level.moves = level.moves + totolmovediff;
				resetBtn.setIsEnabled(true);
				undoBtn.setIsEnabled(true);
			}
			
			// Win when the 2x2 block sits in columns 1 and 2 with its bottom edge at or past the
			// grid bottom, y=385; row 3 gives 255+130=385.
			if (touchBlock.type == 4 && touchBlock.y + touchBlock.blockH >= (offsetY + cellH * gridH) && touchBlock.indexX == 1) {
				// Saved progress is only ever raised, so replaying an earlier level does not lower
				// it.
				if (GameManager.CurrentLevel > clearedLevel) {
					GameManager.setGameDataInt(
							GameManager.getConcatName(GameManager.gameMode, GameManager.difficultyMode) + Constants.GDS_PASSED_LEVELS,
							GameManager.CurrentLevel);

					clearedLevel = GameManager.CurrentLevel;
				}
				GameManager.playSoundEffect(R.raw.game_win);
				levelComplete = true;
				if (GameManager.CurrentLevel == 1)
					removeIndicator();
				msg_id = Constants.MSG_GAME_LEVEL_COMPLETED;

				// The block slides for 0.3 s to a y mirrored below the screen, so a sprite 200
				// pixels under the top ends 200 pixels under the bottom, and showPopup runs after
				// the slide with msg_id set to level completed.
				touchBlock.spr.runAction(CCSequence.actions(CCMoveTo.action(0.3f, CGPoint.ccp(touchBlock.spr.getPosition().x, -(size.getHeight() - touchBlock.spr.getPosition().y))),
						CCCallFunc.action(this, "showPopup")));
			}

			isTouchBlock = false;
		}
		return true;
	}

	/**
	 * Converts the touch point to cocos2d coordinates and tests it against each sprite's bounding
	 * box; the first hit ends the search, so on level 1 touching any other block than the
	 * indicated one leaves nothing held.
	 */
	public void identifyTouchBlock(float tx, float ty) {
		isTouchBlock = false;
		for (int i = 0; i < level.blocks.size(); i++) {
			BlockGO2 temp = level.blocks.get(i);
			if (CGRect.containsPoint(temp.spr.getBoundingBox(), CCDirector.sharedDirector().convertToGL(CGPoint.make(tx, ty)))) {
				// on the first level only the block under the indicator can be moved
				if (GameManager.CurrentLevel != 1 || currentIndicatorBlockID == i) {
					isTouchBlock = true;
					touchBlock = temp;
				}
				break;
			}
		}
	}

	/**
	 * For the active direction, the two corners of the leading edge are traced as segments of
	 * length diff and tested against the facing edge of each other block; a hit shrinks the step
	 * to the gap. Example: a right edge at 95 dragged 40 right meets a neighbour's left edge at
	 * 95, so diffX becomes min(40, 0)=0. The -1 on edge ends keeps a block in the next row, which
	 * only touches the corner line, from counting.
	 */
	public void isCollideWithOtherBlocks() {
		// right and bottom borders of the grid
		int gridWidth = offsetX + cellW * gridW;
		int gridHeight = offsetY + cellH * gridH;
		BlockGO2 otherBlock;

		// Clamp the drag distance so the moving block stops at the first block edge or grid border it would cross
		for (int i = 0; i < level.blocks.size(); i++) {
			otherBlock = level.blocks.get(i);
			if (otherBlock != touchBlock) {
				if (movement == HORIZONTAL && diffX > 0) {
					checkLineCollision(touchBlock.x + touchBlock.blockW, touchBlock.y, touchBlock.x + touchBlock.blockW + diffX, touchBlock.y,
							otherBlock.x, otherBlock.y, otherBlock.x, otherBlock.y + otherBlock.blockH - 1);
					if (collX != -1 && collY != -1) {
						diffX = Math.min(diffX, collX - (touchBlock.x + touchBlock.blockW));
					} else {
						checkLineCollision(touchBlock.x + touchBlock.blockW, touchBlock.y + touchBlock.blockH - 1, touchBlock.x + touchBlock.blockW + diffX,
								touchBlock.y + touchBlock.blockH - 1, otherBlock.x, otherBlock.y, otherBlock.x, otherBlock.y + otherBlock.blockH - 1);
						if (collX != -1 && collY != -1) {
							diffX = Math.min(diffX, collX - (touchBlock.x + touchBlock.blockW));
						} else {
							// The border is tested only when neither corner meets this block;
							// gridWidth is the border x, so the step stops at x=290.
							checkLineCollision(touchBlock.x + touchBlock.blockW, touchBlock.y, touchBlock.x + touchBlock.blockW + diffX, touchBlock.y,
									gridWidth, offsetY, gridWidth, offsetY + gridHeight);
							if (collX != -1 && collY != -1)
								diffX = Math.min(diffX, collX - (touchBlock.x + touchBlock.blockW));
						}
					}
				} else if (movement == HORIZONTAL && diffX < 0) {
					checkLineCollision(touchBlock.x, touchBlock.y, touchBlock.x + diffX, touchBlock.y,
							otherBlock.x + otherBlock.blockW, otherBlock.y, otherBlock.x + otherBlock.blockW, otherBlock.y + otherBlock.blockH - 1);
					if (collX != -1 && collY != -1) {
						diffX = Math.max(diffX, collX - (touchBlock.x));
					} else {
						checkLineCollision(touchBlock.x, touchBlock.y + touchBlock.blockH - 1, touchBlock.x + diffX, touchBlock.y + touchBlock.blockH - 1,
								otherBlock.x + otherBlock.blockW, otherBlock.y, otherBlock.x + otherBlock.blockW, otherBlock.y + otherBlock.blockH - 1);
						if (collX != -1 && collY != -1) {
							diffX = Math.max(diffX, collX - (touchBlock.x));
						} else {
							checkLineCollision(touchBlock.x, touchBlock.y, touchBlock.x + diffX, touchBlock.y,
									offsetX, offsetY, offsetX, offsetY + gridHeight);
							if (collX != -1 && collY != -1)
								diffX = Math.max(diffX, collX - (touchBlock.x));
						}
					}
				} else if (movement == VERTICAL && diffY < 0) {
					// Moving up is a negative diffY in downward coordinates, so it tests the
					// bottom edges of other blocks and the top border at offsetY.
					checkLineCollision(touchBlock.x, touchBlock.y, touchBlock.x, touchBlock.y + diffY,
							otherBlock.x, otherBlock.y + otherBlock.blockH, otherBlock.x + otherBlock.blockW - 1, otherBlock.y + otherBlock.blockH);
					if (collX != -1 && collY != -1) {
						diffY = Math.max(diffY, collY - (touchBlock.y));
					} else {
						checkLineCollision(touchBlock.x + touchBlock.blockW - 1, touchBlock.y, touchBlock.x + touchBlock.blockW - 1, touchBlock.y + diffY,
								otherBlock.x, otherBlock.y + otherBlock.blockH, otherBlock.x + otherBlock.blockW - 1, otherBlock.y + otherBlock.blockH);
						if (collX != -1 && collY != -1) {
							diffY = Math.max(diffY, collY - (touchBlock.y));
						} else {
							checkLineCollision(touchBlock.x, touchBlock.y, touchBlock.x, touchBlock.y + diffY,
									offsetX, offsetY, offsetX + gridWidth, offsetY);
							if (collX != -1 && collY != -1)
								diffY = Math.max(diffY, collY - (touchBlock.y));
						}
					}
				} else if (movement == VERTICAL && diffY > 0) {
					checkLineCollision(touchBlock.x, touchBlock.y + touchBlock.blockH, touchBlock.x, touchBlock.y + touchBlock.blockH + diffY,
							otherBlock.x, otherBlock.y, otherBlock.x + otherBlock.blockW - 1, otherBlock.y);
					if (collX != -1 && collY != -1) {
						diffY = Math.min(diffY, collY - (touchBlock.y + touchBlock.blockH));
					} else {
						checkLineCollision(touchBlock.x + touchBlock.blockW - 1, touchBlock.y + touchBlock.blockH, touchBlock.x + touchBlock.blockW - 1,
								touchBlock.y + touchBlock.blockH + diffY, otherBlock.x, otherBlock.y, otherBlock.x + otherBlock.blockW - 1, otherBlock.y);
						if (collX != -1 && collY != -1) {
							diffY = Math.min(diffY, collY - (touchBlock.y + touchBlock.blockH));
						} else {
							checkLineCollision(touchBlock.x, touchBlock.y + touchBlock.blockH, touchBlock.x, touchBlock.y + touchBlock.blockH + diffY,
									offsetX, gridHeight, offsetX + gridWidth, gridHeight);
							if (collX != -1 && collY != -1)
								diffY = Math.min(diffY, collY - (touchBlock.y + touchBlock.blockH));
						}
					}
				}
			}
		}
	}

	/**
	 * Parametric intersection of two segments: uA and uB are the fractions along each where their
	 * lines cross, and a hit needs both within 0 to 1, ends included, so edges that just touch
	 * count. Parallel segments give denom 0 and no hit. Example: (95,60)-(135,60) against
	 * (95,60)-(95,124) gives denom 2560, uA=uB=0, so collX=95, collY=60.
	 */
	public void checkLineCollision(int touchX1, int touchY1, int touchX2, int touchY2, int x1, int y1, int x2, int y2) {
		double uA, uB, denom;
		collX = -1;
		collY = -1;
		denom = (y2 - y1) * (touchX2 - touchX1) - (x2 - x1) * (touchY2 - touchY1);
		uA = (x2 - x1) * (touchY1 - y1) - (y2 - y1) * (touchX1 - x1);
		uB = (touchX2 - touchX1) * (touchY1 - y1) - (touchY2 - touchY1) * (touchX1 - x1);
		if (denom != 0) {
			uA = uA / denom;
			uB = uB / denom;
			if (uA >= 0 && uA <= 1.0 && uB >= 0 && uB <= 1.0) {
				collX = (int) (touchX1 + uA * (touchX2 - touchX1));
				collY = (int) (touchY1 + uA * (touchY2 - touchY1));
			}
		}
	}

	/**
	 * Chooses the popup variant: a win sets it to level completed and onPause to paused before
	 * showPopup runs; hidePopup resets it.
	 */
	private int msg_id;
	CCMenuItemImage sound_item;

	public void onPause(Object sender) {
		msg_id = Constants.MSG_GAME_PAUSED;
		GameManager.playSoundEffect(R.raw.menuclick);
		showPopup();
	}

	/**
	 * Set by popup buttons before they act and cleared by hidePopup, so further taps are ignored
	 * while a level change or state switch is under way.
	 */
	private boolean isPressed;

	/**
	 * Builds a fresh popup at z 11, replacing any old one, and disables touches and the sound,
	 * pause, reset and undo items so only the popup responds. Nothing is built while isPressed is
	 * set.
	 */
	public void showPopup() {
		if (isPressed == false) {
			if (popupLayer != null) {
				removeChild(popupLayer, true);
				popupLayer = null;
			}
			setIsTouchEnabled(false);
			sound_item.setIsEnabled(false);
			reset.setIsEnabled(false);
			undo.setIsEnabled(false);
			mitem_pausemenu.setIsEnabled(false);

			popupLayer = CCLayer.node();
			CCMenuItemImage btn_resume = CCMenuItemImage.item("popup_play.png", "popup_playhover.png", this, "resume");
			CCMenuItemImage btn_prev_level = CCMenuItemImage.item("popup_back.png", "popup_backhover.png", this, "showPrevLevel");
			CCMenuItemImage btn_next_level = CCMenuItemImage.item("popup_next.png", "popup_nexthover.png", this, "showNextLevel");
			CCMenuItemImage btn_reset = CCMenuItemImage.item("popup_reset.png", "popup_resethover.png", this, "ResetCallBack");
			CCMenuItemImage btn_menu = CCMenuItemImage.item("popup_home.png", "popup_homehover.png", this, "showMenu");
			CCMenuItemImage btn_levels = CCMenuItemImage.item("popup_home.png", "popup_home.png", this, "showLevels");

			CCSprite bg = CCSprite.sprite("popup_bg.png");
			bg.setPosition(CGPoint.ccp(size.width / 2, size.height / 2));
			popupLayer.addChild(bg);
			CCLabel msgLabel = CCLabel.makeLabel("", CGSize.make(size.width, 25), CCLabel.TextAlignment.CENTER, Constants.TEXT_FONT, 20);
			msgLabel.setColor(ccColor3B.ccc3(244, 221, 192));
			popupLayer.addChild(msgLabel);
			msgLabel.setPosition(CGPoint.ccp(160, 290));

			if (msg_id == Constants.MSG_GAME_LEVEL_COMPLETED) {
				msgLabel.setString("Level Completed");
				CCSprite spCrown = CCSprite.sprite("popup_crown.png");
				spCrown.setPosition(CGPoint.ccp(size.width / 2, 375));
				popupLayer.addChild(spCrown);
				// Level-complete variant offers reset, home and next in one row.
				CCMenu menu = CCMenu.menu(btn_reset, btn_menu, btn_next_level);
				menu.alignItemsHorizontally(18);
				menu.setPosition(CGPoint.ccp(size.width / 2, size.height / 2 - 40));
				popupLayer.addChild(menu);
			} else {
				// Paused variant: both menus share one center, so the prev-home-next row sits
				// between resume and reset, which are spaced vertically with padding 108.
				CCMenu menu = CCMenu.menu(btn_resume, btn_reset);
				menu.alignItemsVertically(108);
				CCMenu menu1 = CCMenu.menu(btn_prev_level, btn_menu, btn_next_level);
				menu1.alignItemsHorizontally(18);
				menu.setPosition(CGPoint.ccp(size.width / 2, size.height / 2 + 17));
				menu1.setPosition(CGPoint.ccp(size.width / 2, size.height / 2 + 17));
				popupLayer.addChild(menu);
				popupLayer.addChild(menu1);
			}
			addChild(popupLayer, 11);
		}
	}

	/**
	 * If the new number falls below the first level of startPageNumber,
	 * (startPageNumber-1)*NO_OF_LEVELS_PER_SCREEN+1, the decrement is undone and level select
	 * opens instead.
	 */
	public void showPrevLevel(Object sender) {

		if (isPressed == false) {
			GameManager.playSoundEffect(R.raw.prev);
			GameManager.CurrentLevel--;
			if (GameManager.CurrentLevel < (GameManager.startPageNumber - 1) * Constants.NO_OF_LEVELS_PER_SCREEN + 1) {
				GameManager.CurrentLevel++;
				isPressed = true;
				GameManager.switchState(Constants.STATE_LEVEL);
			} else {
				isPressed = true;
				initializeLevel();
				hidePopup();
			}
			// Arriving on level 1 restarts the guide.
			if (GameManager.CurrentLevel == 1) {
				removeIndicator();
				addIndicator();
			}
		}
	}

	public void showNextLevel(Object sender) {

		if (isPressed == false) {
			GameManager.playSoundEffect(R.raw.next);
			// Steps straight to the next level only while the current one is at or below the highest
			// cleared level.
			if (GameManager.CurrentLevel <= clearedLevel) {
				if (GameManager.CurrentLevel == 1)
					removeIndicator();
				GameManager.CurrentLevel++;
				// Passing the last level of endPageNumber clamps the number back and returns to
				// the main menu.
				if (GameManager.CurrentLevel > GameManager.endPageNumber * Constants.NO_OF_LEVELS_PER_SCREEN) {
					GameManager.CurrentLevel = GameManager.endPageNumber * Constants.NO_OF_LEVELS_PER_SCREEN;
					isPressed = true;
					GameManager.switchState(Constants.STATE_MAIN_MENU);
				} else {
					isPressed = true;
					initializeLevel();
					hidePopup();
				}
			} else {
				// A level not yet cleared sends the player to level select, or to the main menu
				// when it is the last level.
				if (GameManager.CurrentLevel == GameManager.TotalLevels) {
					isPressed = true;
					GameManager.switchState(Constants.STATE_MAIN_MENU);
				} else {
					isPressed = true;
					GameManager.switchState(Constants.STATE_LEVEL);
				}
			}
		}
	}

	/**
	 * Re-enables input; undo and reset come back only when there is a move to take back. The label
	 * is refreshed here because Prev and Next change the level before calling this.
	 */
	public void hidePopup() {

		setIsTouchEnabled(true);
		sound_item.setIsEnabled(true);
		mitem_pausemenu.setIsEnabled(true);
		if (level.moves > 0 && movesArray.size() > 0) {
			undo.setIsEnabled(true);
			reset.setIsEnabled(true);
		}
		msg_id = Constants.MSG_GAME_NONE;

		if (popupLayer != null) {
			removeChild(popupLayer, true);
			popupLayer = null;
			lblLevelInfo.setString("" + GameManager.CurrentLevel);
		}
		isPressed = false;
	}

	public void resume(Object sender) {
		isPressed = true;
		GameManager.playSoundEffect(R.raw.menuclick);
		hidePopup();
	}

	public void showMenu(Object sender) {
		isPressed = true;
		GameManager.playSoundEffect(R.raw.menuclick);
		GameManager.switchState(Constants.STATE_MAIN_MENU);
	}

	public void showLevels(Object sender) {
		isPressed = true;
		GameManager.playSoundEffect(R.raw.menuclick);
		// The page number is zero-based: levels 1 to NO_OF_LEVELS_PER_SCREEN give page 0.
		GameManager.currentPageNumber = (GameManager.game_level - 1) / Constants.NO_OF_LEVELS_PER_SCREEN;
		GameManager.switchState(Constants.STATE_LEVEL);
	}
}
