// Stand-in of the cocos2d-android engine for running the game here; it draws nothing.
package org.cocos2d.layers;

import android.view.MotionEvent;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;

/** A screen-sized node at (0,0). When touch-enabled and in the running scene it gets the touches. */
public class CCLayer extends CCNode {
    private boolean touchEnabled;

    protected CCLayer() { setContentSize(CCDirector.sharedDirector().winSize()); }

    public static CCLayer node() { return new CCLayer(); }

    public void setIsTouchEnabled(boolean enabled) { touchEnabled = enabled; }

    public boolean isTouchEnabled() { return touchEnabled; }

    /** The event as the view got it (top-left based view pixels). */
    public boolean ccTouchesBegan(MotionEvent event) { return false; }

    public boolean ccTouchesMoved(MotionEvent event) { return false; }

    public boolean ccTouchesEnded(MotionEvent event) { return false; }
}
