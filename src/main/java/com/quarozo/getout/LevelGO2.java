package com.quarozo.getout;

import java.util.ArrayList;

/**
 * One Two Way level. parseNewLevels adds to blocks without creating the list.
 */
public class LevelGO2 
{
	int levelNo;
	int minMoves;
	int moves;
	ArrayList<BlockGO2> blocks = new ArrayList<BlockGO2>();
}
