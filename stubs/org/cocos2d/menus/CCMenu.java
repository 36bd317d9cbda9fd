// Stand-in of the cocos2d-android engine for running the game here; it draws nothing.
package org.cocos2d.menus;

import java.util.List;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGSize;

/** A layer of menu items, at the screen's centre until set; items are placed relative to it. */
public class CCMenu extends CCLayer {
    protected CCMenu(CCMenuItem... items) {
        CGSize s = CCDirector.sharedDirector().winSize();
        setPosition(s.width / 2, s.height / 2);
        for (CCMenuItem item : items) addChild(item);
    }

    public static CCMenu menu(CCMenuItem... items) { return new CCMenu(items); }

    /** Stacks the items top to bottom, centred on the menu's origin. */
    public void alignItemsVertically(float padding) {
        List<CCNode> items = getChildren();
        float h = -padding;
        for (CCNode n : items) h += n.getBoundingBox().size.height + padding;
        float y = h / 2;
        for (CCNode n : items) {
            float ih = n.getBoundingBox().size.height;
            n.setPosition(0, y - ih / 2);
            y -= ih + padding;
        }
    }

    /** Lines the items up left to right, centred on the menu's origin. */
    public void alignItemsHorizontally(float padding) {
        List<CCNode> items = getChildren();
        float w = -padding;
        for (CCNode n : items) w += n.getBoundingBox().size.width + padding;
        float x = -w / 2;
        for (CCNode n : items) {
            float iw = n.getBoundingBox().size.width;
            n.setPosition(x + iw / 2, 0);
            x += iw + padding;
        }
    }
}
