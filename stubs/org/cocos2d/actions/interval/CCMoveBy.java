// Stand-in of the cocos2d-android engine for running the game here; it draws nothing.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

/** Moves the node by delta from where it is at start. */
public class CCMoveBy extends CCMoveTo {
    private final CGPoint delta;

    protected CCMoveBy(float d, CGPoint p) {
        super(d, p);
        delta = CGPoint.ccp(p.x, p.y);
    }

    public static CCMoveBy action(float d, CGPoint p) { return new CCMoveBy(d, p); }

    @Override public void start(CCNode node) {
        super.start(node);
        to = CGPoint.ccp(from.x + delta.x, from.y + delta.y);
    }
}
