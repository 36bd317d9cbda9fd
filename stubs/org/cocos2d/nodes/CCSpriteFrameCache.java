// Stand-in of the cocos2d-android engine for running the game here; it draws nothing.
package org.cocos2d.nodes;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cocos2d.types.CGRect;

/** Frame names and rects read from cocos2d plists in the assets. */
public class CCSpriteFrameCache {
    private static final CCSpriteFrameCache shared = new CCSpriteFrameCache();
    private static final Pattern ENTRY = Pattern.compile(
        "<key>([^<]+)</key>\\s*<dict>(.*?)</dict>", Pattern.DOTALL);
    private static final Pattern FRAME = Pattern.compile(
        "<key>frame</key>\\s*<string>\\s*\\{\\s*\\{([^,}]+),([^}]+)\\}\\s*,\\s*\\{([^,}]+),([^}]+)\\}\\s*\\}\\s*</string>");

    private final HashMap<String, CCSpriteFrame> frames = new HashMap<>();

    private CCSpriteFrameCache() {}

    public static CCSpriteFrameCache sharedSpriteFrameCache() { return shared; }

    /**
     * Each entry keeps only its frame rect, and entries without a frame string are skipped. Unlike
     * the engine, this stub loads no sheet texture and keeps no offset, rotation or original size.
     */
    public void addSpriteFrames(String plist) {
        String text;
        try (InputStream in = CCDirector.sharedDirector().openAsset(plist)) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalArgumentException("cannot read " + plist, e);
        }
        int at = text.indexOf("<key>frames</key>");
        if (at < 0) throw new IllegalArgumentException("no frames in " + plist);
        Matcher m = ENTRY.matcher(text);
        m.region(at + 17, text.length());
        while (m.find()) {
            Matcher f = FRAME.matcher(m.group(2));
            if (!f.find()) continue;
            frames.put(m.group(1).trim(), new CCSpriteFrame(m.group(1).trim(), CGRect.make(num(f, 1), num(f, 2), num(f, 3), num(f, 4))));
        }
    }

    private static float num(Matcher m, int g) { return Float.parseFloat(m.group(g).trim()); }

    public CCSpriteFrame spriteFrameByName(String name) { return frames.get(name); }
}
