// Stand-in of the cocos2d-android engine for running the game here; it draws nothing.
package org.cocos2d.actions.base;

/** An action with a duration in seconds. */
public abstract class CCFiniteTimeAction extends CCAction {
    protected float duration;

    public float getDuration() { return duration; }
}
