/*
 * Builds a level picker whose level buttons all live in one menu that pages up and down, one
 * screen height per page. The constructor reads the cleared-level count for the current mode and
 * difficulty, builds the page in GameManager.currentPageNumber, and offsets the menu so that page
 * is on screen. The up and down buttons call CallBack or CallNext. These append the next page's
 * items one screen higher or lower and slide the menu one screen with an elastic ease, then
 * EnableLeftRightButtons drops the items of the page left behind. Tapping an unlocked item stores
 * its one-based number and switches to the in-game state.
 */
package com.quarozo.getout;

import java.util.ArrayList;

import org.cocos2d.actions.ease.CCEaseElasticInOut;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class LevelSelectionScreen_VerticalMove extends CCLayer {

	CGSize winSize;

	/**
	 * Set once a level or the back button has switched state, so later taps on this layer do
	 * nothing.
	 */
	boolean isPressed = false;

	/**
	 * Exclusive upper index of the levels built by the latest AddLevels call, capped at
	 * GameManager.TotalLevels.
	 */
	int no_of_levels_display_current_screen = 0;

	/**
	 * Number of levels passed in this mode and difficulty; zero-based indexes up to and including
	 * it are playable.
	 */
	int clearedLevel = 0;

	int childControl = 0;
	int totalPage = 0;

	/**
	 * True from the start of a page slide until EnableLeftRightButtons runs, so a second CallBack
	 * or CallNext is ignored mid-slide.
	 */
	boolean inMotion = false;
	float moveSpeed = 1.5f;
	int moveDirFlag = 0;
	float speedIncr = 0.3f;

	CGSize size;
	CCMenuItemImage sound;

	/**
	 * Level items now in the menu, in the order they were added, so items of older pages sit at
	 * the front.
	 */
	ArrayList<CCMenuItem> levels;
	CCMenu menu;

	protected LevelSelectionScreen_VerticalMove() {
		GameManager.game_level = 0;
		size = CCDirector.sharedDirector().winSize();

		setIsTouchEnabled(true);
		CCSprite bgSprite = CCSprite.sprite("bg.png");
		bgSprite.setPosition(CGPoint.ccp(size.width / 2, size.height / 2));
		// The pre-increment and then the post-increment give the background tag 1 and leave
		// childControl at 2.
		childControl++;
		addChild(bgSprite, 0, childControl++);

		CCSprite upperBorderSprite = CCSprite.sprite("border.png");
		upperBorderSprite.setPosition(CGPoint.ccp(size.width / 2, size.height
				- (45)));
		addChild(upperBorderSprite, 2, 0);

		CCSprite bottomBorderSprite = CCSprite.sprite("border.png");
		bottomBorderSprite.setPosition(CGPoint.ccp(size.width / 2, 45));
		addChild(bottomBorderSprite, 2, 0);

		sound = CCMenuItemImage.item("soundon.png", "soundoff.png", this,
				"sound_item_clicked");
		CCMenu soundMenu = CCMenu.menu(sound);
		soundMenu.setPosition(CGPoint.ccp(size.width - Constants.SOUND_MENU_OFFSET_X_RIGHT_TOP_POSITION
				- 5, size.height
				- Constants.SOUND_MENU_OFFSET_Y_RIGHT_TOP_POSITION - 5));
		addChild(soundMenu, 3);

		CCMenuItemImage mitem_back = CCMenuItemImage.item("helpback.png",
				"helpback.png", this, "onBack");
		CCMenu menuBack = CCMenu.menu(mitem_back);
		menuBack.setPosition(CGPoint.ccp(
				20, size.height
						- Constants.SOUND_MENU_OFFSET_Y_RIGHT_TOP_POSITION - 5));
		addChild(menuBack, 3);

		AddSoundButton();

		// Initialize Level
		totalPage = GameManager.TotalLevels / Constants.NO_OF_LEVELS_PER_SCREEN;
		// Rounds totalPage up: with 100 levels and 30 per screen, 100 / 30 gives 3, and 3 * 30 is
		// 90, not 100, so a fourth page is counted.
		if (totalPage * Constants.NO_OF_LEVELS_PER_SCREEN != GameManager.TotalLevels)
			totalPage++;

		// Read under a key built from the current mode and difficulty plus the passed-levels
		// suffix.
		clearedLevel = GameManager
				.getGameDataInt(GameManager
						.getConcatName(
								GameManager.gameMode,
								GameManager.difficultyMode)
						+ Constants.GDS_PASSED_LEVELS);

		levels = new ArrayList<CCMenuItem>();
		menu = CCMenu.menu();
		AddLevels(GameManager.currentPageNumber, 0);

		addChild(menu, 1, 104);

		// AddLevels draws each later page one screen height lower, so raising the menu by (page -
		// 1) screen heights brings the current page into view; on page 3 of a 480-high screen the
		// menu sits at y 960.
		menu.setPosition(CGPoint.ccp(0, (GameManager.currentPageNumber - 1)
				* size.height));

		// The paging buttons are added only when there is more than one page;
		// DisableLeftRightButtons and EnableLeftRightButtons find them by tags 102 and 103.
		if (GameManager.endPageNumber > GameManager.startPageNumber) {
			BackButton();
			NextButton();

		}
	}

	public static CCScene scene() {
		CCScene scene = CCScene.node();
		CCLayer layer = new LevelSelectionScreen_VerticalMove();
		scene.addChild(layer);
		return scene;
	}

	/**
	 * isPressed keeps repeated taps from issuing more state switches.
	 */
	public void onBack(Object sender) {
		if (!isPressed) {

			GameManager.switchState(Constants.STATE_DIFFICULTY);
			isPressed = true;
		}
	}

	public void AddSoundButton() {
		if (GameManager.bSound)
			sound.setNormalImage(CCSprite.sprite("soundon.png"));
		else
			sound.setNormalImage(CCSprite.sprite("soundoff.png"));
	}

	public void sound_item_clicked(Object sender) {

		if (!GameManager.bSound) {
			GameManager.bSound = true;
			sound.setNormalImage(CCSprite.sprite("soundon.png"));
		} else {
			GameManager.bSound = false;
			GameManager.stopMusic();
			sound.setNormalImage(CCSprite.sprite("soundoff.png"));
		}
	}

	/**
	 * Each item's user data is its zero-based index, so level 0 becomes CurrentLevel 1; locked
	 * items also route here and the clearedLevel check turns them away.
	 */
	public void CallLevel(Object sender) {
		if (!isPressed) {
			CCNode node = (CCNode) sender;
			int lvl = (Integer) node.getUserData();

			// only unlocked levels can be started
			if (lvl <= clearedLevel) {
				GameManager.CurrentLevel = lvl + 1;
				GameManager.stopMusic();

				GameManager.switchState(Constants.STATE_INGAME);
				isPressed = true;
				moveDirFlag = 0;
				moveSpeed = 1.5f;

			}

		}
	}

	public void BackButton() {
		CCSprite spBack = CCSprite.sprite("up.png");
		CCSprite spBackHover = CCSprite.sprite("up.png");
		CCMenuItem itemBack = CCMenuItemSprite.item(spBack, spBackHover, this,
				"CallBack");
		// Offset from the menu's position by half a screen height less the 45-point inset used for
		// the top border.
		itemBack.setPosition(CGPoint.ccp(0,
				(size.getHeight() / 2) - (45)));
		CCMenu menu1 = CCMenu.menu(itemBack);
		addChild(menu1, 6, 102);

		// Starts hidden on the first page; EnableLeftRightButtons shows it again after a slide.
		if (GameManager.currentPageNumber <= GameManager.startPageNumber) {
			menu1.setVisible(false);
		}
	}

	/**
	 * The previous page is built before the slide, so it already sits one screen above when the
	 * menu moves down a screen height over 1.5 seconds; the trailing CCCallFunc then restores the
	 * buttons and prunes the old page.
	 */
	public void CallBack(Object sender) {

		if (!inMotion) {

			GameManager.currentPageNumber--;
			AddLevels(GameManager.currentPageNumber, -1);
			DisableLeftRightButtons();

			CCMenu allmenu = (CCMenu) this.getChildByTag(104);
			allmenu.runAction(CCSequence
					.actions(CCEaseElasticInOut.action(CCMoveBy.action(1.5f,
							CGPoint.ccp(0, -size.getHeight())), 1.5f),
							CCCallFunc.action(this, "EnableLeftRightButtons")));

		}
	}

	public void NextButton() {
		CCSprite spNext = CCSprite.sprite("down.png");
		CCSprite spNextHover = CCSprite.sprite("down.png");
		CCMenuItem itemNext = CCMenuItemSprite.item(spNext, spNextHover, this,
				"CallNext");
		itemNext.setPosition(CGPoint.ccp(0,
				-(size.getHeight() / 2) + (45)));
		CCMenu menu1 = CCMenu.menu(itemNext);
		addChild(menu1, 6, 103);

		if (GameManager.currentPageNumber >= GameManager.endPageNumber) {
			menu1.setVisible(false);
		}
	}

	/**
	 * Mirror of CallBack: the next page is drawn one screen lower and the menu moves up a screen
	 * height to bring it in.
	 */
	public void CallNext(Object sender) {
		if (!inMotion) {

			GameManager.currentPageNumber++;
			AddLevels(GameManager.currentPageNumber, -1);
			DisableLeftRightButtons();

			CCMenu allmenu = (CCMenu) this.getChildByTag(104);
			allmenu.runAction(CCSequence
					.actions(CCEaseElasticInOut.action(CCMoveBy.action(1.5f,
							CGPoint.ccp(0, size.getHeight())), 1.5f),
							CCCallFunc.action(this, "EnableLeftRightButtons")));

		}
	}

	/**
	 * Both paging menus stay hidden while the slide runs; only EnableLeftRightButtons clears
	 * inMotion again.
	 */
	public void DisableLeftRightButtons() {

		inMotion = true;
		CCMenu nextmenu = (CCMenu) this.getChildByTag(103);
		nextmenu.setVisible(false);

		CCMenu backmenu = (CCMenu) this.getChildByTag(102);
		backmenu.setVisible(false);

	}

	public void EnableLeftRightButtons() {

		inMotion = false;
		// Each paging button reappears only if a page lies beyond it in that direction.
		if (GameManager.currentPageNumber < GameManager.endPageNumber) {
			CCMenu nextmenu = (CCMenu) this.getChildByTag(103);
			nextmenu.setVisible(true);
		}

		if (GameManager.currentPageNumber > GameManager.startPageNumber) {
			CCMenu backmenu = (CCMenu) this.getChildByTag(102);
			backmenu.setVisible(true);
		}

		// remove items of prev pages
		int totalLevelsInMenu = levels.size();
		// Items are appended in page order, so the oldest sit at the front. Each pass removes
		// index 0 until only the current page's items are left.
		for (int i = 0; i < (totalLevelsInMenu - (no_of_levels_display_current_screen - (GameManager.currentPageNumber - 1) * Constants.NO_OF_LEVELS_PER_SCREEN)); i++) {
			// The loop runs total items minus the current page's size, which is
			// no_of_levels_display_current_screen minus (currentPageNumber - 1) *
			// NO_OF_LEVELS_PER_SCREEN. With 30 per page and 100 levels, going from page 3 to page
			// 4 leaves 30 + 10 items. The current page keeps 100 - 90 = 10, so 30 are removed.
			CCMenuItem temp = levels.get(0);
			menu.removeChild(temp, true);
			levels.remove(0);
		}

	}

	/**
	 * Picks the normal image of an unlocked box: indexes below clearedLevel show the star image,
	 * and the one at clearedLevel, next to play, shows the plain box. With clearedLevel 3, indexes
	 * 0 to 2 get stars and 3 gets levelBox.png.
	 */
	private String getLevelSprite(int level) {
		String sp;
		if ((level + 1) <= clearedLevel)
			sp = "levelOverstar.png";
		else {
			sp = "levelBox.png";
		}

		return sp;
	}

	/**
	 * Appends one page's items to menu and levels and removes nothing; pruning is left to
	 * EnableLeftRightButtons.
	 */
	public void AddLevels(int pageNumber, int pagePosition) {

		childControl = 105;

		// Scaling / spacing x,y with respect to screen
		int spaceBetweenColumns = 5;
		int spaceBetweenRows = 6;

		// Columns are a fifth of the width apart, and rows a sixth of the height less 180; on a
		// 320 by 480 screen that is 64 and 50.
		int spacing_x = ((int) size.width / spaceBetweenColumns);
		int spacing_y = (int) (size.height - 180)
				/ spaceBetweenRows;
		int start_offset_x = 0;

		// Caps the page's end index at the last level, so a partial final page stops at
		// TotalLevels.
		if ((pageNumber * Constants.NO_OF_LEVELS_PER_SCREEN) <= GameManager.TotalLevels)
			no_of_levels_display_current_screen = pageNumber
					* Constants.NO_OF_LEVELS_PER_SCREEN;
		else
			no_of_levels_display_current_screen = GameManager.TotalLevels;

		// Each earlier page pushes the first row one screen height lower, and it starts one row
		// spacing plus 95 points below the top; on page 1 of a 480-high screen that is y 335.
		CGPoint currentDrawPoint = CGPoint
				.make(spacing_x, size.height - ((pageNumber - 1) * size.height)
						- (spacing_y + 0));

		currentDrawPoint.y -= 95;

		int curr_col = 0;

		// The locked sprite is only measured, so each number label can be centred inside its box.
		CCSprite s = CCSprite.sprite("levelBoxLock.png");
		CGSize blockSize = CGSize.make(s.getContentSize().width, s
				.getContentSize().height);

		for (int i = (pageNumber - 1) * Constants.NO_OF_LEVELS_PER_SCREEN; i < no_of_levels_display_current_screen; i++) {
			CCMenuItemImage mnuItemLevel;

			// The column advances before placement, so the first box in a row sits at spacing_x
			// rather than at 0.
			curr_col++;
			// Indexes beyond clearedLevel get the locked image and tag 0; the rest get tag 1 and a
			// pressed image.
			if (i > clearedLevel) {
				mnuItemLevel = CCMenuItemImage.item("levelBoxLock.png",
						"levelBoxLock.png", this, "CallLevel");
				mnuItemLevel.setUserData(i);
				mnuItemLevel.setTag(0);
			} else {
				mnuItemLevel = CCMenuItemImage.item(getLevelSprite(i),
						"levelBoxp.png", this, "CallLevel");
				mnuItemLevel.setUserData(i);
				mnuItemLevel.setTag(1);
			}

			levels.add(mnuItemLevel);

			CCLabel lbl = CCLabel.makeLabel("" + (i + 1), Constants.TEXT_FONT, Constants.LEVEL_FONT_SIZE);
			lbl.setPosition(CGPoint.ccp(blockSize.width / 2,
					blockSize.height / 2));
			lbl.setColor(ccColor3B.ccc3(244, 221, 192));
			mnuItemLevel.addChild(lbl, 0, 0);

			currentDrawPoint.x = (curr_col * spacing_x) + start_offset_x;
			mnuItemLevel.setPosition(currentDrawPoint);

			// After a full row the column resets and y drops by one row spacing.
			if (curr_col == Constants.NO_OF_LEVELS_DISPLAY_PER_ROW) {
				curr_col = 0;
				currentDrawPoint.y -= spacing_y;
			}

			menu.addChild(mnuItemLevel);
		}
	}

}
