// Stand-in of the cocos2d-android engine for running the game here; it draws nothing.
package org.cocos2d.actions.interval;

public class CCDelayTime extends CCIntervalAction {
    protected CCDelayTime(float d) { duration = d; }

    public static CCDelayTime action(float d) { return new CCDelayTime(d); }
}
