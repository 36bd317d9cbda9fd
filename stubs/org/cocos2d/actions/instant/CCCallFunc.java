// Stand-in of the cocos2d-android engine for running the game here; it draws nothing.
package org.cocos2d.actions.instant;

import java.lang.reflect.Method;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCDirector;

/** Calls receiver.selector() once, when reached. */
public class CCCallFunc extends CCFiniteTimeAction {
    protected final Object receiver;
    protected final String selector;
    private Method method;

    protected CCCallFunc(Object receiver, String selector) {
        this.receiver = receiver;
        this.selector = selector;
    }

    public static CCCallFunc action(Object target, String selector) { return new CCCallFunc(target, selector); }

    @Override public float step(float dt) {
        execute();
        return dt;
    }

    protected void execute() {
        if (method == null) method = CCDirector.method(receiver, selector);
        CCDirector.call(receiver, method);
    }
}
