// Stand-in of the cocos2d-android engine for running the game here; it draws nothing.
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

/** Moves the node from where it is at start to the end point, reached exactly at t = 1. */
public class CCMoveTo extends CCIntervalAction {
    protected CGPoint from, to;

    protected CCMoveTo(float d, CGPoint p) {
        duration = d;
        to = CGPoint.ccp(p.x, p.y);
    }

    public static CCMoveTo action(float d, CGPoint p) { return new CCMoveTo(d, p); }

    @Override public void start(CCNode node) {
        super.start(node);
        from = node.getPosition();
    }

    @Override public void update(float t) {
        if (target == null) return;
        if (t == 1) target.setPosition(to.x, to.y);
        else target.setPosition(from.x + (to.x - from.x) * t, from.y + (to.y - from.y) * t);
    }
}
