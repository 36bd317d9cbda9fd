/*
 * Runs one level of a sliding-block puzzle as a cocos2d layer. It parses the current level's
 * string into blocks, flies their sprites in one after another, and lets the player drag each
 * block along its own axis until the target block reaches the right wall. Each block keeps
 * top-down pixel coordinates (x, y) plus grid indices, and its sprite position is derived from
 * them by flipping y against the window height. Touch began picks a block, touch moved clamps the
 * drag with segment collision tests, and touch ended snaps the block to the nearest cell, records
 * an undo entry and checks for the win. Level 1 adds a per-frame tutorial arrow that also limits
 * which block can be grabbed, and a popup layer handles pausing, reset and moving between levels,
 * with isPressed blocking repeated taps.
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
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.nodes.CCSpriteSheet;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class GetOut1 extends CCLayer {
	CGSize size;
	CCSpriteSheet blocksheet;
	Level level;
	int secthinking;
	int currenttime=0;
	/**
	 * True while a drag holds touchBlock. identifyTouchBlock sets it, and it is cleared when the
	 * touch ends, on reset and when a level loads.
	 */
	boolean isTouchBlock;
	boolean gameOver;
	Block touchBlock;
	/**
	 * Finger movement for one touch event in screen pixels. isCollideWithOtherBlocks clamps it
	 * before touchBlock moves by it.
	 */
	int diffX;
	int diffY;
	/**
	 * Finger position at the previous touch event, in Android view coordinates where y grows
	 * downward, the same direction as block.y.
	 */
	int prevX;
	int prevY;
	/**
	 * Set once the target block exits. While set, further drags are blocked, until initializeLevel
	 * or ResetCallBack clears it.
	 */
	boolean levelComplete;
	CCSprite pauseBtn;
	CCLabel levelText;
	CCLabelAtlas timeText;
	int hudy;
	CCLabel movesText;
	int score;
	CCSprite soundBtn;
	CCSprite hud;
	CCSprite tileStyle;
	CCMenuItemImage sound_item, mitem_pausemenu;
	CCMenuItemSprite undo,reset; 
	CCMenuItemSprite resetBtn,undoBtn;
	/**
	 * Tutorial arrow for level 1. removeIndicator nulls it and addIndicator recreates it when
	 * needed.
	 */
	CCSprite spIndicator = null;
	/**
	 * Rotation and nudge offsets of the arrow. showIndicator compares the offsets with the
	 * direction a branch wants, to tell whether the arrow must be retargeted.
	 */
	float lastRotationAngleofIndicator = 0.0f;
	float indicatorMoveX = 0.0f;
	float indicatorMoveY = 0.0f;
	/**
	 * A list index, not a grid cell, naming the block the arrow points at. On level 1,
	 * identifyTouchBlock only lets this block be grabbed.
	 */
	int currentIndicatorBlockID = 0;
	CCSprite swipeUArrowL,swipeDArrowL;
	CCSprite swipeUArrowR,swipeDArrowR;
	CCRepeatForever indicationAction;
	ArrayList<String> levelsData = null;
	/**
	 * Undo stack. Each entry is an ArrayList holding the moved Block followed by its previous
	 * indexX and indexY as Integers.
	 */
	ArrayList movesArray = null;
	
	CCSprite starBtn1,starBtn2,starBtn3;
	/**
	 * Highest level passed for the current mode and difficulty. init loads it, and it is raised
	 * when a higher level is won.
	 */
	private int clearedLevel;
	CCLayer popupLayer, nextLevelLayer;
	/**
	 * collX and collY hold the result of the last checkLineCollision call, -1 when there is no
	 * crossing. blockno picks the sprite set used in frame names.
	 */
	int collX,collY,blockno;
	CCSprite animspr1,animspr2;
	CCLabel lblLevelInfo;
	/**
	 * Index into the cell-pair table of AnimateAndPlaceBlocks. It stays even and advances by two
	 * for each pair.
	 */
	int currAnimatingBlockNo;
	boolean isHudOn;
	
	protected GetOut1() {
        init();
	}		
		
	/**
	 * Wraps a fresh layer in its own scene. Because construction runs init, each call parses the
	 * current level again.
	 */
	public static CCScene scene() {
		CCScene scene = CCScene.node();
		CCLayer layer = new GetOut1();
		scene.addChild(layer);
		return scene;				
	}
	
	/**
	 * Builds the layer in a fixed order. The blocksheet must exist before initializeLevel adds and
	 * removes sprites on it. The reset and undo items are created earlier so initializeLevel can
	 * disable them. Block sprites start off-screen, and AnimateAndPlaceBlocks brings them in.
	 */
	public void init() {
		addChild(new CommonLayer());
    	spIndicator = CCSprite.sprite("indicator.png");
		size = CCDirector.sharedDirector().winSize();
		// Progress is stored under a key built from game mode and difficulty plus a suffix, so
		// each combination keeps its own count.
		clearedLevel= GameManager.getGameDataInt(GameManager.getConcatName(GameManager.gameMode,GameManager.difficultyMode)+Constants.GDS_PASSED_LEVELS);
		setIsTouchEnabled(true);
		CCSprite backSprite = CCSprite.sprite("GetOut1/getout1bg.png");
		backSprite.setPosition(size.width/2, size.height/2);
		addChild(backSprite);					
					
					
					//reset
					CCSprite item1 = CCSprite.sprite("reset.png");
					CCSprite item2 = CCSprite.sprite("resethover.png");
					CCSprite item3 = CCSprite.sprite("reset.png");
					// The third sprite is the disabled image. Opacity 100 of 255 greys it out
					// while there is nothing to undo or reset.
					item3.setOpacity(100);
					reset = CCMenuItemSprite.item(item1,item2,item3,this, "ResetCallBack");
					reset.setPosition(75,Constants.INGAME_RESET_UNDO_BUTTON_OFFSET_Y);
					resetBtn = reset;
					
					item1 = CCSprite.sprite("undo.png");
					item2 = CCSprite.sprite("undohover.png");
					item3 = CCSprite.sprite("undo.png");
					item3.setOpacity(100);
					undo = CCMenuItemSprite.item(item1,item2,item3,this, "UndoCallBack");
					undo.setPosition(245,Constants.INGAME_RESET_UNDO_BUTTON_OFFSET_Y);
					undoBtn = undo;
					
					CCMenu menu = CCMenu.menu(reset,undo);
					// z 3 keeps the buttons above the blocksheet on z 1. The menu is placed at the
					// origin so the item positions act as layer coordinates.
					addChild(menu,3);
					menu.setPosition(0, 0);
					
		blocksheet = CCSpriteSheet.spriteSheet("GetOut1/BlocksSheet.png");
		addChild(blocksheet, 1);
		initializeLevel();

		currAnimatingBlockNo = 0;
		// Starts the chained fly-in at the first cell pair. Each finished move calls the method
		// again.
		AnimateAndPlaceBlocks();
		
		AddSoundButton();
		AddPauseButton();
		AddLevelHeader();
		// The label shows CurrentLevel unchanged, and hidePopup refreshes it after a level change
		// made from the popup.
		lblLevelInfo = CCLabel.makeLabel(GameManager.CurrentLevel+"",CGSize.make(63, 20), CCLabel.TextAlignment.CENTER,Constants.TEXT_FONT, Constants.LEVEL_FONT_SIZE);
		lblLevelInfo.setPosition(CGPoint.ccp(size.width/2,size.height - 40));
		addChild(lblLevelInfo,3);
	}
	
	
	/**
	 * Shows a scaled preview of the first frame of block style blockno at a fixed point, with the
	 * blocksheet attached under the hud sprite.
	 */
	public void LoadTyleStyles(){
		hud.addChild(blocksheet);
		
		tileStyle= CCSprite.sprite(String.format("blocks_%02d_%02d.png", blockno,1),true);
		tileStyle.setPosition(264, 116);
		tileStyle.setScaleX(0.36f);
		tileStyle.setScaleY(0.5f);
		blocksheet.addChild(tileStyle);
	}
	
	
	/**
	 * spSound is only measured. The menu centre sits half the sound image's size in from the
	 * top-right offsets.
	 */
	public void AddSoundButton() {
    	CCSprite spSound = CCSprite.sprite("game_soundon.png");
    	
		sound_item = CCMenuItemImage.item("game_soundon.png",
				"game_soundoff.png", this, "onSound");
		CCMenu menu = CCMenu.menu(sound_item);
		menu.setPosition(CGPoint.ccp(size.width - Constants.SOUND_MENU_OFFSET_X_RIGHT_TOP_POSITION - spSound.getContentSize().width/2,
				size.height - Constants.SOUND_MENU_OFFSET_Y_RIGHT_TOP_POSITION - spSound.getContentSize().height/2));
		addChild(menu);
		
		// Matches the starting image to the stored sound flag.
		if(GameManager.bSound)
		{
			sound_item.setNormalImage(CCSprite.sprite("game_soundon.png"));
			
		}
		else
		{
			sound_item.setNormalImage(CCSprite.sprite("game_soundoff.png"));
		}
    }
	
	/**
	 * Toggles the global sound flag and the music together, then swaps the item's normal image so
	 * it shows the new state.
	 */
	public void onSound(Object sender)
	{
		
		if(!GameManager.bSound)
		{
			GameManager.bSound=true;
			GameManager.playMusic(R.raw.music);
			sound_item.setNormalImage(CCSprite.sprite("game_soundon.png"));
		}
		else
		{
			GameManager.bSound=false;
			GameManager.stopMusic();
			sound_item.setNormalImage(CCSprite.sprite("game_soundoff.png"));
		}
			
	}
	
	/**
	 * Mirrors the sound button at the top left, reusing the same offsets measured against the
	 * pause image.
	 */
	public void AddPauseButton() {
    	CCSprite spPause = CCSprite.sprite("pause.png");
    	
		mitem_pausemenu = CCMenuItemImage.item("pause.png",
				"pausehover.png", this, "onPause");
		CCMenu menu = CCMenu.menu(mitem_pausemenu);
		menu.setPosition(CGPoint.ccp(Constants.SOUND_MENU_OFFSET_X_RIGHT_TOP_POSITION + spPause.getContentSize().width/2,
				size.height - Constants.SOUND_MENU_OFFSET_Y_RIGHT_TOP_POSITION - spPause.getContentSize().height/2));
		addChild(menu);
    }
	
	/**
	 * Places the header so its top edge is 7 pixels below the top of the window.
	 */
	public void AddLevelHeader() {
    	CCSprite spHeader = CCSprite.sprite("level_header.png");
    	spHeader.setPosition(CGPoint.ccp(size.width/2,
				size.height - 7 - spHeader.getContentSize().height/2));
    	addChild(spHeader);
    }
	
	/**
	 * Resets the board for GameManager.CurrentLevel. It is called from init and when the popup
	 * moves to another level. removeAllBlocks must run before parseNewLevels, because parsing
	 * replaces level and the old sprites could then no longer be removed from the sheet. The new
	 * sprites are left hidden and off-screen, so callers follow this with currAnimatingBlockNo = 0
	 * and AnimateAndPlaceBlocks.
	 */
	public void initializeLevel() {
		removeAllBlocks();
		levelComplete = false;
		isTouchBlock = false;
		touchBlock = null;
		// blockno is set to 1 here, so the frame names built from it start with blocks_01.
		blockno = 1;
		CCSpriteFrame spr = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName(String.format("blocks_%02d_%02d.png", blockno,1));
		// The null checks skip display nodes that have not been created yet.
		if (tileStyle != null) tileStyle.setDisplayFrame(spr);
		if (levelText != null) levelText.setString(String.format("%d", GameManager.CurrentLevel+1));
		
		parseNewLevels();
		addViews(); // add blocks
		
		isTouchBlock = false;
		levelComplete = false;
		
		if (starBtn1 != null) starBtn1.setVisible(false);
		if (starBtn2 != null) starBtn2.setVisible(false);
		if (starBtn3 != null) starBtn3.setVisible(false);
		
		
		if (resetBtn != null) resetBtn.setIsEnabled(false);
		if (undoBtn != null) undoBtn.setIsEnabled(false);
		
		// removeAllBlocks has just nulled the list, so a new undo stack is made for each level.
		if(movesArray == null)
			movesArray = new ArrayList(1000);
		currenttime=0;
	}
	
	
	/**
	 * Detaches each block sprite from the sheet with cleanup, then drops the level and the undo
	 * stack. It does nothing to blocks when level or its list is null.
	 */
	public void removeAllBlocks(){
		
		if(level != null && level.blocks != null){
			for (int i=0; i < level.blocks.size(); i++) {
				Block block = level.blocks.get(i);
				if(block != null){
					blocksheet.removeChild(block.spr, true);
					block.spr = null;
				}
			}
			level.blocks.clear();
			level.blocks = null;
			level = null;
		}
		
		if(movesArray != null){
			movesArray.clear();
			movesArray = null;
		}
	}

	
	/**
	 * A level string holds the minimum move count, one space, then one digit per cell in row-major
	 * order with Constants.gridW cells per row. A string without a space makes substring throw,
	 * and a non-digit cell makes parseInt throw NumberFormatException.
	 */
	public void parseNewLevels() {

		// Levels are numbered from 1, while GameManager's level data is indexed from 0.
		String levelData = GameManager.getLevelData(GameManager.CurrentLevel-1);

		if(level != null){
			if(level.blocks != null){
				level.blocks.clear();
				level.blocks = null;
			}
			level= null;
		}
		
		level = new Level();
		level.levelNo = GameManager.CurrentLevel -1;
		int index = levelData.indexOf(" ");
		String temp = levelData.substring(0, index);
		level.blocks = new ArrayList<Block>();
		
		level.minMoves = Integer.parseInt(temp);

		
		// generate grid & blocks data
		levelData = levelData.substring(index + 1);
		for ( int i = 0; i < levelData.length(); i++ )
		{
			// Only the first character of the remainder is used, so each cell is exactly one
			// digit.
			temp = levelData.substring(i);
			Block block = new Block();
			String posStr = temp.substring(0, 1);
			
			// Example: if gridW were 6, character 14 would give row 2, column 2.
			block.indexY = i / Constants.gridW;
			block.indexX = i % Constants.gridW;
			
			block.type = Integer.parseInt(posStr);
			// types 0 and 1 are swapped in the level data
			if(block.type == 1)
			{
				block.type = 0;
			}
			else if(block.type == 0)
			{
				block.type = 1;
			}
			// x and y are the block's top-left corner in pixels, with y measured downward from the
			// top like touch coordinates.
			block.x = block.indexX*Constants.cellW + Constants.offsetX;
			block.y = block.indexY*Constants.cellH + Constants.offsetY;
			block.orig_indexX = block.indexX;
			block.orig_indexY = block.indexY;

			switch (block.type)
			{
				// Types 0 and 6 get no sprite and are not added to the block list below.
				case 0:
					//no point to do anything
					break;
				case 6:
					//no point to do anything
					break;
				// Type 1 is the block that wins when it reaches the right wall. Its sprite always
				// starts just beyond the left edge.
				case 1:
					block.orientation = Constants.HORIZONTAL;
					block.blockW = 100;
					block.blockH = 50;
					block.spr = CCSprite.sprite(String.format("blocks_%02d_0%d.png", blockno, block.type), true);
					// Sprite y flips the downward y into cocos2d's upward axis and measures to the
					// block's centre.
					block.spr.setPosition(-block.blockW, size.height - (block.y+block.blockH/2));
					break;
				case 2:
					block.orientation = Constants.HORIZONTAL;
					block.blockW = 100;
					block.blockH = 50;
					block.spr = CCSprite.sprite(String.format("blocks_%02d_0%d.png", blockno, block.type), true);
					// Horizontal blocks start beyond a side edge: the left edge for columns 0 to
					// 2, the right edge for the other columns.
					if(block.indexX<=2) {
						block.spr.setPosition(-block.blockW, size.height - (block.y+block.blockH/2));		
					}					
					else {						
						block.spr.setPosition(size.width + block.blockW, size.height - (block.y+block.blockH/2));						
					}	
					break;
				case 3:
					block.orientation = Constants.VERTICAL;
					block.blockW = 50;
					block.blockH = 100;
					block.spr = CCSprite.sprite(String.format("blocks_%02d_0%d.png", blockno, block.type), true);
					// Vertical blocks start above the screen for rows 0 to 2 and below it
					// otherwise.
					if(block.indexY<=2) {
						block.spr.setPosition(block.x+block.blockW/2, size.height + block.blockH);		
					}					
					else {						
						block.spr.setPosition(block.x + block.blockW/2,  - block.blockH);						
					}	
					break;
				case 4:
					block.orientation = Constants.HORIZONTAL;
					block.blockW = 150;
					block.blockH = 50;
					block.spr = CCSprite.sprite(String.format("blocks_%02d_0%d.png", blockno, block.type), true);
					if(block.indexX<=2) {
						block.spr.setPosition(-block.blockW, size.height - (block.y+block.blockH/2));	
					}					
					else {						
						block.spr.setPosition(size.width + block.blockW, size.height -(block.y+block.blockH/2));						
					}		
					break;
				case 5:
					block.orientation = Constants.VERTICAL;
					block.blockW = 50;
					block.blockH = 150;
					block.spr = CCSprite.sprite(String.format("blocks_%02d_0%d.png", blockno, block.type), true);
					if(block.indexY<=2) {
						block.spr.setPosition(block.x+block.blockW/2, size.height + block.blockH);	
					}					
					else {						
						block.spr.setPosition(block.x + block.blockW/2,  - block.blockH);						
					}		
					break;
			}
			if ((block.type != 0) && (block.type != 6))
			{
				level.blocks.add(block);
			}
		}
		
	}

	/**
	 * Sprites are added hidden at z 1, and stay invisible until the first AnimateAndPlaceBlocks
	 * call shows them all.
	 */
	public void addViews() {
		if(level != null && level.blocks != null){
		for (int i=0; i < level.blocks.size(); i++) {
			Block block = level.blocks.get(i);
			blocksheet.addChild(block.spr, 1);
			block.spr.setVisible(false);
			}
		}
		// Only level 1 gets the tutorial arrow.
		if(GameManager.CurrentLevel == 1) {
			addIndicator();
		}
	}
	
	/**
	 * Schedules showIndicator with no interval, so it runs every frame until removeIndicator
	 * unschedules it.
	 */
	public void addIndicator()
	{
		if(spIndicator == null)
			spIndicator = CCSprite.sprite("indicator.png");
		
		addChild(spIndicator,2);
		spIndicator.setScale(0.5f);

		schedule("showIndicator");
	}
	
	/**
	 * Walks a scripted sequence for level 1. The nested checks test, in order, whether list blocks
	 * 4, 2, 5, 8, 9, 10, 3 and 6 sit at their goal cells, and the arrow goes to the first block
	 * that does not. Once block 6 arrives too, the tutorial removes itself. Each branch retargets
	 * only when the stored nudge differs from its own, so the repeating action is not restarted
	 * every frame.
	 */
	public void showIndicator(float deltatime)
	{
		if(level.blocks.get(4).indexX == 5 && level.blocks.get(4).indexY == 3)
		{
			if(level.blocks.get(2).indexX >= 2 && level.blocks.get(2).indexY == 1)
			{
				if(level.blocks.get(5).indexX == 0 && level.blocks.get(5).indexY == 1)
				{
					if(level.blocks.get(8).indexX == 0 && level.blocks.get(8).indexY == 4)
					{
						if(level.blocks.get(9).indexX == 2 && level.blocks.get(9).indexY == 4)
						{
							if(level.blocks.get(10).indexX <= 2 && level.blocks.get(10).indexY == 5)
							{
								if(level.blocks.get(3).indexX == 4 && level.blocks.get(3).indexY == 3)
								{
									if(level.blocks.get(6).indexX == 4 && level.blocks.get(6).indexY == 2)
									{
										removeIndicator();
									}
									else
									{
										// Block 6 gets rotation 270 and a nudge of +10 along x.
										// CCMoveBy works in GL axes, so in other branches a
										// positive y nudge moves the arrow up.
										if(indicatorMoveX != 10 || indicatorMoveY != 0)
										{
											currentIndicatorBlockID = 6;
											spIndicator.setRotation(-lastRotationAngleofIndicator);
											lastRotationAngleofIndicator = 270.0f;
											spIndicator.setRotation(lastRotationAngleofIndicator);		
											spIndicator.setPosition(level.blocks.get(6).spr.getPosition());
											indicatorMoveX = 10;
											indicatorMoveY = 0;
											if(indicationAction != null)
												spIndicator.stopAction(indicationAction);
											// Repeats forever: nudge out for 0.1 s, pause 0.1 s,
											// nudge back, pause again. The arrow therefore returns
											// to its start on every cycle.
											indicationAction = CCRepeatForever.action(CCSequence.actions(CCMoveBy.action(0.10f,CGPoint.ccp(indicatorMoveX,indicatorMoveY)),CCDelayTime.action(0.10f),CCSequence.actions(CCMoveBy.action(0.10f,CGPoint.ccp(-indicatorMoveX,-indicatorMoveY)),CCDelayTime.action(0.10f))));
											spIndicator.runAction(indicationAction);
										}
										
									}
									
									
								}
								else
								{
									if(indicatorMoveX != 0 || indicatorMoveY != 10)
									{
										currentIndicatorBlockID = 3;
										spIndicator.setRotation(-lastRotationAngleofIndicator);
										lastRotationAngleofIndicator = 0.0f;
										spIndicator.setRotation(lastRotationAngleofIndicator);	
										spIndicator.setPosition(level.blocks.get(3).spr.getPosition());
										indicatorMoveX = 0;
										indicatorMoveY = 10;
										if(indicationAction != null)
											spIndicator.stopAction(indicationAction);
										indicationAction = CCRepeatForever.action(CCSequence.actions(CCMoveBy.action(0.10f,CGPoint.ccp(indicatorMoveX,indicatorMoveY)),CCDelayTime.action(0.10f),CCSequence.actions(CCMoveBy.action(0.10f,CGPoint.ccp(-indicatorMoveX,-indicatorMoveY)),CCDelayTime.action(0.10f))));
										spIndicator.runAction(indicationAction);
									}
									
								}
								
								
							}
							else
							{
								// Blocks 8, 9 and 10 all use the same leftward nudge. The block id
								// is also compared here so a change of target among them is still
								// noticed.
								if(currentIndicatorBlockID != 10 || indicatorMoveX != -10 || indicatorMoveY != 0)
								{
									currentIndicatorBlockID = 10;
									spIndicator.setRotation(-lastRotationAngleofIndicator);
									lastRotationAngleofIndicator = 90.0f;
									spIndicator.setRotation(lastRotationAngleofIndicator);	
									spIndicator.setPosition(level.blocks.get(10).spr.getPosition());
									indicatorMoveX = -10;
									indicatorMoveY = 0;
									if(indicationAction != null)
										spIndicator.stopAction(indicationAction);
									indicationAction = CCRepeatForever.action(CCSequence.actions(CCMoveBy.action(0.10f,CGPoint.ccp(indicatorMoveX,indicatorMoveY)),CCDelayTime.action(0.10f),CCSequence.actions(CCMoveBy.action(0.10f,CGPoint.ccp(-indicatorMoveX,-indicatorMoveY)),CCDelayTime.action(0.10f))));
									spIndicator.runAction(indicationAction);
								}
								
							}
							
							
						}
						else
						{
							if(currentIndicatorBlockID != 9 || indicatorMoveX != -10 || indicatorMoveY != 0)
							{
								currentIndicatorBlockID = 9;
								spIndicator.setRotation(-lastRotationAngleofIndicator);
								lastRotationAngleofIndicator = 90.0f;
								spIndicator.setRotation(lastRotationAngleofIndicator);
								spIndicator.setPosition(level.blocks.get(9).spr.getPosition());
								indicatorMoveX = -10;
								indicatorMoveY = 0;
								if(indicationAction != null)
									spIndicator.stopAction(indicationAction);
								indicationAction = CCRepeatForever.action(CCSequence.actions(CCMoveBy.action(0.10f,CGPoint.ccp(indicatorMoveX,indicatorMoveY)),CCDelayTime.action(0.10f),CCSequence.actions(CCMoveBy.action(0.10f,CGPoint.ccp(-indicatorMoveX,-indicatorMoveY)),CCDelayTime.action(0.10f))));
								spIndicator.runAction(indicationAction);
							}
							
						}
						
					}
					else
					{
						if(indicatorMoveX != -10 || indicatorMoveY != 0)
						{
							currentIndicatorBlockID = 8;
							spIndicator.setRotation(-lastRotationAngleofIndicator);
							lastRotationAngleofIndicator = 90.0f;
							spIndicator.setRotation(lastRotationAngleofIndicator);
							spIndicator.setPosition(level.blocks.get(8).spr.getPosition());
							indicatorMoveX = -10;
							indicatorMoveY = 0;
							if(indicationAction != null)
								spIndicator.stopAction(indicationAction);
							indicationAction = CCRepeatForever.action(CCSequence.actions(CCMoveBy.action(0.10f,CGPoint.ccp(indicatorMoveX,indicatorMoveY)),CCDelayTime.action(0.10f),CCSequence.actions(CCMoveBy.action(0.10f,CGPoint.ccp(-indicatorMoveX,-indicatorMoveY)),CCDelayTime.action(0.10f))));
							spIndicator.runAction(indicationAction);
						}
						
					}
					
					
				}
				else
				{
					if(indicatorMoveX != 0 || indicatorMoveY != -10)
					{
						currentIndicatorBlockID = 5;
						spIndicator.setRotation(-lastRotationAngleofIndicator);
						lastRotationAngleofIndicator = 180.0f;
						spIndicator.setRotation(lastRotationAngleofIndicator);	
						spIndicator.setPosition(level.blocks.get(5).spr.getPosition());
						indicatorMoveX = 0;
						indicatorMoveY = -10;
						if(indicationAction != null)
							spIndicator.stopAction(indicationAction);
						indicationAction = CCRepeatForever.action(CCSequence.actions(CCMoveBy.action(0.10f,CGPoint.ccp(indicatorMoveX,indicatorMoveY)),CCDelayTime.action(0.10f),CCSequence.actions(CCMoveBy.action(0.10f,CGPoint.ccp(-indicatorMoveX,-indicatorMoveY)),CCDelayTime.action(0.10f))));
						spIndicator.runAction(indicationAction);
					}
					
				}
			}
			else
			{
				if(indicatorMoveX != 10 || indicatorMoveY != 0)
				{
					currentIndicatorBlockID = 2;
					spIndicator.setRotation(-lastRotationAngleofIndicator);
					lastRotationAngleofIndicator = 270.0f;
					spIndicator.setRotation(lastRotationAngleofIndicator);	
					spIndicator.setPosition(level.blocks.get(2).spr.getPosition());	
					indicatorMoveX = 10;
					indicatorMoveY = 0;
					if(indicationAction != null)
						spIndicator.stopAction(indicationAction);
					indicationAction = CCRepeatForever.action(CCSequence.actions(CCMoveBy.action(0.10f,CGPoint.ccp(indicatorMoveX,indicatorMoveY)),CCDelayTime.action(0.10f),CCSequence.actions(CCMoveBy.action(0.10f,CGPoint.ccp(-indicatorMoveX,-indicatorMoveY)),CCDelayTime.action(0.10f))));
					spIndicator.runAction(indicationAction);
				}
				
			}
		}
		else
		{
			if(indicatorMoveX != 0 || indicatorMoveY != 10)
			{
				currentIndicatorBlockID = 4;
				spIndicator.setRotation(-lastRotationAngleofIndicator);
				lastRotationAngleofIndicator = 0.0f;
				spIndicator.setRotation(lastRotationAngleofIndicator);	
				// Block 4's position comes from its grid cell rather than its sprite. The arrow
				// points where the block settles even while the fly-in is still moving the sprite.
				spIndicator.setPosition(CGPoint.ccp(level.blocks.get(4).x+level.blocks.get(4).blockW/2 , size.height-(level.blocks.get(4).y + level.blocks.get(4).blockH/2)));
				indicatorMoveX = 0;
				indicatorMoveY = 10;
				if(indicationAction != null)
					spIndicator.stopAction(indicationAction);
				indicationAction = CCRepeatForever.action(CCSequence.actions(CCMoveBy.action(0.10f,CGPoint.ccp(indicatorMoveX,indicatorMoveY)),CCDelayTime.action(0.10f),CCSequence.actions(CCMoveBy.action(0.10f,CGPoint.ccp(-indicatorMoveX,-indicatorMoveY)),CCDelayTime.action(0.10f))));
				spIndicator.runAction(indicationAction);
			}
			
		}
		
	
		
	}
	
	/**
	 * Also drops the sprite and its nudge, so addIndicator creates a fresh one that showIndicator
	 * places again. ResetCallBack and showPrevLevel call remove and then add to start the hint
	 * again.
	 */
	public void removeIndicator()
	{
		unschedule("showIndicator");
		removeChild(spIndicator, false);
		spIndicator = null;
		indicatorMoveX = 0;
		indicatorMoveY = 0;
	}
	
	/**
	 * Moves one block per call into its cell over 0.1 s, then calls itself again through
	 * CCCallFunc, so blocks land one after another. The table holds column,row pairs read two at a
	 * time. Each call starts at currAnimatingBlockNo, skips pairs with no block whose top-left
	 * cell matches, and moves the first block that does match.
	 */
	public void AnimateAndPlaceBlocks() {

		Block block = null;
		int[] arr = new int[] { 3, 3, 2, 3, 2, 2, 3, 2, 4, 2, 4, 3, 4, 4, 3, 4, 2, 4, 1, 4, 
								1, 3, 1, 2, 1, 1, 2, 1, 3, 1, 4, 1, 5, 1, 5, 2, 5, 3, 5, 4, 
								5, 5, 4, 5, 3, 5, 2, 5, 1, 5, 0, 5, 0, 4, 0, 3, 0, 2, 0, 1, 
								0, 0, 1, 0, 2, 0, 3, 0, 4, 0, 5, 0 };

		// 70 is the last pair start. After the final pair the index becomes 72, this test fails,
		// and the chain stops.
		if(currAnimatingBlockNo < 71) {
			boolean notfound = true;
			// The first call of a round shows every sprite, still off-screen, before any of them
			// moves.
			if(currAnimatingBlockNo == 0) {			
				for (int i=0; i < level.blocks.size(); i++) {
					Block bl = level.blocks.get(i);	
					bl.spr.setVisible(true);
				}
			}
			
			// Example: at index 0 the pair is (3,3). If no block starts there, the index becomes 2
			// and (2,3) is tried. After a match the index still advances by 2, so the next call
			// starts at the following pair.
			while(notfound) {
				for (int i=0; i < level.blocks.size(); i++) {
					block = level.blocks.get(i);
					if ((block.indexX == arr[currAnimatingBlockNo])
							&& (block.indexY == arr[currAnimatingBlockNo + 1])) {
						notfound = false;
						break;
					}
				}
				// When the final pair matches nothing, the method returns without another
				// callback. An empty block list also ends here.
				if(currAnimatingBlockNo >= 70 && notfound) return;
				currAnimatingBlockNo += 2;
			}
			if(block != null)
				block.spr.runAction(CCSequence.actions(CCMoveTo.action(0.1f,CGPoint.ccp(block.x + block.blockW/2, size.height - (block.y+block.blockH/2))),CCCallFunc.action(this,"AnimateAndPlaceBlocks")));
		}
		
	}
	
	
	public void CheckTutorialIndicator(Object sender){
		
		if (GameManager.CurrentLevel == 1) {
			Block touchedBlock = (Block)sender;
			if (touchedBlock == level.blocks.get(4)) {
				
		    }

		}
		
	}
	
	
	boolean isNumeric(String inputString) {
		return inputString.matches("-?\\d+(.\\d+)?"); // optional sign, digits, optional fraction
	}
	
	/**
	 * Returns every block to the cell it had when the level was parsed, sliding each sprite there
	 * over 0.5 s, and zeroes the move count. Both the HUD button and the popup call it, and it
	 * ends with hidePopup to re-enable input in either case. With moves at 0, hidePopup leaves
	 * undo and reset disabled.
	 */
	public void ResetCallBack(Object sender)
	{		
	    
		GameManager.playSoundEffect(R.raw.menuclick);
		currAnimatingBlockNo = 0;
		levelComplete = false;
		isTouchBlock = false;
		touchBlock = null;
		
		for (int i=0; i < level.blocks.size(); i++) {
			Block block = level.blocks.get(i);
			block.indexX = block.orig_indexX;
			block.indexY = block.orig_indexY;
			block.x = block.indexX*Constants.cellW + Constants.offsetX;
			block.y = block.indexY*Constants.cellH + Constants.offsetY;
			block.spr.runAction(CCMoveTo.action(0.5f,CGPoint.ccp(block.x + block.blockW/2,size.height - (block.y+block.blockH/2))));
		}
		level.moves = 0;
		
		resetBtn.setIsEnabled(false);
		undoBtn.setIsEnabled(false);
		
			// Restarts the level-1 hint from its first step, since the blocks are back at their
			// start cells.
			if(GameManager.CurrentLevel == 1) {
				removeIndicator();
				addIndicator();
			}		
	
		hidePopup();
	}
	
	/**
	 * Plays the click and switches to the main menu.
	 */
	public void HomeCallBack(Object sender)
	{
		GameManager.playSoundEffect(R.raw.menuclick);
		GameManager.switchState(Constants.STATE_MAIN_MENU);
		
	}
	
	/**
	 * Pops the last move record and sends its block back to the stored cell over 0.1 s,
	 * subtracting the same cell distance that ccTouchesEnded added. Example: a block dragged from
	 * column 1 to column 3 added 2, so undoing it lowers moves by 2. When moves reaches zero, both
	 * buttons are disabled again.
	 */
	public void UndoCallBack(Object sender) {
		
	    if(level.moves > 0 && movesArray.size()!= 0){
	    	GameManager.playSoundEffect(R.raw.menuclick);
		    ArrayList topData = (ArrayList)(movesArray.get(movesArray.size()-1));
		    if(topData != null){
		    	Block touchedBlock = (Block)(topData.get(0));
		    	int prevIndexX = touchedBlock.indexX;
		    	int prevIndexY = touchedBlock.indexY;
		    	touchedBlock.indexX = (Integer)(topData.get(1));
		    	touchedBlock.indexY = (Integer)(topData.get(2));
		    	touchedBlock.x = touchedBlock.indexX*Constants.cellW + Constants.offsetX;
		    	touchedBlock.y = touchedBlock.indexY*Constants.cellH + Constants.offsetY;
		    	
		    	CGPoint newpos = CGPoint.make(touchedBlock.x + touchedBlock.blockW/2, size.height-( touchedBlock.y + touchedBlock.blockH/2));
				touchedBlock.spr.runAction(CCMoveTo.action(0.10f, newpos));
				if(touchedBlock.indexX != prevIndexX || touchedBlock.indexY != prevIndexY){
					int totolmovediff = Math.abs(touchedBlock.indexX - prevIndexX) + Math.abs(touchedBlock.indexY - prevIndexY);
					level.moves -= totolmovediff;

					if(level.moves == 0){
						resetBtn.setIsEnabled(false);
						undoBtn.setIsEnabled(false);
					}
				}
		    	// The entry is popped even when the block already sits at its stored cell.
		    	movesArray.remove(movesArray.size()-1);
		    	
		    }
	    }
	}
	
	/**
	 * Returns to whatever state GameManager recorded as the previous one.
	 */
	public void BackCallBack(Object sender)
	{
		GameManager.playSoundEffect(R.raw.menuclick);
		GameManager.switchState(GameManager.prev_state);
	}
	

	public void ReadLevelData() {

	}

	

	/**
	 * Empties and drops the level string list when it exists.
	 */
	public void dealloc() {
		if (levelsData != null) {
			levelsData.clear();
			levelsData = null;
		}

	}

	
	/**
	 * Grabs a block only when none is held, and shows the held block at half opacity while it is
	 * dragged. The previous finger position is recorded even when no block is hit. The method
	 * always returns true.
	 */
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		CGPoint location = CGPoint.make(event.getX(), event.getY());
		
		if(secthinking>0)secthinking =0;
    	if(!isTouchBlock){
	        identifyTouchBlock(location.x, location.y);
	        if(isTouchBlock){
	        	touchBlock.spr.setOpacity(128);
	        }
			prevX = (int)location.x;
	        prevY = (int)location.y;
    	}
    	
        return true;
    }    
    
	/**
	 * Moves the held block by the finger delta along its own axis only. isCollideWithOtherBlocks
	 * must run before the delta is applied, because it shrinks diffX or diffY so the leading edge
	 * stops at the first block or wall in the way. Block x and y use the same downward axis as
	 * touches, so only the sprite position needs flipping.
	 */
	@Override
    public boolean ccTouchesMoved(MotionEvent event) {
		CGPoint location = CGPoint.make(event.getX(), event.getY());
		if(secthinking>0)secthinking =0;
    	if(!levelComplete && isTouchBlock){
    		diffX = (int)(location.x - prevX);
    		diffY = (int)(location.y - prevY);		
    		
    		Log.e("Diffx", ""+diffX);
    		Log.e("Diffy", ""+diffY);
    		isCollideWithOtherBlocks();
    		if(touchBlock.orientation == Constants.HORIZONTAL) {
    			touchBlock.x += diffX;    			
    		}
    		else if(touchBlock.orientation == Constants.VERTICAL){
    			touchBlock.y +=diffY;    			
    		}
    		prevX = (int)location.x;
    		prevY = (int)location.y;  		
    		touchBlock.spr.setPosition(touchBlock.x + touchBlock.blockW/2, size.height-( touchBlock.y + touchBlock.blockH/2));    		
        }
    	
        return true;
    }
	
    /**
     * Snaps the held block to the nearest cell on its axis. If its cell changed, it pushes an undo
     * record and adds the number of cells moved to level.moves. A type-1 block whose right edge
     * reaches 310, the same x used for the right wall in isCollideWithOtherBlocks, wins the level.
     */
    @Override
    public boolean ccTouchesEnded(MotionEvent event) {
    	if(secthinking>0)secthinking =0;
    	if(!levelComplete && isTouchBlock){      		
    		touchBlock.spr.setOpacity(255);
    		int prevIndexX = touchBlock.indexX;
    		int prevIndexY = touchBlock.indexY;
    		moveTouchBlockToNearPoint();
    		touchBlock.spr.setPosition(touchBlock.x + touchBlock.blockW/2, size.height-( touchBlock.y + touchBlock.blockH/2));
    		if(touchBlock.indexX != prevIndexX || touchBlock.indexY != prevIndexY){
    			GameManager.playSoundEffect(R.raw.blockroll);
				ArrayList movesData = new ArrayList();
				movesData.add(touchBlock);
				movesData.add(prevIndexX);
				movesData.add(prevIndexY);
				movesArray.add(movesData);        		
				int totolmovediff = Math.abs(touchBlock.indexX - prevIndexX) + Math.abs(touchBlock.indexY - prevIndexY);
        		level.moves += totolmovediff;
        		resetBtn.setIsEnabled(true);
        		undoBtn.setIsEnabled(true);
        	}       		
    		if((touchBlock.type == 1) && (touchBlock.x + touchBlock.blockW >= 310))
    		{
    			gameOver = true;
    			
    			// Stored progress only rises, so replaying an earlier level leaves it unchanged.
    			if(GameManager.CurrentLevel > clearedLevel) {
    				GameManager.setGameDataInt(GameManager.getConcatName(GameManager.gameMode,
    						GameManager.difficultyMode) + Constants.GDS_PASSED_LEVELS, GameManager.CurrentLevel);
    				clearedLevel = GameManager.CurrentLevel;
    			}
    			
    			GameManager.playSoundEffect(R.raw.game_win);
    			levelComplete = true;
				if (GameManager.CurrentLevel == 1) {
					removeIndicator();
				}
				// msg_id is set before the slide so that the popup opened by the callback shows
				// the level-complete layout.
				msg_id = Constants.MSG_GAME_LEVEL_COMPLETED;
				// The block slides just past the right edge of the window over 0.2 s at its
				// current height, and then showPopup runs.
				touchBlock.spr.runAction(CCSequence.actions(
						CCMoveTo.action(0.20f,CGPoint.ccp((size.width + touchBlock.spr.getContentSize().width/2), touchBlock.spr.getPosition().y)),CCCallFunc.action(this,"showPopup")));
    		}
    		
    		// The grab is released even after a win, so the next touch starts a new grab.
    		// levelComplete then stops any dragging.
    		isTouchBlock = false; 
    	}
    	    	
    	return true;
    }


	/**
	 * Scrolls the whole layer one window width to the left over one second and marks the level
	 * complete.
	 */
	public void animComplete() {
		runAction(CCMoveBy.action(1.0f,CGPoint.ccp(-CCDirector.sharedDirector().winSize().width, 0)));
		levelComplete = true;
	}
    
    /**
     * Scans every column for a horizontal block, or every row for a vertical one, and keeps the
     * one whose edge is closest to the block's pixel position. The strict comparison keeps the
     * lower index on a tie. Example: with 50-pixel cells, an x 20 past one column's edge and 30
     * short of the next snaps back to the first. Only the index on the block's own axis changes.
     */
    public void moveTouchBlockToNearPoint()
    {
    	int min = 1000;
    	int closestI = 0;
    	int closestJ = 0;
    	int i, j;
    	if (touchBlock.orientation == Constants.HORIZONTAL) {
    		for (i = 0; i < Constants.gridW; i++) {
	    		int checkX = i * Constants.cellW + Constants.offsetX;
	    		if (min > Math.abs(touchBlock.x - checkX)) {
	    			min = Math.abs(touchBlock.x - checkX);
	    			closestI = i;
	    		}
	    	}
	    	touchBlock.x = closestI * Constants.cellW + Constants.offsetX;
	    	touchBlock.indexX = closestI;
    	} else {
    		for (j = 0; j < Constants.gridH; j++) {
    			int checkY = j * Constants.cellH + Constants.offsetY;
    			if (min > Math.abs(touchBlock.y - checkY)) {
    				min = Math.abs(touchBlock.y - checkY);
    				closestJ = j;
    			}
    		}
    		touchBlock.y = closestJ * Constants.cellH + Constants.offsetY;
    		touchBlock.indexY = closestJ;
    	}
    }
    
    /**
     * Converts the touch to GL coordinates because sprite bounding boxes use them, then takes the
     * first block in list order that contains the point. On level 1, a hit on any block other than
     * currentIndicatorBlockID ends the search with nothing grabbed.
     */
    public void identifyTouchBlock(float tx, float ty)
    {
    	isTouchBlock = false;
    	for (int i=0; i < level.blocks.size(); i++) {
    		Block block = level.blocks.get(i);
    		if (CGRect.containsPoint(block.spr.getBoundingBox(), CCDirector.sharedDirector().convertToGL(CGPoint.make(tx, ty))) == true) {
    			if( GameManager.CurrentLevel == 1)
				{
					if(currentIndicatorBlockID == i)
					{
						isTouchBlock = true;
						Log.e("Touch", ""+isTouchBlock);
						touchBlock = block;
					}
				}
				else
				{
					isTouchBlock = true;
					Log.e("Touch", ""+isTouchBlock);
					touchBlock = block;						
				}        				
    			break;
    		}
    	}
    }
    
    /**
     * For each other block, casts a segment from the held block's leading edge over the pending
     * delta and tests it against that block's facing edge. On a crossing the delta is cut so the
     * edge stops there; only when that test misses is the board wall on that side tested. The cut
     * uses min or max, so the delta only shrinks and block order does not matter. Example: moving
     * right by 30 with the right edge at 200 and a block starting at 210 gives a crossing at 210,
     * so diffX becomes 10.
     */
    public void isCollideWithOtherBlocks()
    { 
    	int mapw = 310;
    	int maph = 372;
    	
    	for (int i=0; i < level.blocks.size(); i++) {
    		Block block = level.blocks.get(i);
    		if (block != touchBlock) {
    			
    			if ((touchBlock.orientation == Constants.HORIZONTAL) && (diffX > 0)) {
	    			// The ray runs along the held block's top line. The other block's edge ends
	    			// one pixel short of its bottom, so a block in the row above, whose edge would
	    			// otherwise end exactly on that line, is not counted as a hit.
	    			checkLineCollision(touchBlock.x + touchBlock.blockW, touchBlock.y, touchBlock.x + touchBlock.blockW + diffX, touchBlock.y,
	    			                   block.x, block.y, block.x, block.y + block.blockH - 1);
	    			if ((collX != -1) && (collY != -1)) {
	    				diffX = Math.min(diffX, collX - (touchBlock.x + touchBlock.blockW));
	    			} else {
		    			checkLineCollision(touchBlock.x + touchBlock.blockW, touchBlock.y, touchBlock.x + touchBlock.blockW + diffX, touchBlock.y,
							   mapw, Constants.offsetY, mapw, maph + Constants.offsetY);
		    			if ((collX != -1) && (collY != -1)) {
		    				diffX = Math.min(diffX, collX - (touchBlock.x + touchBlock.blockW));
		    			}
	    			}
    			} else if (touchBlock.orientation == Constants.HORIZONTAL && (diffX < 0)) {
    				checkLineCollision(touchBlock.x, touchBlock.y, touchBlock.x + diffX, touchBlock.y,
							   block.x + block.blockW, block.y, block.x + block.blockW, block.y + block.blockH - 1);
	    			if ((collX != -1) && (collY != -1)) {
	    				diffX = Math.max(diffX, collX - touchBlock.x);
	    			} else {
		    			checkLineCollision(touchBlock.x, touchBlock.y, touchBlock.x + diffX, touchBlock.y,
							   Constants.offsetX, Constants.offsetY, Constants.offsetX, maph + Constants.offsetY);
		    			if ((collX != -1) && (collY != -1)) {
		    				diffX = Math.max(diffX, collX - touchBlock.x);
		    			}
		    		}
    			} else if ((touchBlock.orientation == Constants.VERTICAL) && (diffY < 0)) {
    				// A diffY below zero moves up the screen because y grows downward. So the ray
    				// is tested against the other block's bottom edge, then against the top wall
    				// at offsetY.
    				checkLineCollision(touchBlock.x, touchBlock.y, touchBlock.x, touchBlock.y + diffY,
							   block.x, block.y + block.blockH, block.x + block.blockW - 1, block.y + block.blockH);
	    			if ((collX != -1) && (collY != -1)) {
	    				diffY = Math.max(diffY, collY - touchBlock.y);
	    			} else {
		    			checkLineCollision(touchBlock.x, touchBlock.y, touchBlock.x, touchBlock.y + diffY,
							   Constants.offsetX, Constants.offsetY, 320, Constants.offsetY);
		    			if ((collX != -1) && (collY != -1)) {
		    				diffY = Math.max(diffY, collY - touchBlock.y);
		    			}
		    		}
    			} else if ((touchBlock.orientation == Constants.VERTICAL) && (diffY > 0)) {
    				checkLineCollision(touchBlock.x, touchBlock.y + touchBlock.blockH, touchBlock.x, touchBlock.y + touchBlock.blockH + diffY,
							   block.x, block.y, block.x + block.blockW - 1, block.y);
	    			if ((collX != -1) && (collY != -1)) {
	    				diffY = Math.min(diffY, collY - (touchBlock.y + touchBlock.blockH));
	    			} else {
		    			checkLineCollision(touchBlock.x, touchBlock.y + touchBlock.blockH, touchBlock.x, touchBlock.y + touchBlock.blockH + diffY,
							   Constants.offsetX, maph, 320, maph);
		    			if ((collX != -1) && (collY != -1)) {
		    				diffY = Math.min(diffY, collY - (touchBlock.y + touchBlock.blockH));
		    			}
		    		}
    			}
    		}
    	}
    }
    
    // Segment intersection test; sets collX/collY to the crossing point, or -1 if none
    public void checkLineCollision(int x1,int y1, int x2, int y2, int x3, int y3, int x4, int y4) {
    	
    	// Solves for both segments' parametric positions mua and mub. A zero denominator, as for
    	// parallel or collinear segments, reports no crossing. Example: ray (200,100)-(230,100)
    	// against edge (210,100)-(210,149) gives denom 1470, mua 490/1470 = 1/3 and mub 0, so the
    	// crossing is (210,100).
    	double denom, numer_a, numer_b, mua, mub;
    	collX = -1;
    	collY = -1;
    	denom  = (y4-y3) * (x2-x1) - (x4-x3) * (y2-y1);
    	numer_a = (x4-x3) * (y1-y3) - (y4-y3) * (x1-x3);
    	numer_b = (x2-x1) * (y1-y3) - (y2-y1) * (x1-x3);    	
    	if(denom != 0) {
    		mua = numer_a/denom;
    		mub = numer_b/denom;
    		if((mua>=0 && mua <=1) && (mub >= 0 && mub <=1)) {
    			// The crossing point is truncated to int.
    			collX = (int)(x1 + (x2-x1)*mua);
    			collY = (int)(y1 + (y2-y1)*mua);
    		}
    	}
    }
    
    // Pause button clicked - Display popup
    private int msg_id;
    /**
     * Set by popup buttons so later taps are ignored until hidePopup clears it. showPopup,
     * showPrevLevel and showNextLevel return early while it is set.
     */
    private boolean isPressed;    
	/**
	 * Opens the popup in its paused layout.
	 */
	public void onPause(Object sender)
	{
		msg_id = Constants.MSG_GAME_PAUSED;		
		GameManager.playSoundEffect(R.raw.menuclick);
		showPopup();					
	}
	
	/**
	 * Replaces any open popup, disables touches and every HUD button so the board cannot change
	 * underneath, and adds the popup at z 11 above everything else. msg_id picks the layout. Level
	 * complete shows reset, home and next in one row. Any other value shows resume and reset
	 * stacked, with a row of previous, home and next placed between them.
	 */
	public void showPopup()
	{
		if(isPressed)
			return;
		
		if(popupLayer != null)
		{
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
		CCMenuItemImage btn_home = CCMenuItemImage.item("popup_home.png", "popup_home.png", this, "showLevels");
		CCSprite bg = CCSprite.sprite("popup_bg.png");
		bg.setPosition(CGPoint.ccp(size.width/2, size.height/2));
		popupLayer.addChild(bg);
		CCLabel msgLabel = CCLabel.makeLabel("", CGSize.make(size.width, 25), 
				CCLabel.TextAlignment.CENTER,Constants.TEXT_FONT,20f);
		msgLabel.setColor(ccColor3B.ccc3(244,221,192));
		popupLayer.addChild(msgLabel);
		msgLabel.setPosition(CGPoint.ccp(160,290));
 
		if(msg_id == Constants.MSG_GAME_LEVEL_COMPLETED)
		{
			msgLabel.setString("Level Completed");
			CCSprite spCrown = CCSprite.sprite("popup_crown.png");
			spCrown.setPosition(CGPoint.ccp(size.width/2, 375));
			popupLayer.addChild(spCrown);
			
			CCMenu menu = CCMenu.menu(btn_reset, btn_menu, btn_next_level);
			menu.alignItemsHorizontally(18);
			menu.setPosition(CGPoint.ccp(size.width/2, size.height/2-40));
			popupLayer.addChild(menu);
			
		}
		else
		{
			CCMenu menu = CCMenu.menu(btn_resume, btn_reset);
			// Both menus share one centre, so the 108-pixel vertical gap leaves room for the
			// horizontal row between resume and reset.
			menu.alignItemsVertically(108);
			
			CCMenu menu1 = CCMenu.menu(btn_prev_level, btn_menu , btn_next_level);
			menu1.alignItemsHorizontally(18);
			
			menu.setPosition(CGPoint.ccp(size.width/2, size.height/2+17));
			menu1.setPosition(CGPoint.ccp(size.width/2, size.height/2+17));
			
			
			popupLayer.addChild(menu);
			popupLayer.addChild(menu1);
			
		}
		
		addChild(popupLayer,11);
			
	}
	
	/**
	 * Steps back one level within the allowed page range and reloads the board in place,
	 * recomputing the current page from the new level.
	 */
	public void showPrevLevel(Object sender)
	{
		if(isPressed)	// Ignore double clicks
			return;
		
		GameManager.playSoundEffect(R.raw.prev);
		GameManager.CurrentLevel--;
		// 20 levels per page; the lowest level allowed is the first one on startPageNumber, so
		// page 2 gives 21. Going below it undoes the decrement and opens the level list.
		if (GameManager.CurrentLevel < (GameManager.startPageNumber-1)*Constants.NO_OF_LEVELS_PER_SCREEN+1) {
			GameManager.CurrentLevel++;
			isPressed = true;
			GameManager.switchState(Constants.STATE_LEVEL);
		} else {
			isPressed = true;
			// Example: level 40 gives 39 / 20 + 1 = page 2.
			GameManager.currentPageNumber = (GameManager.CurrentLevel-1)/Constants.NO_OF_LEVELS_PER_SCREEN + 1;
			initializeLevel();
			currAnimatingBlockNo = 0;
			AnimateAndPlaceBlocks();
			hidePopup();
		}
		
		// The level-1 hint is restarted after either branch.
		if(GameManager.CurrentLevel == 1)
		{	
			removeIndicator();
			addIndicator();
		}
	}
	
	/**
	 * Moves on only from a level that has already been passed. Otherwise it goes to the main menu
	 * from the last level, or to the level list from any other level. Example: with clearedLevel
	 * 5, level 5 advances to 6, while level 6 opens the level list.
	 */
	public void showNextLevel(Object sender)
	{
		
		if(isPressed)	// Ignore double clicks
			return;
		
		GameManager.playSoundEffect(R.raw.next);
		if (GameManager.CurrentLevel <= clearedLevel) {
			// The hint belongs to level 1 only, so it is removed before leaving that level.
			if (GameManager.CurrentLevel == 1) {
				removeIndicator();
			}
			GameManager.CurrentLevel++;
			// Capped at the last level of endPageNumber, so page 3 gives 60. Past it, the game
			// returns to the main menu.
			if (GameManager.CurrentLevel > GameManager.endPageNumber*Constants.NO_OF_LEVELS_PER_SCREEN) {
				GameManager.CurrentLevel = GameManager.endPageNumber*Constants.NO_OF_LEVELS_PER_SCREEN;
				isPressed = true;
				GameManager.switchState(Constants.STATE_MAIN_MENU);
			} else {			
				isPressed = true;
				initializeLevel();
				currAnimatingBlockNo = 0;
				AnimateAndPlaceBlocks();
				hidePopup();
			}
		} else if (GameManager.CurrentLevel == GameManager.TotalLevels) {
			isPressed = true;
			GameManager.switchState(Constants.STATE_MAIN_MENU);
		} else {
			isPressed = true;
			GameManager.switchState(Constants.STATE_LEVEL);
		}
	}
	
	/**
	 * Re-enables input and the HUD; undo and reset come back only when there is a move to undo.
	 * The level label is refreshed only when a popup was actually removed, which covers level
	 * changes made from the popup. Clearing isPressed lets the buttons respond again.
	 */
	public void hidePopup()
	{
		setIsTouchEnabled(true);
		sound_item.setIsEnabled(true);
		mitem_pausemenu.setIsEnabled(true);
		if (level.moves > 0 && movesArray.size() > 0) {
			undo.setIsEnabled(true);
			reset.setIsEnabled(true);
		}
		msg_id = Constants.MSG_GAME_NONE;
		
		if(popupLayer != null) {
			removeChild(popupLayer, true);
			popupLayer = null;
			lblLevelInfo.setString(GameManager.CurrentLevel+"");
		}
		
		isPressed = false;
	}
	
	/**
	 * isPressed is set and then cleared at once by hidePopup, so the only effect is that the popup
	 * closes.
	 */
	public void resume(Object sender)
	{
		isPressed = true;
		GameManager.playSoundEffect(R.raw.menuclick);		
		hidePopup();				
	}
	
	/**
	 * Leaves the level with isPressed still set, so further popup taps are ignored while the state
	 * switches.
	 */
	public void showMenu(Object sender)
	{
		isPressed = true;
		GameManager.playSoundEffect(R.raw.menuclick);	
		GameManager.switchState(Constants.STATE_MAIN_MENU);
	}
	
	/**
	 * Stores (game_level - 1) / levels per page before switching to the level list. For game_level
	 * 25 at 20 per page, that is 1.
	 */
	public void showLevels(Object sender)
	{
		isPressed = true;
		GameManager.playSoundEffect(R.raw.menuclick);		
		GameManager.currentPageNumber = (GameManager.game_level-1)/Constants.NO_OF_LEVELS_PER_SCREEN;
		GameManager.switchState(Constants.STATE_LEVEL);
	}
	
}
