// Stand-in of the cocos2d-android engine for running the game here; it draws nothing.
package org.cocos2d.layers;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;

/** The root of a screen: screen-sized, at (0,0). */
public class CCScene extends CCNode {
    protected CCScene() { setContentSize(CCDirector.sharedDirector().winSize()); }

    public static CCScene node() { return new CCScene(); }
}
