/*
 * Builds the main menu: a play button leading to mode selection, an exit button that ends the
 * director and the process, and a sound toggle whose image tracks GameManager.bSound.
 */
package com.quarozo.getout;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class MenuScreen extends CCLayer{
	CCMenuItemImage sound;
	public static CCScene scene() {
		CCScene scene = CCScene.node();
		CCLayer layer = new MenuScreen();
		scene.addChild(layer);
		return scene;
	}

	protected MenuScreen() {

		setIsTouchEnabled(true);
		addChild(new CommonLayer());
		
		CGSize size = CCDirector.sharedDirector().winSize();
				
		CCSprite spHeader = CCSprite.sprite("unblockthemall.png");
		spHeader.setPosition(CGPoint.ccp(size.width/2, 420));
		addChild(spHeader);
		
		CCSprite spTstore = CCSprite.sprite("koreaFlag.png");
		// The position is the flag's centre, so subtracting half its size puts its top-right
		// corner at the sound-menu offsets from the screen's top-right.
		spTstore.setPosition(CGPoint.ccp(size.width - Constants.SOUND_MENU_OFFSET_X_RIGHT_TOP_POSITION - ((spTstore.getContentSize().width)/2), size.height - Constants.SOUND_MENU_OFFSET_Y_RIGHT_TOP_POSITION  - ((spTstore.getContentSize().height)/2)));
		addChild(spTstore);

		CCMenuItem start = CCMenuItemImage.item("play.png",
				"playhover.png", this, "onStart");
		CCMenu menuOption1 = CCMenu.menu(start);
		menuOption1.alignItemsVertically(22);
		menuOption1.setPosition(CGPoint.ccp(163,273));
		addChild(menuOption1);
		
		sound = CCMenuItemImage.item("menu_soundon.png",
				"menu_soundoff.png", this, "onSound");
		CCMenuItem exit = CCMenuItemImage.item("exit.png", "exithover.png",
				this, "onExit");
		
		// Exit and sound sit side by side, 74 points apart, centred at (163, 137).
		CCMenu menuOption2 = CCMenu.menu(exit, sound);
		menuOption2.alignItemsHorizontally(74);
		menuOption2.setPosition(CGPoint.ccp(163, 137));
		addChild(menuOption2);
		
		// The normal image follows the current setting, so the toggle shows the right state when
		// the menu opens with sound already off.
		if(GameManager.bSound)
			sound.setNormalImage(CCSprite.sprite("menu_soundon.png"));
		else
			sound.setNormalImage(CCSprite.sprite("menu_soundoff.png"));
	}

	public void onStart(Object sender) {
		GameManager.playSoundEffect(R.raw.menuclick);
		GameManager.switchState(Constants.STATE_MODE);
	}

	public void onHelp(Object sender) {
		GameManager.playSoundEffect(R.raw.menuclick);
		GameManager.switchState(Constants.STATE_HELP);
	}

	/**
	 * Turning sound on also restarts the background music; turning it off stops it.
	 */
	public void onSound(Object sender) {
		if(!GameManager.bSound)
		{
			GameManager.bSound = true;
			GameManager.playMusic(R.raw.music);
			sound.setNormalImage(CCSprite.sprite("menu_soundon.png"));
		}
		else
		{
			GameManager.bSound = false;
			GameManager.stopMusic();
			sound.setNormalImage(CCSprite.sprite("menu_soundoff.png"));
		}
	}

	/**
	 * The sender argument sets this apart from the node's no-argument onExit lifecycle call; it
	 * ends the director, then ends the process with System.exit(0).
	 */
	public void onExit(Object sender) {
		GameManager.playSoundEffect(R.raw.menuclick);
		CCDirector.sharedDirector().end();
		System.exit(0);
	}
}
