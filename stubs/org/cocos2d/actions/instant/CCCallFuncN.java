// Stand-in of the cocos2d-android engine for running the game here; it draws nothing.
package org.cocos2d.actions.instant;

import java.lang.reflect.Method;

import org.cocos2d.nodes.CCDirector;

/** Calls receiver.selector(Object node) once, when reached, with the node running the action. */
public class CCCallFuncN extends CCCallFunc {
    private Method method;

    protected CCCallFuncN(Object receiver, String selector) { super(receiver, selector); }

    public static CCCallFuncN action(Object target, String selector) { return new CCCallFuncN(target, selector); }

    @Override protected void execute() {
        if (method == null) method = CCDirector.method(receiver, selector, Object.class);
        CCDirector.call(receiver, method, target);
    }
}
