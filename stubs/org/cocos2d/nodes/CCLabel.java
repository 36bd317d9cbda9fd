// Stand-in of the cocos2d-android engine for running the game here; it draws nothing.
package org.cocos2d.nodes;

import java.io.IOException;

import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

/**
 * A text label centred on its position. Its size is the given dimensions, or else a rough
 * estimate (0.6 * fontSize per character by fontSize).
 */
public class CCLabel extends CCNode {
    public enum TextAlignment { CENTER }

    private final CGSize dimensions;
    private final float fontSize;
    private String string;
    private ccColor3B color = ccColor3B.ccWHITE;

    protected CCLabel(String text, CGSize dimensions, String font, float fontSize) {
        try {
            CCDirector.sharedDirector().openAsset(font).close();
        } catch (IOException e) {
            throw new IllegalArgumentException(font, e);
        }
        this.dimensions = dimensions;
        this.fontSize = fontSize;
        setString(text);
    }

    @Override protected float anchor() { return 0.5f; }

    public static CCLabel makeLabel(String text, String font, float size) {
        return new CCLabel(text, null, font, size);
    }

    public static CCLabel makeLabel(String text, CGSize dimensions, TextAlignment alignment, String font, float size) {
        return new CCLabel(text, dimensions, font, size);
    }

    public void setString(String s) {
        string = s;
        setContentSize(dimensions != null ? dimensions : CGSize.make(0.6f * fontSize * s.length(), fontSize));
    }

    public String getString() { return string; }

    public void setColor(ccColor3B c) { color = c; }
}
