package com.quarozo.getout;

import org.cocos2d.nodes.CCSprite;

public class BlockGO2 
{
    /**
     * Same values as Constants.HORIZONTAL and Constants.VERTICAL; keep them in step.
     */
    final static int HORIZONTAL = 1;
    final static int VERTICAL = 2;
	
	int x;
	int y;
	int blockW;
	int blockH;
	int indexX;
	int indexY;
	int orig_indexX;
	int orig_indexY;
	int orientation;
	int type;
	CCSprite spr;	
	
	/**
	 * Bounds are inclusive on all four edges, as in Block.isInside.
	 */
	boolean isInside(int x1, int y1)
	{	
		return ( (x1 >= x)  && (x1 <= x + blockW) && (y1 >= y) && (y1 <= y + blockH) );
	}
}
