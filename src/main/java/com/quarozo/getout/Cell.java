package com.quarozo.getout;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCSprite;

/**
 * One tile of the Three Way board: map[c][r] of the level, drawn in panningLayer.
 */
public class Cell 
{
	int[][][] map;
	int c;
	int r;
	// A bridge's open value as the level gives it: 1 open, 0 closed.
	int bridge_def_status;
	CCLayer layer;
	CCSprite spr;

	public Cell(CCLayer panningLayer, int[][][] map, int c, int r)
	{
		layer = panningLayer;
		this.map = map;
		this.c = c;
		this.r = r;
		spr = CCSprite.sprite(getImage());
		spr.setPosition(getX(c, r), getY(c, r));
		// Nearer tiles, with a higher column or row, draw over farther ones.
		layer.addChild(spr, c * Constants.Z_MUL_I + r * Constants.Z_MUL_J);
		if (getType() == Constants.CELL_SWITCH)
		{
			bridge_def_status = map[c][r][1];
			refresh();
		}
	}

	/**
	 * Point of the tile at column c, row r in panningLayer, as resetLevel places the block.
	 */
	static float getX(int c, int r)
	{
		return 320 - 52 * c + 18 * r;
	}

	static float getY(int c, int r)
	{
		return 320 - 28 * r - 10 * c;
	}

	// The parser writes 2 for a switch with links, 50 + n for one without, and 4 for a bridge.
	private String getImage()
	{
		switch (getType())
		{
			case Constants.CELL_START: return "GetOut3/cell_start.png";
			case Constants.CELL_EXIT: return "GetOut3/cell_exit.png";
			case Constants.CELL_LEFT: return "GetOut3/cell_left.png";
			case Constants.CELL_RIGHT: return "GetOut3/cell_right.png";
			case Constants.CELL_UP: return "GetOut3/cell_up.png";
			case Constants.CELL_DOWN: return "GetOut3/cell_down.png";
			case Constants.CELL_BLOCK: return "GetOut3/cell_obstacle.png";
			case Constants.CELL_ROUND: return "GetOut3/cell_switch.png";
			case Constants.CELL_SWITCH: return "GetOut3/cell_bridge.png";
			default:
				if (getType() > Constants.S_BTN_1)
					return "GetOut3/cell_switch.png";
				return "GetOut3/cell_" + GameManager.cellColor + ".png";
		}
	}

	public int getType()
	{
		return map[c][r][0];
	}

	boolean isOpen()
	{
		return map[c][r][1] == 1;
	}

	public void open()
	{
		map[c][r][1] = 1;
	}

	public void close()
	{
		map[c][r][1] = 0;
	}

	/**
	 * An open bridge shows, a closed one is hidden.
	 */
	public void refresh()
	{
		spr.setVisible(isOpen());
	}

	public void remove()
	{
		layer.removeChild(spr, true);
	}
}
