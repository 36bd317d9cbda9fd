// Stand-in of the cocos2d-android engine for running the game here; it draws nothing.
package org.cocos2d.actions.base;

import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.nodes.CCNode;

/** Restarts its action each time it ends, carrying the left-over time; never done. */
public class CCRepeatForever extends CCAction {
    private final CCIntervalAction inner;

    protected CCRepeatForever(CCIntervalAction action) { inner = action; }

    public static CCRepeatForever action(CCIntervalAction action) { return new CCRepeatForever(action); }

    @Override public void start(CCNode node) {
        super.start(node);
        inner.start(node);
    }

    @Override public void stop() {
        inner.stop();
        super.stop();
    }

    @Override public float step(float dt) {
        float left = inner.step(dt);
        while (left >= 0 && target != null) {
            inner.start(target);
            if (inner.getDuration() <= 0) break; // one pass a frame for a timeless action
            left = inner.step(left);
        }
        return -1;
    }
}
