// Stand-in of the cocos2d-android engine for running the game here; it draws nothing.
package org.cocos2d.opengl;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import org.cocos2d.nodes.CCDirector;

/** A plain view standing for the engine's GL view: hands its touches to the director. */
public class CCGLSurfaceView extends View {
    public CCGLSurfaceView(Context context) { super(context); }

    @Override public boolean onTouchEvent(MotionEvent event) {
        CCDirector.sharedDirector().onTouchEvent(event);
        return true;
    }
}
