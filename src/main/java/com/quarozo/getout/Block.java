/*
 * Holds one block's pixel rectangle, grid indices, sprite and flags; isInside tests a point
 * against that rectangle, edges included.
 */
package com.quarozo.getout;

import org.cocos2d.nodes.CCSprite;

public class Block 
{
	int x;
	int y;
	int blockW;
	int blockH;
	int indexX;
	int indexY;
	int orig_indexX;
	int orig_indexY;
	int type;
	CCSprite spr;	
	boolean isBreakable;	
	int orientation;
	
	Block()
	{
	}
	
	boolean isInside(float x1, float y1)
	{	
		return ( (x1 >= x)  && (x1 <= x + blockW) && (y1 >= y) && (y1 <= y + blockH) );
	}
}
