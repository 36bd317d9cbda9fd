// Stand-in of the cocos2d-android engine for running the game here; it draws nothing.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

/** Runs its actions in turn, each started when reached, carrying a frame's left-over time on. */
public class CCSequence extends CCIntervalAction {
    private final CCFiniteTimeAction[] actions;
    private CCFiniteTimeAction current;
    private int next;

    protected CCSequence(CCFiniteTimeAction[] actions) {
        this.actions = actions;
        for (CCFiniteTimeAction a : actions) duration += a.getDuration();
    }

    public static CCSequence actions(CCFiniteTimeAction first, CCFiniteTimeAction... rest) {
        CCFiniteTimeAction[] all = new CCFiniteTimeAction[rest.length + 1];
        all[0] = first;
        System.arraycopy(rest, 0, all, 1, rest.length);
        return new CCSequence(all);
    }

    @Override public void start(CCNode node) {
        super.start(node);
        current = null;
        next = 0;
    }

    @Override public void stop() {
        if (current != null) current.stop();
        current = null;
        super.stop();
    }

    /**
     * Plays its actions only here; update(t) does nothing, so an ease wrapping it moves nothing,
     * unlike cocos2d, whose sequence plays them from update(t).
     */
    @Override public float step(float dt) {
        while (target != null) {
            if (current == null) {
                if (next == actions.length) return dt;
                current = actions[next++];
                current.start(target);
            }
            float left = current.step(dt);
            if (left < 0) return -1;
            current = null;
            dt = left;
        }
        return -1;
    }
}
