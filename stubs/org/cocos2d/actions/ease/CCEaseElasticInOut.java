// Stand-in of the cocos2d-android engine for running the game here; it draws nothing.
package org.cocos2d.actions.ease;

import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.nodes.CCNode;

/** Eases an interval action (one that moves by update(t), like CCMoveBy) with an elastic in-out curve. */
public class CCEaseElasticInOut extends CCIntervalAction {
    private final CCIntervalAction inner;
    private final float period;

    protected CCEaseElasticInOut(CCIntervalAction action, float period) {
        inner = action;
        this.period = period == 0 ? 0.45f : period;
        duration = action.getDuration();
    }

    public static CCEaseElasticInOut action(CCIntervalAction action, float period) {
        return new CCEaseElasticInOut(action, period);
    }

    @Override public void start(CCNode node) {
        super.start(node);
        inner.start(node);
    }

    @Override public void stop() {
        inner.stop();
        super.stop();
    }

    @Override public void update(float t) {
        if (t > 0 && t < 1) {
            float u = t * 2 - 1, s = period / 4;
            double w = Math.sin((u - s) * 2 * Math.PI / period);
            t = (float) (u < 0 ? -0.5 * Math.pow(2, 10 * u) * w : Math.pow(2, -10 * u) * w * 0.5 + 1);
        }
        inner.update(t);
    }
}
