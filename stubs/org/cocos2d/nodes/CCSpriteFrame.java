// Stand-in of the cocos2d-android engine for running the game here; it draws nothing.
package org.cocos2d.nodes;

import org.cocos2d.types.CGRect;

/** A named rect of a sprite sheet. */
public class CCSpriteFrame {
    final String name;
    private final CGRect rect;

    CCSpriteFrame(String name, CGRect rect) { this.name = name; this.rect = rect; }

    public CGRect getRect() { return CGRect.make(rect.origin.x, rect.origin.y, rect.size.width, rect.size.height); }
}
