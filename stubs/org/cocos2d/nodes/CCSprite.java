// Stand-in of the cocos2d-android engine for running the game here; it draws nothing.
package org.cocos2d.nodes;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Objects;

import android.graphics.BitmapFactory;

import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

/** An image from the assets or a sprite frame, centred on its position, sized as the image. */
public class CCSprite extends CCNode {
    private static final HashMap<String, CGSize> sizes = new HashMap<>();

    private String imageName;
    private int opacity = 255;
    private ccColor3B color = ccColor3B.ccWHITE;

    protected CCSprite(String imageName, CGSize size) {
        this.imageName = imageName;
        setContentSize(size);
    }

    @Override protected float anchor() { return 0.5f; }

    /** The image file in the app's assets; a missing file throws. */
    public static CCSprite sprite(String file) { return new CCSprite(file, imageSize(file)); }

    /** With isFrame, the named frame of CCSpriteFrameCache (a missing one throws); else a file. */
    public static CCSprite sprite(String name, boolean isFrame) {
        if (!isFrame) return sprite(name);
        CCSpriteFrame f = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName(name);
        if (f == null) throw new IllegalArgumentException("no sprite frame " + name);
        return new CCSprite(name, f.getRect().size);
    }

    public void setDisplayFrame(CCSpriteFrame frame) {
        Objects.requireNonNull(frame, "frame");
        imageName = frame.name;
        setContentSize(frame.getRect().size);
    }

    /** Stand-in observer: the asset file or frame name the sprite was made from or last set to. */
    public String getImageName() { return imageName; }

    public void setOpacity(int o) { opacity = o; }

    public void setColor(ccColor3B c) { color = c; }

    static synchronized CGSize imageSize(String file) {
        CGSize s = sizes.get(file);
        if (s == null) {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            try (InputStream in = CCDirector.sharedDirector().openAsset(file)) {
                BitmapFactory.decodeStream(in, null, o);
            } catch (IOException e) {
                throw new IllegalArgumentException("cannot read image " + file, e);
            }
            if (o.outWidth <= 0) throw new IllegalArgumentException("not an image: " + file);
            s = CGSize.make(o.outWidth, o.outHeight);
            sizes.put(file, s);
        }
        return CGSize.make(s.width, s.height);
    }

}
