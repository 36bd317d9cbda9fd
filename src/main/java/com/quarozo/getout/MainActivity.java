/*
 * Builds the engine view into the layout's frame and sets a 320x480 scene size. It then caches the
 * first two modes' sprite sheets and has GameManager load sounds, progress and levels before the
 * logo screen opens.
 */
package com.quarozo.getout;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.opengl.CCGLSurfaceView;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * The launcher: puts the engine's view on screen and opens the logo.
 */
public class MainActivity extends Activity 
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		CCGLSurfaceView glView = new CCGLSurfaceView(this);
		((FrameLayout) findViewById(R.id.layoutMain)).addView(glView);
		CCDirector.sharedDirector().attachInView(glView);
		// Scene points use this 320x480 space, as the tests' taps do.
		CCDirector.sharedDirector().setScreenSize(320, 480);
		CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames("GetOut1/BlocksSheet.plist");
		CCSpriteFrameCache.sharedSpriteFrameCache().addSpriteFrames("GetOut2/BlocksSheet.plist");
		GameManager.init(this);
		GameManager.switchState(Constants.STATE_LOGO);
	}
}
