// Stand-in of the cocos2d-android engine for running the game here; it draws nothing.
package org.cocos2d.types;

public class CGRect {
    public CGPoint origin;
    public CGSize size;

    private CGRect(float x, float y, float w, float h) { origin = CGPoint.ccp(x, y); size = CGSize.make(w, h); }

    public static CGRect make(float x, float y, float w, float h) { return new CGRect(x, y, w, h); }

    /** Left and bottom edges inside, right and top edges outside. */
    public static boolean containsPoint(CGRect r, CGPoint p) {
        return p.x >= r.origin.x && p.x < r.origin.x + r.size.width
            && p.y >= r.origin.y && p.y < r.origin.y + r.size.height;
    }

}
