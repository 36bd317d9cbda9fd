// Stand-in of the cocos2d-android engine for running the game here; it draws nothing.
package org.cocos2d.nodes;

/** The type only: the game declares a field of it. */
public class CCLabelAtlas extends CCNode {
    protected CCLabelAtlas() {}
}
