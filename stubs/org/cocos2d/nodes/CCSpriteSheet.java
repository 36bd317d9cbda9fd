// Stand-in of the cocos2d-android engine for running the game here; it draws nothing.
package org.cocos2d.nodes;

import java.io.IOException;

/** A plain node holding the sprites of one sheet image. */
public class CCSpriteSheet extends CCNode {
    protected CCSpriteSheet() {}

    /** The sheet image must exist in the assets. */
    public static CCSpriteSheet spriteSheet(String file) {
        try {
            CCDirector.sharedDirector().openAsset(file).close();
        } catch (IOException e) {
            throw new IllegalArgumentException(file, e);
        }
        return new CCSpriteSheet();
    }
}
