/*
 * Gathers the static values the game screens share: the font name, ad settings, grid geometry,
 * screen state ids, cell and sprite ids, layout offsets, storage keys, sound resource ids and help
 * flags. The grid is 6 by 6 cells of 50 px, placed 10 px from the left and 72 px from the top, so
 * it covers 300 by 300 px. Many ids are chained with + 1, so their numeric values depend on their
 * order.
 */
package com.quarozo.getout;

public class Constants 
{
	//Set Text Font
	public static final String TEXT_FONT = "aero.ttf";
	
	//Set other Constants
    public static final String TESTCLIENTID_ADDAUM = "TestClientId";
    public static final String ADDAUM_ID = "YOUR_ADDAUM_ID";
	
	public static final String ADMOB_ID = "YOUR_ADMOB_ID"; 	
	
	public static final String INMOBI_ID = "YOUR_INMOBI_ID";	
	
	public static final String TESTDEVICE = "YOUR_TEST_DEVICE_ID";	
		
	public static final float SCALE_PARAM1 = 1.0f;	
	public static final int SCALE_PARAM = 2;	
	public static final int INGAME_RESET_UNDO_BUTTON_OFFSET_Y = 80;
	public static final int MENU_FONT_SIZE = 16;
	

	/**
	 * These three message codes are 0, 1 and 2.
	 */
	public static int MSG_GAME_NONE = 0;
	public static int MSG_GAME_PAUSED = 1;
	public static int MSG_GAME_LEVEL_COMPLETED = 2;	
	
	//Ads Related
	public static final int IMMOBI_BANNER_WIDTH = 320;
	/**
	 * The banner measures 320 by 50 px.
	 */
	public static final int IMMOBI_BANNER_HEIGHT = 50;
	
	
	//Game constants 
	//Width Of each CEll
	public static final int cellW = 50;
	//Height Of each CEll
	public static final int cellH = 50;
	//Offset of Left Corner
	public static final int offsetX = 10;
	//Offset of Top Corner
	public static final int offsetY = 72;
	//Total Cell in X direction
	public static final int gridW = 6;
	//Total Cell in Y direction
	public static final int gridH = 6;

	//Max No Of Buttons In Game
	public static final int MAX_BTNS = 5;
	public static final float TRANSITION_SPEED = 0.3f;
	
	/***** STATES ******/
	public static final int STATE_LOGO = 0;
	/**
	 * The states are chained from STATE_LOGO = 0, which gives 0 to 8 (STATE_LEVEL 6, STATE_INGAME
	 * 7, STATE_GAME_PAUSED 8); inserting one shifts every id after it.
	 */
	public static final int STATE_SPLASH = STATE_LOGO + 1;
	public static final int STATE_MAIN_MENU = STATE_SPLASH + 1;
	public static final int STATE_HELP = STATE_MAIN_MENU + 1;
	public static final int STATE_MODE = STATE_HELP + 1;
	public static final int STATE_DIFFICULTY = STATE_MODE  + 1;
	public static final int STATE_LEVEL = STATE_DIFFICULTY + 1;
	public static final int STATE_INGAME = STATE_LEVEL + 1;
	public static final int STATE_GAME_PAUSED = STATE_INGAME + 1;
	
	/****** CELL TYPES  ******/ 
	public static final int CELL_BLANK = 0;
	/**
	 * The cell types run from 0 for CELL_BLANK to 7 for CELL_EXIT, and the chain continues below
	 * from CELL_RED = 8.
	 */
	public static final int CELL_NORMAL = CELL_BLANK + 1;
	public static final int CELL_ROUND = CELL_NORMAL + 1;
	public static final int CELL_CROSS = CELL_ROUND + 1;
	public static final int CELL_SWITCH = CELL_CROSS + 1;
	public static final int CELL_TELEPORT = CELL_SWITCH + 1;
	public static final int CELL_START = CELL_TELEPORT + 1;
	public static final int CELL_EXIT = CELL_START + 1;
	
	/******  BUTTONS *******/
	public static final int S_BTN_1 = 50;
	/**
	 * The button ids run from 50 to 54, one for each of the MAX_BTNS = 5 buttons, and sit above
	 * every cell-type value (0 to 13).
	 */
	public static final int S_BTN_2 = 51;
	public static final int S_BTN_3 = 52;
	public static final int S_BTN_4 = 53;
	public static final int S_BTN_5 = 54;
	
	/******  SWITCHES *******/
	public static final int S_SWT_1_ON = 60;
	/**
	 * Switch n has the on id 59 + n and the off id 69 + n, so the on and off ids of the same
	 * switch differ by exactly 10.
	 */
	public static final int S_SWT_2_ON = 61;
	public static final int S_SWT_3_ON = 62;
	public static final int S_SWT_4_ON = 63;
	public static final int S_SWT_5_ON = 64;
	
	public static final int S_SWT_1_OFF = 70;
	public static final int S_SWT_2_OFF = 71;
	public static final int S_SWT_3_OFF = 72;
	public static final int S_SWT_4_OFF = 73;
	public static final int S_SWT_5_OFF = 74;
	
	// Game Constants	
    public static final int CELL_RED = CELL_EXIT + 1;
    /**
     * These extend the cell-type chain: CELL_RED 8, CELL_LEFT 9, CELL_RIGHT 10, CELL_UP 11,
     * CELL_DOWN 12, CELL_BLOCK 13.
     */
    public static final int CELL_LEFT = CELL_RED + 1;
    public static final int CELL_RIGHT = CELL_LEFT + 1;
    public static final int CELL_UP = CELL_RIGHT + 1;
    public static final int CELL_DOWN = CELL_UP + 1;
    public static final int CELL_BLOCK = CELL_DOWN + 1;
    
    public static final int Z_MUL_I = 1;
    public static final int Z_MUL_J = 20;

    /**
     * These hold the same values, 1 and 2, as BlockGO2.HORIZONTAL and BlockGO2.VERTICAL.
     */
    public static final int HORIZONTAL = 1;    
    public static final int VERTICAL = 2;    
    /**
     * These share the values 1 and 2 with MSG_GAME_PAUSED and MSG_GAME_LEVEL_COMPLETED, so a bare
     * value does not tell the two sets apart.
     */
    public static final int MSG_ASK_FOR_EXIT = 1;    
    public static final int MSG_ASK_FOR_EXIT_CURRENT_GAME = 2;    
    
    public static final int MAX_I = 20;
    public static final int MAX_J = 20;
    
    public static final String LEVEL_CURRENT_PAGE = "CurrentPage";
    public static final int LEVEL_FONT_SIZE = 16;
    public static final int LEVEL_OFFSET_Y = 40;
    /**
     * DifficultyScreen insets the sound button 15 px from the right and 7 px from the top, and
     * uses the same offsets for the back button at the left.
     */
    public static final int SOUND_MENU_OFFSET_X_RIGHT_TOP_POSITION = 15;
    public static final int SOUND_MENU_OFFSET_Y_RIGHT_TOP_POSITION = 7;
    
    /**
     * With 20 levels per screen and 4 per row, a screen has 5 rows; DifficultyScreen divides the
     * saved passed-level count by 20 to choose a page.
     */
    public static final int NO_OF_LEVELS_PER_SCREEN = 20;
    public static final int NO_OF_LEVELS_DISPLAY_PER_ROW = 4;
    public static final int SPACE_REQUIRED_BETWEEN_LEVELS = 5;
    
    public static final int INVALID_MOVES = 1001;
    
    public static final Boolean SHOW_ADDAUM = true;
    public static final Boolean SHOW_ADMOB = true;
    public static final Boolean SHOW_INMOBI = false;
    
    //Change this parameter as per requirement    
    public static final Boolean TESTAD = false;
    
    
    /**
     * This suffix is appended to the name GameManager.getConcatName builds, to form the stored key
     * for passed levels per game mode and difficulty.
     */
    public static String GDS_PASSED_LEVELS = "passed_levels";
    
    //Sound Resource
    public final static int SOUND_MENU_CLICK = R.raw.menuclick;

    public final static int SOUND_MUSIC = R.raw.music;
    public final static int SOUND_PREV = R.raw.prev;
    public final static int SOUND_NEXT = R.raw.next;    
    public final static int SOUND_BLOCK_ROLL = R.raw.blockroll;    
    public final static int SOUND_GAME_WIN = R.raw.game_win;
    /**
     * SOUND_FINAL_MOVE points to the same resource as SOUND_GAME_WIN, and SOUND_BLOCK_FALL to the
     * same one as SOUND_BLOCK_ROLL, so each pair plays the same sound.
     */
    public final static int SOUND_FINAL_MOVE = R.raw.game_win;
    public final static int SOUND_BLOCK_FALL = R.raw.blockroll;
    public final static int SOUND_ARROW_OVERLAP = R.raw.arrow_overlap;
    public final static int SOUND_SWITCH = R.raw.switch_on;
    
    //HELP STATUS
    public static int HLP_STATUS_FIRST_TIME = 1;
    /**
     * The help status is 0 before any decision, 1 the first time and 2 once shown.
     */
    public static int HLP_STATUS_ALREADY_SHOWN = 2;
    public static int HLP_STATUS_INITIAL = 0;
}
