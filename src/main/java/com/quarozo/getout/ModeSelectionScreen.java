/*
 * Lets the player pick one of three game modes. Each choice stores the mode and its level count in
 * GameManager, plays a click and moves to difficulty selection. A sound toggle sits at top right,
 * and a back button at top left returns to the main menu.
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

public class ModeSelectionScreen extends CCLayer{
	
	/**
	 * Sound toggle whose normal image onSound swaps between the on and off pictures.
	 */
	CCMenuItemImage sound_item;
	CGSize size;

	public static CCScene scene() {
		CCScene scene = CCScene.node();
		CCLayer layer = new ModeSelectionScreen();
		scene.addChild(layer);
		return scene;
	}

	protected ModeSelectionScreen() {
		
		setIsTouchEnabled(true);
		addChild(new CommonLayer());
		
		size = CCDirector.sharedDirector().winSize();		
		
		CCMenuItem oneWay = CCMenuItemImage.item("oneway.png", "onewayhover.png",
				this, "onOneWay");
		CCMenuItem twoWay = CCMenuItemImage.item("twoway.png", "twowayhover.png",
				this, "onTwoWay");
		CCMenuItem threeWay = CCMenuItemImage.item("threeway.png", "threewayhover.png",
				this, "onThreeWay");
		
		
		// The three mode buttons are stacked 15 points apart in a menu centred on the screen.
		CCMenu menu = CCMenu.menu(oneWay, twoWay, threeWay);
		menu.alignItemsVertically(15);
		addChild(menu);
		menu.setPosition(CGPoint.ccp(size.width/2, size.height/2));
		
		AddSoundButton();
		AddHomeButton();
	}

	/**
	 * One-way mode has 2000 levels; level selection divides TotalLevels into pages.
	 */
	public void onOneWay(Object sender) {
		GameManager.gameMode = GameManager.GameMode.OneWay;
		GameManager.TotalLevels = 2000;
		
		GameManager.playSoundEffect(R.raw.menuclick);
		GameManager.switchState(Constants.STATE_DIFFICULTY);
	}

	/**
	 * Two-way mode, like three-way, has 100 levels.
	 */
	public void onTwoWay(Object sender) {
		GameManager.gameMode = GameManager.GameMode.TwoWay;
		GameManager.TotalLevels = 100;
		
		GameManager.playSoundEffect(R.raw.menuclick);
		GameManager.switchState(Constants.STATE_DIFFICULTY);
	}
	
	public void onThreeWay(Object sender) {
		GameManager.gameMode = GameManager.GameMode.ThreeWay;
		GameManager.TotalLevels = 100;
		
		GameManager.playSoundEffect(R.raw.menuclick);
		GameManager.switchState(Constants.STATE_DIFFICULTY);
	}
		
	/**
	 * spSound is only measured: the menu's centre is inset by half the icon size, so the icon's
	 * top-right corner sits at the sound-menu offsets.
	 */
	public void AddSoundButton()
	{
		CCSprite spSound = CCSprite.sprite("ingame_soundon.png");
		sound_item = CCMenuItemImage.item("ingame_soundon.png", "ingame_soundoff.png", this, "onSound");
		CCMenu soundMenu = CCMenu.menu(sound_item);
		soundMenu.setPosition(CGPoint.ccp(size.width - Constants.SOUND_MENU_OFFSET_X_RIGHT_TOP_POSITION - ((spSound.getContentSize().width)/2), size.height - Constants.SOUND_MENU_OFFSET_Y_RIGHT_TOP_POSITION  - ((spSound.getContentSize().height)/2)));
		addChild(soundMenu);
		
		if(GameManager.bSound)
			sound_item.setNormalImage(CCSprite.sprite("ingame_soundon.png"));
		else
			sound_item.setNormalImage(CCSprite.sprite("ingame_soundoff.png"));
	}

	
	/**
	 * Turning sound on restarts the music and turning it off stops it, with the image switched to
	 * match.
	 */
	public void onSound(Object sender) {
		if(!GameManager.bSound)
		{
			GameManager.bSound = true;
			GameManager.playMusic(R.raw.music);
			sound_item.setNormalImage(CCSprite.sprite("ingame_soundon.png"));
		}
		else
		{
			GameManager.bSound = false;
			GameManager.stopMusic();
			sound_item.setNormalImage(CCSprite.sprite("ingame_soundoff.png"));
		}
	}
	
	/**
	 * Mirror of the sound button on the left: the x offset plus half the icon width puts its
	 * top-left corner at the same insets.
	 */
	private void AddHomeButton() {
		
		CCSprite spHome = CCSprite.sprite("back.png");
		CCMenuItemImage home = CCMenuItemImage.item("back.png", "backhover.png",
				this, "onHome");
		CCMenu homeMenu = CCMenu.menu(home);
		homeMenu.setPosition(CGPoint.ccp(Constants.SOUND_MENU_OFFSET_X_RIGHT_TOP_POSITION + ((spHome.getContentSize().width)/2), size.height - Constants.SOUND_MENU_OFFSET_Y_RIGHT_TOP_POSITION  - ((spHome.getContentSize().height)/2)));
		addChild(homeMenu);
	}
	public void onHome(Object sender) {
		GameManager.playSoundEffect(R.raw.menuclick);
		GameManager.switchState(Constants.STATE_MAIN_MENU);		
	}
}
