// Stand-in of the cocos2d-android engine for running the game here; it draws nothing.
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

/** Something a node runs over time; CCNode.runAction starts it, the director's frames step it. */
public abstract class CCAction {
    protected CCNode target;

    public CCNode getTarget() { return target; }

    public void start(CCNode node) { target = node; }

    public void stop() { target = null; }

    /** Advances by dt seconds: returns the time left over once done (>= 0), or -1 while running. */
    public abstract float step(float dt);
}
