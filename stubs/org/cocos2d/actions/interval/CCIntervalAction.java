// Stand-in of the cocos2d-android engine for running the game here; it draws nothing.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

/** An action spread over its duration: update(t) gets the progress t from 0 to exactly 1. */
public abstract class CCIntervalAction extends CCFiniteTimeAction {
    protected float elapsed;

    @Override public void start(CCNode node) {
        super.start(node);
        elapsed = 0;
    }

    @Override public float step(float dt) {
        elapsed += dt;
        if (elapsed >= duration) {
            update(1);
            return elapsed - duration;
        }
        update(elapsed / duration);
        return -1;
    }

    public void update(float t) {}
}
