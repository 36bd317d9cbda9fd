// Stand-in of the cocos2d-android engine for running the game here; it draws nothing.
package org.cocos2d.nodes;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

/**
 * Scene-graph node. Children are kept in z order (stable for equal z). A node's children sit in
 * its own space, whose origin is its position minus anchor() * contentSize * scale (anchor 0 for
 * plain nodes and layers, 0.5 for sprites, labels and menu items). Rotation is only stored.
 */
public class CCNode {
    private final ArrayList<CCNode> children = new ArrayList<>();
    private CCNode parent;
    private int zOrder, tag = -1;
    private Object userData;
    private float x, y, scaleX = 1, scaleY = 1, rotation;
    private boolean visible = true, running;
    private CGSize contentSize = CGSize.make(0, 0);
    private final ArrayList<CCAction> actions = new ArrayList<>();
    private final ArrayList<Timer> timers = new ArrayList<>();

    private static final class Timer {
        final String selector;
        float interval, elapsed;
        Method method;
        boolean dead;

        Timer(String selector, float interval) { this.selector = selector; this.interval = interval; }
    }

    protected CCNode() {}

    /** Fraction of the content size the position stands for: 0 = bottom-left, 0.5 = centre. */
    protected float anchor() { return 0; }

    // ---- tree

    public void addChild(CCNode child) { addChild(child, child.zOrder, child.tag); }

    public void addChild(CCNode child, int z) { addChild(child, z, child.tag); }

    public void addChild(CCNode child, int z, int tag) {
        if (child.parent != null) throw new IllegalStateException("child already has a parent: " + child);
        int i = children.size();
        while (i > 0 && children.get(i - 1).zOrder > z) i--;
        children.add(i, child);
        child.zOrder = z;
        child.tag = tag;
        child.parent = this;
        if (running) child.onEnter();
    }

    public void removeChild(CCNode child, boolean cleanup) {
        if (child == null || child.parent != this) return;
        children.remove(child);
        if (running) child.onExit();
        if (cleanup) child.cleanup();
        child.parent = null;
    }

    public void removeAllChildren(boolean cleanup) {
        for (CCNode c : new ArrayList<>(children)) removeChild(c, cleanup);
    }

    public CCNode getChildByTag(int tag) {
        for (CCNode c : children) if (c.tag == tag) return c;
        return null;
    }

    /** A copy of the children, in z order. */
    public List<CCNode> getChildren() { return new ArrayList<>(children); }

    public CCNode getParent() { return parent; }

    public void onEnter() {
        running = true;
        for (CCNode c : new ArrayList<>(children)) c.onEnter();
    }

    public void onExit() {
        running = false;
        for (CCNode c : new ArrayList<>(children)) c.onExit();
    }

    public boolean isRunning() { return running; }

    /** Stops the actions and schedules of this node and its descendants. */
    public void cleanup() {
        stopAllActions();
        unscheduleAllSelectors();
        for (CCNode c : new ArrayList<>(children)) c.cleanup();
    }

    // ---- properties

    public void setPosition(CGPoint p) { setPosition(p.x, p.y); }

    public void setPosition(float x, float y) { this.x = x; this.y = y; }

    /** A copy of the position. */
    public CGPoint getPosition() { return CGPoint.ccp(x, y); }

    public void setScale(float s) { scaleX = scaleY = s; }

    public float getScale() { return scaleX; }

    public void setScaleX(float s) { scaleX = s; }

    public void setScaleY(float s) { scaleY = s; }

    public void setRotation(float degrees) { rotation = degrees; }

    public void setVisible(boolean v) { visible = v; }

    public boolean getVisible() { return visible; }

    public void setTag(int t) { tag = t; }

    public int getTag() { return tag; }

    public void setUserData(Object o) { userData = o; }

    public Object getUserData() { return userData; }

    public CGSize getContentSize() { return CGSize.make(contentSize.width, contentSize.height); }

    protected void setContentSize(CGSize s) { contentSize = CGSize.make(s.width, s.height); }

    /** The node's rect in its parent's space. */
    public CGRect getBoundingBox() {
        float w = contentSize.width * scaleX, h = contentSize.height * scaleY, a = anchor();
        return CGRect.make(x - a * w, y - a * h, w, h);
    }

    /** A point in this node's space, in scene space (through all parents' positions and scales). */
    public CGPoint convertToWorldSpace(float px, float py) {
        CGPoint p = CGPoint.ccp(px, py);
        for (CCNode n = this; n != null; n = n.parent) {
            float a = n.anchor();
            p.x = n.x + n.scaleX * (p.x - a * n.contentSize.width);
            p.y = n.y + n.scaleY * (p.y - a * n.contentSize.height);
        }
        return p;
    }

    /** A scene-space point in this node's space: the inverse of convertToWorldSpace. */
    public CGPoint convertToNodeSpace(CGPoint world) {
        CGPoint p = parent == null ? CGPoint.ccp(world.x, world.y) : parent.convertToNodeSpace(world);
        float a = anchor();
        p.x = (p.x - x) / scaleX + a * contentSize.width;
        p.y = (p.y - y) / scaleY + a * contentSize.height;
        return p;
    }

    // ---- actions

    public void runAction(CCAction action) {
        actions.add(action);
        action.start(this);
    }

    public void stopAction(CCAction action) {
        if (action != null && actions.remove(action)) action.stop();
    }

    public void stopAllActions() {
        ArrayList<CCAction> all = new ArrayList<>(actions);
        actions.clear();
        for (CCAction a : all) a.stop();
    }

    // ---- schedules: selector names a public method name(float dt)

    public void schedule(String selector) { schedule(selector, 0); }

    /** Calls selector once the accumulated time reaches interval seconds (0 = every frame). */
    public void schedule(String selector, float interval) {
        for (Timer t : timers) if (t.selector.equals(selector)) { t.interval = interval; return; }
        timers.add(new Timer(selector, interval));
    }

    public void unschedule(String selector) {
        for (Timer t : new ArrayList<>(timers)) if (t.selector.equals(selector)) { t.dead = true; timers.remove(t); }
    }

    public void unscheduleAllSelectors() {
        for (Timer t : timers) t.dead = true;
        timers.clear();
    }

    /** One frame for this node: its schedules, then its actions. */
    void tick(float dt) {
        for (Timer t : timers.toArray(new Timer[0])) {
            if (t.dead || !running) continue;
            t.elapsed += dt;
            if (t.elapsed < t.interval) continue;
            float e = t.elapsed;
            t.elapsed = 0;
            if (t.method == null) t.method = CCDirector.method(this, t.selector, float.class);
            CCDirector.call(this, t.method, e);
        }
        for (CCAction a : actions.toArray(new CCAction[0])) {
            if (a.getTarget() != this || !running) continue;
            if (a.step(dt) >= 0 && actions.remove(a)) a.stop();
        }
    }

    @Override public String toString() {
        return getClass().getSimpleName() + "(tag " + tag + " at " + x + ", " + y + ")";
    }
}
