/*
 * Shows the header image centred over a CommonLayer for a fixed delay, then switches to the splash
 * state.
 */
package com.quarozo.getout;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class LogoScreen extends CCLayer {
	
	/**
	 * Delay in seconds before GoToMenuLayer runs.
	 */
	private static float timeInSplashScreen = 3;

	public static CCScene scene() {
		CCScene scene = CCScene.node();
		CCLayer layer = new LogoScreen();
		scene.addChild(layer);
		return scene;
	}

	protected LogoScreen() {
		CGSize s = CCDirector.sharedDirector().winSize();
		addChild(new CommonLayer());

		CCSprite title = CCSprite.sprite("header.png");
		title.setPosition(CGPoint.make(s.width / 2, s.height / 2));
		addChild(title, 0);
		
		// let schedule help us track time
		schedule("GoToMenuLayer", timeInSplashScreen);
	}

	public void GoToMenuLayer(float dt){
		// unregister this schedule and move ahead
		unschedule("GoToMenuLayer");
		GameManager.switchState(Constants.STATE_SPLASH);
	}

	/**
	 * Stops any pending timer so GoToMenuLayer cannot fire after the layer leaves the scene, and
	 * releases the layer's children.
	 */
	@Override
	public void onExit() {
		super.onExit();
		unscheduleAllSelectors();
		this.removeAllChildren(true);
	}

}
