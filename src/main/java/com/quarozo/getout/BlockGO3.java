package com.quarozo.getout;

import android.view.KeyEvent;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;

/**
 * The 1x1x2 block of Three Way. It stands on tile (i, j) or lies on two tiles: along the rows on
 * (i, j) and (i, j+1), or along the columns on (i, j) and (i+1, j). i is the column, j the row.
 */
public class BlockGO3 
{
	static final int STANDING = 0;
	static final int LYING_ROWS = 1;
	static final int LYING_COLUMNS = 2;
	// refresh runs with GetOut3's 30 fps tick, so a roll takes about 0.2 s.
	static final int ROLL_FRAMES = 6;

	int i;
	int j;
	int iStart;
	int jStart;
	int wrong_counter;
	int pose;
	Cell[][] cells;
	CCLayer layer;
	// One image for each pose, in the order of the pose values.
	CCSprite[] sprites;
	boolean locked;
	boolean completed;
	int rollFrame;
	CGPoint rollFrom;

	public BlockGO3(CCLayer panningLayer, int iStart, int jStart, Cell[][] cells)
	{
		layer = panningLayer;
		this.iStart = iStart;
		this.jStart = jStart;
		this.cells = cells;
		sprites = new CCSprite[] { CCSprite.sprite("GetOut3/block_stand.png"),
				CCSprite.sprite("GetOut3/block_lie_r.png"), CCSprite.sprite("GetOut3/block_lie_c.png") };
		// Above every tile of the 20x20 grid.
		for (CCSprite spr : sprites)
			layer.addChild(spr, Constants.MAX_I * Constants.Z_MUL_I + Constants.MAX_J * Constants.Z_MUL_J);
		reset();
	}

	public void reset()
	{
		i = iStart;
		j = jStart;
		pose = STANDING;
		locked = false;
		completed = false;
		rollFrame = ROLL_FRAMES;
	}

	public void lockKeypad()
	{
		locked = true;
	}

	public boolean isLocked()
	{
		return locked;
	}

	public boolean levelCompleted()
	{
		return completed;
	}

	// Toward row - 1.
	public void moveWest()
	{
		roll(0, -1);
	}

	// Toward row + 1.
	public void moveEast()
	{
		roll(0, 1);
	}

	// Toward column + 1.
	public void moveSouth()
	{
		roll(1, 0);
	}

	// Toward column - 1.
	public void moveNorth()
	{
		roll(-1, 0);
	}

	/**
	 * Whether the roll of GetOut3.MoveBlock's key code lands on tiles that hold the block.
	 */
	public boolean bCanMove(int keyCode)
	{
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_DPAD_UP: return fits(rolled(0, -1));
			case KeyEvent.KEYCODE_DPAD_DOWN: return fits(rolled(0, 1));
			case KeyEvent.KEYCODE_DPAD_LEFT: return fits(rolled(1, 0));
			case KeyEvent.KEYCODE_DPAD_RIGHT: return fits(rolled(-1, 0));
			default: return false;
		}
	}

	/**
	 * {i, j, pose} after a roll by one step of di columns or dj rows.
	 */
	int[] rolled(int di, int dj)
	{
		if (pose == STANDING)
			return new int[] { di > 0 ? i + 1 : i + 2 * di, dj > 0 ? j + 1 : j + 2 * dj, di != 0 ? LYING_COLUMNS : LYING_ROWS };
		if ((pose == LYING_ROWS && dj != 0) || (pose == LYING_COLUMNS && di != 0))
			return new int[] { di > 0 ? i + 2 : i + di, dj > 0 ? j + 2 : j + dj, STANDING };
		return new int[] { i + di, j + dj, pose };
	}

	/**
	 * The tiles that {i, j, pose} covers, as {column, row} pairs.
	 */
	static int[][] covered(int[] place)
	{
		if (place[2] == STANDING)
			return new int[][] { { place[0], place[1] } };
		return new int[][] { { place[0], place[1] },
				{ place[0] + (place[2] == LYING_COLUMNS ? 1 : 0), place[1] + (place[2] == LYING_ROWS ? 1 : 0) } };
	}

	/**
	 * Every covered tile exists and is neither an obstacle nor a closed bridge.
	 */
	boolean fits(int[] place)
	{
		for (int[] tile : covered(place))
		{
			if (tile[0] < 0 || tile[0] >= Constants.MAX_I || tile[1] < 0 || tile[1] >= Constants.MAX_J)
				return false;
			Cell cell = cells[tile[0]][tile[1]];
			if (cell == null || cell.getType() == Constants.CELL_BLOCK
					|| (cell.getType() == Constants.CELL_SWITCH && !cell.isOpen()))
				return false;
		}
		return true;
	}

	void roll(int di, int dj)
	{
		rollFrom = getPoint();
		int[] place = rolled(di, dj);
		i = place[0];
		j = place[1];
		pose = place[2];
		rollFrame = 0;
	}

	/**
	 * Middle of the covered tiles in panningLayer.
	 */
	CGPoint getPoint()
	{
		int[][] tiles = covered(new int[] { i, j, pose });
		CGPoint p = CGPoint.ccp(0, 0);
		for (int[] tile : tiles)
		{
			p.x += Cell.getX(tile[0], tile[1]) / tiles.length;
			p.y += (Cell.getY(tile[0], tile[1]) + 4) / tiles.length;
		}
		return p;
	}

	void show(float x, float y)
	{
		for (int k = 0; k < sprites.length; k++)
		{
			sprites[k].setVisible(k == pose);
			sprites[k].setPosition(x, y);
		}
	}

	/**
	 * Moves the sprite one frame along the roll; the last frame lands the block.
	 */
	public void refresh()
	{
		CGPoint to = getPoint();
		if (rollFrame < ROLL_FRAMES)
		{
			rollFrame++;
			float t = (float) rollFrame / ROLL_FRAMES;
			show(rollFrom.x + (to.x - rollFrom.x) * t, rollFrom.y + (to.y - rollFrom.y) * t);
			if (rollFrame == ROLL_FRAMES)
				land();
		}
		else
		{
			show(to.x, to.y);
		}
	}

	/**
	 * On landing: an arrow shifts the block one tile, the switches under it toggle their bridges,
	 * and standing on the exit completes the level.
	 */
	void land()
	{
		locked = false;
		GameManager.playSoundEffect(Constants.SOUND_BLOCK_ROLL);
		for (int[] tile : covered(new int[] { i, j, pose }))
		{
			int type = cells[tile[0]][tile[1]].getType();
			int di = type == Constants.CELL_LEFT ? 1 : type == Constants.CELL_RIGHT ? -1 : 0;
			int dj = type == Constants.CELL_UP ? -1 : type == Constants.CELL_DOWN ? 1 : 0;
			if (di != 0 || dj != 0)
			{
				if (fits(new int[] { i + di, j + dj, pose }))
				{
					i += di;
					j += dj;
					GameManager.playSoundEffect(Constants.SOUND_ARROW_OVERLAP);
				}
				break;
			}
		}
		for (int[] tile : covered(new int[] { i, j, pose }))
		{
			Cell cell = cells[tile[0]][tile[1]];
			if (cell.getType() != Constants.CELL_ROUND)
				continue;
			// Links follow the 2 as {2, row, column} triples.
			int[] values = cell.map[cell.c][cell.r];
			for (int k = 1; k + 2 < values.length; k += 3)
			{
				Cell linked = cells[values[k + 2]][values[k + 1]];
				if (linked != null && linked.getType() == Constants.CELL_SWITCH)
				{
					if (linked.isOpen())
						linked.close();
					else
						linked.open();
				}
			}
			GameManager.playSoundEffect(Constants.SOUND_SWITCH);
		}
		if (pose == STANDING && cells[i][j].getType() == Constants.CELL_EXIT)
		{
			completed = true;
			GameManager.playSoundEffect(Constants.SOUND_FINAL_MOVE);
		}
		CGPoint p = getPoint();
		show(p.x, p.y);
	}

	public void remove()
	{
		for (CCSprite spr : sprites)
			layer.removeChild(spr, true);
	}
}
