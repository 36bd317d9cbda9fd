package com.quarozo.getout;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class SplashScreen extends CCLayer {

	// time in seconds
	private static float timeInSplashScreen = 3;
	
	
	public static CCScene scene() {
		CCScene scene = CCScene.node();
		CCLayer layer = new SplashScreen();
		scene.addChild(layer);
		return scene;
	}

	protected SplashScreen() {

		addChild(new CommonLayer());
		CGSize s = CCDirector.sharedDirector().winSize();

		CCSprite title = CCSprite.sprite("header.png");
		title.setPosition(CGPoint.make(s.width / 2, s.height / 2));
		addChild(title, 0);
		
		// let schedule help us track time
		schedule("GoToMenuLayer", timeInSplashScreen);

	}

	/**
	 * This fires once after 3 seconds. Music starts here, before the switch to the main menu.
	 */
	public void GoToMenuLayer(float dt){
		// unregister this schedule and move ahead
		unschedule("GoToMenuLayer");
		GameManager.playMusic(R.raw.music);
		GameManager.switchState(Constants.STATE_MAIN_MENU);
	}

	/**
	 * Dropping pending selectors keeps the timer from switching state after the layer has left.
	 */
	@Override
	public void onExit() {
		super.onExit();
		unscheduleAllSelectors();
		this.removeAllChildren(true);
	}

}
