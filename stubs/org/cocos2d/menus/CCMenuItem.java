// Stand-in of the cocos2d-android engine for running the game here; it draws nothing.
package org.cocos2d.menus;

import java.lang.reflect.Method;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;

/** A menu entry centred on its position; activating it calls target.selector(Object sender). */
public class CCMenuItem extends CCNode {
    private final Object target;
    private final String selector;
    private Method method;
    private boolean enabled = true, selected;

    protected CCMenuItem(Object target, String selector) {
        this.target = target;
        this.selector = selector;
    }

    @Override protected float anchor() { return 0.5f; }

    /** Calls the selector with this item as sender, if enabled. */
    public void activate() {
        if (!enabled || target == null || selector == null) return;
        if (method == null) method = CCDirector.method(target, selector, Object.class);
        CCDirector.call(target, method, this);
    }

    public void selected() { selected = true; }

    public void unselected() { selected = false; }

    public boolean isSelected() { return selected; }

    public void setIsEnabled(boolean enabled) { this.enabled = enabled; }

    public boolean isEnabled() { return enabled; }
}
