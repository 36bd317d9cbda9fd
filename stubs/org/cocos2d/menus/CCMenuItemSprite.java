// Stand-in of the cocos2d-android engine for running the game here; it draws nothing.
package org.cocos2d.menus;

import org.cocos2d.nodes.CCSprite;

/**
 * An item showing one of its images (children of the item, covering it): the selected one while
 * selected, the disabled one while disabled, else the normal one. Its size is the normal image's.
 */
public class CCMenuItemSprite extends CCMenuItem {
    private CCSprite normalImage, selectedImage, disabledImage;

    protected CCMenuItemSprite(CCSprite normal, CCSprite selected, CCSprite disabled, Object target, String selector) {
        super(target, selector);
        setNormalImage(normal);
        selectedImage = place(selected);
        disabledImage = place(disabled);
        refresh();
    }

    public static CCMenuItemSprite item(CCSprite normal, CCSprite selected, Object target, String selector) {
        return new CCMenuItemSprite(normal, selected, null, target, selector);
    }

    public static CCMenuItemSprite item(CCSprite normal, CCSprite selected, CCSprite disabled, Object target, String selector) {
        return new CCMenuItemSprite(normal, selected, disabled, target, selector);
    }

    public CCSprite getNormalImage() { return normalImage; }

    public void setNormalImage(CCSprite image) {
        removeChild(normalImage, true);
        normalImage = image;
        setContentSize(image.getContentSize());
        place(image);
        if (selectedImage != null) place(selectedImage);
        if (disabledImage != null) place(disabledImage);
        refresh();
    }

    private CCSprite place(CCSprite image) {
        if (image == null) return null;
        if (image.getParent() != this) addChild(image, -1);
        image.setPosition(getContentSize().width / 2, getContentSize().height / 2);
        return image;
    }

    private void refresh() {
        boolean dis = !isEnabled() && disabledImage != null, sel = !dis && isSelected() && selectedImage != null;
        if (normalImage != null) normalImage.setVisible(!dis && !sel);
        if (selectedImage != null) selectedImage.setVisible(sel);
        if (disabledImage != null) disabledImage.setVisible(dis);
    }

    @Override public void selected() { super.selected(); refresh(); }

    @Override public void unselected() { super.unselected(); refresh(); }

    @Override public void setIsEnabled(boolean enabled) { super.setIsEnabled(enabled); refresh(); }
}
