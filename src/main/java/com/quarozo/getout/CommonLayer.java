/*
 * Builds a shared animated backdrop: a centered background sprite, fifteen tinted line sprites
 * that fall down the screen over and over, and an overlay sprite added last so it is drawn above
 * the lines. Each line runs a forever-repeating sequence: wait, call setHorizontalLinePosition by
 * name through CCCallFuncN to recolor it and move it above the top edge, then slide down. getColor
 * supplies a random tint both at creation and on every cycle. Menu screens such as
 * DifficultyScreen add this layer as their first child.
 */
package com.quarozo.getout;

import org.cocos2d.actions.base.CCRepeatForever;
import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class CommonLayer extends CCLayer 
{ 	
	CGSize size;	
	
	protected CommonLayer()
	{	
		size = CCDirector.sharedDirector().winSize();
		
		//Set Background
		CCSprite bg = CCSprite.sprite("common_bg.png"); 
		bg.setPosition(size.width / 2, size.height / 2);
		this.addChild(bg);		
		
        float duration = 8.5f;
        
        int i = 0;
        float delayTime = 0f;
        
        //Moving Horizontal Lines
        for(i = 0 ; i<15;i++)
        {
        	CCSprite line = CCSprite.sprite("line.png");
        	line.setScaleY(2.0f);
        	// The line starts off the left edge and stays there during its first wait, until the
        	// callback moves it above the screen.
        	line.setPosition(CGPoint.ccp(-line.getContentSize().width, size.height/2));
        	line.setColor(getColor());
        	line.setScaleX(5.0f);
        	this.addChild(line);        	
        	// With the -90 rotation the sprite's width lies along the vertical axis, which is why
        	// the start height and the fall distance use getContentSize().width.
        	line.setRotation(-90);
        	
        	if(i == 0)
        		delayTime = 0.0f;
        	else
        		delayTime = i;
        	
        	line.runAction(CCRepeatForever.action
	        (
	            CCSequence.actions
	            (
	        		CCDelayTime.action(delayTime),
	        		CCCallFuncN.action(this,"setHorizontalLinePosition"),
	        		CCMoveBy.action(duration, CGPoint.ccp(0, - size.height - line.getContentSize().width))
	            )
	        )	
        );
        }
      
        //Add overlay image
        CCSprite overLay = CCSprite.sprite("overlay.png");
        overLay.setPosition(size.width / 2, size.height / 2);        
        this.addChild(overLay);
	}
	
	public void setVerticalLinePosition(Object sender)
	{
		CCSprite line = (CCSprite)sender;
		line.setColor(getColor());
	
		line.setPosition(CGPoint.ccp(-line.getContentSize().width, size.height/2));
	}
	
	public void setHorizontalLinePosition(Object sender)
	{
		CCSprite line = (CCSprite)sender;
		line.setColor(getColor());		
		
		if(GameManager.getNewRandomNumber(3) == 1)
			line.setPosition(CGPoint.ccp(size.width - 30, size.height + line.getContentSize().width));		
		else
			line.setPosition(CGPoint.ccp(30, size.height + line.getContentSize().width));		
	}
	
	public ccColor3B getColor()
	{	
        // Indices 0 to 6 each map to one of seven colors; any other value falls to the default,
        // which is red.
        int colorIndex = GameManager.getNewRandomNumber(7);        
		ccColor3B c = ccColor3B.ccRED;
		
		switch(colorIndex)
		{
		case 0:
			c = ccColor3B.ccGREEN;
			break;
		case 1:
			c = ccColor3B.ccRED;
			break;
		case 2:
			c = ccColor3B.ccWHITE;
			break;
		case 3:
			c = ccColor3B.ccYELLOW;
			break;
		case 4:
			c = ccColor3B.ccMAGENTA;
			break;
		case 5:
			c = ccColor3B.ccORANGE;
			break;
		case 6:
			c = ccColor3B.ccGRAY;
			break;
		default:
			c = ccColor3B.ccRED;
			break;
		}		
					
		return c;
	}	
}
