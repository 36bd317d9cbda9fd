// Stand-in of the cocos2d-android engine for running the game here; it draws nothing.
package org.cocos2d.nodes;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

/**
 * Runs the frame loop on the main looper (every 16 ms, dt from SystemClock.uptimeMillis()),
 * swaps scenes at the start of a frame and dispatches the view's touches.
 */
public class CCDirector {
    private static final CCDirector shared = new CCDirector();

    private View view;
    private Context context;
    private CCScene running, next;
    private float screenW = 320, screenH = 480;
    private Handler handler;
    private Runnable loop;
    private long last;
    private CCMenu touchMenu;
    private CCMenuItem touchItem;

    private CCDirector() {}

    public static CCDirector sharedDirector() { return shared; }

    /** Takes the view and its context, drops any scene and earlier loop, and starts the frames. */
    public void attachInView(View v) {
        stopLoop();
        view = v;
        context = v.getContext();
        running = next = null;
        touchMenu = null;
        touchItem = null;
        // Frames run as messages on the main looper here; in cocos2d-android they come from the GL
        // view's render thread.
        handler = new Handler(Looper.getMainLooper());
        last = SystemClock.uptimeMillis();
        loop = new Runnable() {
            @Override public void run() {
                if (loop != this) return;
                handler.postDelayed(this, 16);
                frame();
            }
        };
        handler.postDelayed(loop, 16);
    }

    public void setScreenSize(float w, float h) { screenW = w; screenH = h; }

    public CGSize winSize() { return CGSize.make(screenW, screenH); }

    public void runWithScene(CCScene scene) { next = scene; }

    public void replaceScene(CCScene scene) { next = scene; }

    public CCScene getRunningScene() { return running; }

    /** Stops the frames and exits the running scene. */
    public void end() {
        stopLoop();
        next = null;
        CCScene old = running;
        running = null;
        if (old != null) {
            old.onExit();
            old.cleanup();
        }
    }

    private void stopLoop() {
        if (handler != null && loop != null) handler.removeCallbacks(loop);
        loop = null;
    }

    /** View point (top-left origin, view pixels) to scene point (bottom-left origin, screen size). */
    public CGPoint convertToGL(CGPoint p) {
        return CGPoint.ccp(p.x * scale(true), screenH - p.y * scale(false));
    }

    /** Scene point to view point: the inverse of convertToGL. */
    public CGPoint convertToUI(CGPoint p) {
        return CGPoint.ccp(p.x / scale(true), (screenH - p.y) / scale(false));
    }

    private float scale(boolean horizontal) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) return 1;
        return horizontal ? screenW / view.getWidth() : screenH / view.getHeight();
    }

    private void frame() {
        long now = SystemClock.uptimeMillis();
        float dt = (now - last) / 1000f;
        last = now;
        if (next != null) {
            CCScene old = running, scene = next;
            next = null;
            if (old != null) {
                old.onExit();
                old.cleanup();
            }
            running = scene;
            scene.onEnter();
        }
        if (running == null) return;
        for (CCNode n : collect(running, new ArrayList<>())) n.tick(dt);
    }

    /** The node and its descendants, each before its children, children in z order. */
    private static List<CCNode> collect(CCNode n, List<CCNode> out) {
        out.add(n);
        for (CCNode c : n.getChildren()) collect(c, out);
        return out;
    }

    // ---- touches (from CCGLSurfaceView)

    /**
     * An ACTION_DOWN on an enabled, visible item of a shown menu claims the gesture for that item
     * (topmost menu first); otherwise every touch-enabled layer of the running scene gets the event.
     */
    public boolean onTouchEvent(MotionEvent e) {
        int a = e.getActionMasked();
        if (a == MotionEvent.ACTION_DOWN) {
            touchMenu = null;
            touchItem = null;
            if (running != null) claimMenuItem(convertToGL(CGPoint.ccp(e.getX(), e.getY())));
            if (touchItem != null) {
                touchItem.selected();
                return true;
            }
        }
        // The director picks menu items itself here; in cocos2d-android a CCMenu claims its
        // touches through the touch dispatcher.
        if (touchItem != null) {
            CCMenuItem item = touchItem;
            boolean over = isOver(touchMenu, item, e);
            if (a == MotionEvent.ACTION_MOVE) {
                if (over) item.selected(); else item.unselected();
            } else if (a == MotionEvent.ACTION_UP || a == MotionEvent.ACTION_CANCEL) {
                touchMenu = null;
                touchItem = null;
                item.unselected();
                if (a == MotionEvent.ACTION_UP && over && item.isEnabled()) item.activate();
            }
            return true;
        }
        if (running == null) return true;
        for (CCNode n : collect(running, new ArrayList<>())) {
            if (!(n instanceof CCLayer) || n instanceof CCMenu) continue;
            CCLayer l = (CCLayer) n;
            if (!l.isRunning() || !l.isTouchEnabled()) continue;
            switch (a) {
                case MotionEvent.ACTION_DOWN: case MotionEvent.ACTION_POINTER_DOWN: l.ccTouchesBegan(e); break;
                case MotionEvent.ACTION_MOVE: l.ccTouchesMoved(e); break;
                case MotionEvent.ACTION_UP: case MotionEvent.ACTION_POINTER_UP: case MotionEvent.ACTION_CANCEL:
                    l.ccTouchesEnded(e); break;
                default: break;
            }
        }
        return true;
    }

    private void claimMenuItem(CGPoint gl) {
        List<CCNode> all = collect(running, new ArrayList<>());
        for (int i = all.size() - 1; i >= 0; i--) {
            if (!(all.get(i) instanceof CCMenu) || !shown(all.get(i))) continue;
            CCMenu menu = (CCMenu) all.get(i);
            CGPoint p = menu.convertToNodeSpace(gl);
            List<CCNode> items = menu.getChildren();
            for (int j = items.size() - 1; j >= 0; j--) {
                CCNode n = items.get(j);
                if (n instanceof CCMenuItem && n.getVisible() && ((CCMenuItem) n).isEnabled()
                        && CGRect.containsPoint(n.getBoundingBox(), p)) {
                    touchMenu = menu;
                    touchItem = (CCMenuItem) n;
                    return;
                }
            }
        }
    }

    private static boolean shown(CCNode n) {
        for (; n != null; n = n.getParent()) if (!n.getVisible()) return false;
        return true;
    }

    private boolean isOver(CCMenu menu, CCMenuItem item, MotionEvent e) {
        CGPoint p = menu.convertToNodeSpace(convertToGL(CGPoint.ccp(e.getX(), e.getY())));
        return item.getParent() == menu && CGRect.containsPoint(item.getBoundingBox(), p);
    }

    // ---- stand-in helpers

    InputStream openAsset(String name) {
        if (context == null) throw new IllegalStateException("no view attached to CCDirector");
        try {
            return context.getAssets().open(name);
        } catch (IOException e) {
            throw new IllegalArgumentException("asset not found: " + name, e);
        }
    }

    /** The public method name(types) of target. */
    public static Method method(Object target, String name, Class<?>... types) {
        try {
            Method m = target.getClass().getMethod(name, types);
            m.setAccessible(true);
            return m;
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException("no public method " + name + " on " + target.getClass().getName(), e);
        }
    }

    /** Calls m; an exception thrown by it comes out as is (a checked one wrapped). */
    public static void call(Object target, Method m, Object... args) {
        try {
            m.invoke(target, args);
        } catch (InvocationTargetException e) {
            Throwable c = e.getCause();
            if (c instanceof RuntimeException) throw (RuntimeException) c;
            if (c instanceof Error) throw (Error) c;
            throw new RuntimeException(c);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
