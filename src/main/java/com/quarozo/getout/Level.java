package com.quarozo.getout;

import java.util.ArrayList;

/**
 * One One Way level: its blocks and the moves made on it.
 */
public class Level 
{
	int levelNo;
	int minMoves;
	int moves;
	ArrayList<Block> blocks;
}
