// Stand-in of the cocos2d-android engine for running the game here; it draws nothing.
package org.cocos2d.types;

public class CGPoint {
    public float x, y;

    private CGPoint(float x, float y) { this.x = x; this.y = y; }

    public static CGPoint ccp(float x, float y) { return new CGPoint(x, y); }

    public static CGPoint make(float x, float y) { return new CGPoint(x, y); }

}
