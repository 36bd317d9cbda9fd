// Stand-in of the cocos2d-android engine for running the game here; it draws nothing.
package org.cocos2d.menus;

import org.cocos2d.nodes.CCSprite;

/** A CCMenuItemSprite made from two image files of the assets. */
public class CCMenuItemImage extends CCMenuItemSprite {
    protected CCMenuItemImage(String normal, String selected, Object target, String selector) {
        super(CCSprite.sprite(normal), CCSprite.sprite(selected), null, target, selector);
    }

    public static CCMenuItemImage item(String normal, String selected, Object target, String selector) {
        return new CCMenuItemImage(normal, selected, target, selector);
    }
}
