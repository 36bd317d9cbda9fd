// Stand-in of the cocos2d-android engine for running the game here; it draws nothing.
package org.cocos2d.types;

public class ccColor3B {
    public int r, g, b;

    public static final ccColor3B ccWHITE = ccc3(255, 255, 255);
    public static final ccColor3B ccYELLOW = ccc3(255, 255, 0);
    public static final ccColor3B ccGREEN = ccc3(0, 255, 0);
    public static final ccColor3B ccRED = ccc3(255, 0, 0);
    public static final ccColor3B ccMAGENTA = ccc3(255, 0, 255);
    public static final ccColor3B ccORANGE = ccc3(255, 127, 0);
    public static final ccColor3B ccGRAY = ccc3(166, 166, 166);

    private ccColor3B(int r, int g, int b) { this.r = r; this.g = g; this.b = b; }

    public static ccColor3B ccc3(int r, int g, int b) { return new ccColor3B(r, g, b); }
}
