/*
 * Runs one level of a block-rolling puzzle as a cocos2d layer. The constructor builds the buttons,
 * the virtual pad and a scaled panning layer. initAll then parses the level string from
 * GameManager into a grid of cell codes, creates a Cell for each non-zero code and places a
 * BlockGO3 on the start cell. Single-finger drags become D-pad key codes passed to MoveBlock,
 * while two-finger drags pan and pinch the board. A tick scheduled at 30 Hz refreshes cells and
 * the block until the block reports the level completed; tick then stores progress and opens the
 * popup, whose buttons restart, resume or change level through initAll followed by startGame.
 */
package com.quarozo.getout;

import android.graphics.Point;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Random;
import java.util.Vector;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

/**
 * Holds both the game state and the touch handling; msg_id gates input and tick, so the board only
 * updates while it is MSG_GAME_NONE.
 */
public class GetOut3 extends CCLayer{

	boolean gameProgressed;
	/**
	 * Current overlay state; onPause only opens a popup from MSG_GAME_NONE, and tick moves the
	 * state to completed once.
	 */
	int msg_id;
	final int MSG_GAME_NONE = 0;
	final int MSG_GAME_PAUSED = 1;
	final int MSG_GAME_LEVEL_COMPLETED = 2;
	final int MSG_GAME_OVER = 3;
	final int MSG_GAME_TIME_OVER = 4;
	final int MSG_GAME_LEVEL_COMPLETED_BEST = 5;
	final int MSG_GAME_LEVEL_COMPLETED_FREE_PLAY = 6;
	/**
	 * Set by showHelp and cleared by hidePopup; while true, tick leaves the board untouched.
	 */
	boolean bShowHelp;
	int _currentLevelNo = 1;
	CCLabel infoLabel;
	CCLabel infoLabel2;
	/**
	 * Successful moves since the last resetLevel; the step from 0 to 1 enables reset and undo.
	 */
	int player_moves;
	CCSprite background;
	CCSprite pause_help;
	CCLabel lbl_your_moves;
	CCLabel lbl_best_moves;
	float hud_y;

	CCMenuItemImage mitem_pausemenu;
	CCMenuItemSprite reset;
	CCMenuItemSprite undo;
	CCMenuItemSprite undoBtn;
	CCMenuItemSprite resetBtn;
	/**
	 * Inverse key codes of past moves, newest at index 0; each initAll replaces it with an empty
	 * list.
	 */
	ArrayList<Integer> undolist;
	int CurrentKeyCode = -1;
	/**
	 * Indexed like map: first by position along a level row, then by row; a slot is null where the
	 * map code is zero.
	 */
	private Cell[][] cells = new Cell[Constants.MAX_I][Constants.MAX_J];
	/**
	 * Code arrays built by parseLevel; index 0 holds the tile code, and the longer arrays carry
	 * extra data for toggling tiles and switches.
	 */
	private int[][][] map = null;
	CCSprite m_vPadBG;
	CCSprite m_vPadButton;
	/**
	 * True while a single-finger drag drives the virtual pad; ccTouchesEnded clears it.
	 */
	boolean b_vPadTouch;
	private CCMenuItemImage sound_item;
	/**
	 * Finger spacing captured when a two-finger touch begins; pinch scale is computed relative to
	 * it and to diff_sf.
	 */
	private float start_length;
	private CGPoint gestureStartPoint;
	private float diff_sf;
	/**
	 * Previous two-finger point used for panning. It is nulled on touch begin, touch end and
	 * single-finger moves, so the next pan starts without a jump.
	 */
	CGPoint lastPoint;
	/**
	 * Highest level stored as passed for the current mode and difficulty; showNextLevel only steps
	 * forward from levels at or below it.
	 */
	private int clearedLevel;
	private BlockGO3 block;
	CCLayer popupLayer;
	/**
	 * One slot per switch number, filled from slot 0 for switch 1; parseLevel rebuilds every slot.
	 */
	ButtonData[] button_data = new ButtonData[Constants.MAX_BTNS];
	/**
	 * Set when a popup button leaves the level or rebuilds it; hidePopup clears it. While it is
	 * set, showPopup and the navigation callbacks do nothing.
	 */
	private boolean isPressed;
	public boolean bHintShown;
	CGSize size;
	/**
	 * Parent of all cells and the block, so panning and pinching move only the board and leave the
	 * HUD fixed.
	 */
	CCLayer panningLayer;
	private CCLabel lblLevelInfo;
	
	/**
	 * The order matters: size must be read before initAll and the HUD, and sound_item and undolist
	 * must exist before startGame, because startGame calls hidePopup, which uses both.
	 */
	protected GetOut3() {
			
		addChild(new CommonLayer());
		size = CCDirector.sharedDirector().winSize();
		clearedLevel = GameManager.getGameDataInt(GameManager.getConcatName(GameManager.gameMode, GameManager.difficultyMode) +Constants.GDS_PASSED_LEVELS);
		
		this.setIsTouchEnabled(true);

		CCSprite spr1 = CCSprite.sprite("reset.png");
		CCSprite spr2 = CCSprite.sprite("resethover.png");
		CCSprite spr3 = CCSprite.sprite("reset.png");
		// The third sprite is the disabled look, drawn at reduced opacity.
		spr3.setOpacity(100);
		reset = CCMenuItemSprite.item(spr1, spr2, spr3, this, "ResetCallBack");
		reset.setPosition(75, Constants.INGAME_RESET_UNDO_BUTTON_OFFSET_Y);
		resetBtn = reset;

		spr1 = CCSprite.sprite("undo.png");
		spr2 = CCSprite.sprite("undohover.png");
		spr3 = CCSprite.sprite("undo.png");

		spr3.setOpacity(100);
		undo = CCMenuItemSprite.item(spr1, spr2, spr3, this, "UndoCallBack");
		undo.setPosition(245, Constants.INGAME_RESET_UNDO_BUTTON_OFFSET_Y);
		undoBtn = undo;
		
		CCMenu menu = CCMenu.menu(reset, undo);
		this.addChild(menu,3);
		menu.setPosition(0, 0);
		
		map = new int[Constants.MAX_I][Constants.MAX_J][];
		panningLayer = CCLayer.node();
		
		this.addChild(panningLayer);
		// initAll replaces this scale with one fitted to the level.
		panningLayer.setScale(0.3f);
		clearedLevel=GameManager.getGameDataInt(GameManager.getConcatName(GameManager.gameMode, GameManager.difficultyMode)+Constants.GDS_PASSED_LEVELS);
		initAll(GameManager.CurrentLevel);
		
		// tick runs about 30 times per second.
		schedule("tick", 1.0f/30.0f);
		
		m_vPadBG = CCSprite.sprite("GetOut3/vPadBG.png");
		this.addChild(m_vPadBG);
		m_vPadBG.setOpacity(128);
		// The pad sprites start off screen; HandleVPadTouch moves them under the finger.
		m_vPadBG.setPosition(-100,-100);

		m_vPadButton = CCSprite.sprite("GetOut3/vPadButton.png");
		this.addChild(m_vPadButton);
		m_vPadButton.setOpacity(128);
		b_vPadTouch = false;
		m_vPadButton.setPosition(-100,-100);

		AddSoundButton();
		AddLevelHeader();
		lblLevelInfo = CCLabel.makeLabel(""+GameManager.CurrentLevel, CGSize.make(63, 20), CCLabel.TextAlignment.CENTER, Constants.TEXT_FONT, Constants.LEVEL_FONT_SIZE);
		lblLevelInfo.setPosition(CGPoint.ccp(size.width/2,size.height-40));
		this.addChild(lblLevelInfo,3);
		
		startGame();
		
		
	}
	/**
	 * Wraps a new layer in a scene for the director to run.
	 */
	public static CCScene scene() {
		CCScene scene = CCScene.node();
		CCLayer layer = new GetOut3();
		scene.addChild(layer);
		return scene;
	}

	public void AddSoundButton()
	{
		CCSprite spSound = CCSprite.sprite("game_soundon.png");
		sound_item = CCMenuItemImage.item("game_soundon.png", "game_soundoff.png", this, "onSound");
		CCMenu soundMenu = CCMenu.menu(sound_item);
		soundMenu.setPosition(CGPoint.ccp(size.width - Constants.SOUND_MENU_OFFSET_X_RIGHT_TOP_POSITION-spSound.getContentSize().width/2,size.height-Constants.SOUND_MENU_OFFSET_Y_RIGHT_TOP_POSITION-spSound.getContentSize().height/2));
		this.addChild(soundMenu);
		if(GameManager.bSound)
		{
			sound_item.setNormalImage(CCSprite.sprite("game_soundon.png"));
		}
		else
		{
			sound_item.setNormalImage(CCSprite.sprite("game_soundoff.png"));
		}
	}
	
	/**
	 * Toggles the shared sound flag, starts or stops the music, and swaps the normal image to
	 * match the new state.
	 */
	public void onSound(Object sender)
	{
		if(!GameManager.bSound)
		{   	
			GameManager.bSound = true;
			GameManager.playMusic(R.raw.music);
			sound_item.setNormalImage(CCSprite.sprite("game_soundon.png"));
		}
		else
		{
			GameManager.bSound = false;
			GameManager.stopMusic();
			sound_item.setNormalImage(CCSprite.sprite("game_soundoff.png"));
		}
	}

	/**
	 * Removes the previous pause menu, which is the parent of the item, before building a new one.
	 * resetLevel and hideHint both call this, and repeated calls would otherwise stack buttons.
	 */
	public void AddPauseButton()
	{
		CCSprite spPause = CCSprite.sprite("pause.png");
		if(mitem_pausemenu != null)
			this.removeChild(mitem_pausemenu.getParent(), true);
		mitem_pausemenu = CCMenuItemImage.item("pause.png", "pausehover.png", this, "onPause");
		CCMenu menuPause = CCMenu.menu(mitem_pausemenu);
		menuPause.setPosition(CGPoint.ccp(Constants.SOUND_MENU_OFFSET_X_RIGHT_TOP_POSITION+spPause.getContentSize().width/2,size.height-Constants.SOUND_MENU_OFFSET_Y_RIGHT_TOP_POSITION-spPause.getContentSize().height/2));
		this.addChild(menuPause);
	}

	public void AddLevelHeader()
	{
		CCSprite spHeader = CCSprite.sprite("level_header.png");
		spHeader.setPosition(CGPoint.ccp(size.width/2,size.height-7-spHeader.getContentSize().height/2));
		this.addChild(spHeader);
	}

	/**
	 * Pops inverse moves pushed by ccTouchesMoved; undo records nothing itself, so undone moves
	 * cannot be redone.
	 */
	public void UndoCallBack(Object sender)
	{
		if(undolist.size() != 0 && !block.isLocked())
		{
			GameManager.playSoundEffect(R.raw.menuclick);
			// Undo takes the most recent inverse move from index 0, and waits while the block
			// still rolls. player_moves drops only when the block actually moved. When it reaches
			// 0, reset and undo are disabled again.
			boolean bMoved = MoveBlock(undolist.get(0));
			// The entry is removed even when MoveBlock returns false.
			undolist.remove(0);
			if(bMoved)
			{
				player_moves--;
			}
			if(player_moves == 0)
			{
				resetBtn.setIsEnabled(false);
				undoBtn.setIsEnabled(false);
			}
		}
	}

	/**
	 * Shows the tutorial line for levels 1 to 6 over the board. startGame only calls this while
	 * the level's help status is initial, and this marks it first-time.
	 */
	private void showHint()
	{
		bHintShown = true;
		GameManager.pausehelp_status[GameManager.CurrentLevel] = Constants.HLP_STATUS_FIRST_TIME;

		pause_help = CCSprite.sprite("GetOut3/pause_help.png");
		pause_help.setPosition(CGPoint.ccp(size.getWidth()/2,size.getHeight()/2));
		this.addChild(pause_help,4);


		String hint_messages_english[] = {
				"Touch and roll the block into the hole.",
				"You cannot roll over the obstacle blocks.",
				"Arrows helps you to shift the block by 1 tile.",
				"Rolling over switches toggle one or more tile.",
				"Use two fingers to pan the level in any direction.",
				"Use two fingers to pinch in and out to zoom out and zoom in."
		};

		String hint_messages_korean[] = {
				"블럭을 굴려서 주어진 홀(구멍) 안에 집어넣으면 미션 성공.",
				"장애물 블럭들이 있으면 그것들을 건너갈 수 없답니다.",
				"화살표는 블럭을 한 칸 옮길 수 있도록 도와줍니다.",
				"스위치가 있는 경우 블럭을 굴려 스위치를 누르면, 누를때 마다 판 위에 특정 블럭이 나오고 들어오고를 반복합니다.",
				"두 손가락을 사용해서 상하좌우로 판을 움직일 수 있습니다.",
				"두 손가락을 사용해서 줌인(확대) 줌아웃(축소)도 가능합니다."
		};

		// Both arrays have six entries indexed by CurrentLevel-1, which matches the 1..6 range
		// startGame checks.
		if(GameManager.isKorean)
		{
			infoLabel = CCLabel.makeLabel(hint_messages_korean[GameManager.CurrentLevel-1], CGSize.make(pause_help.getContentSize().width -20, pause_help.getContentSize().height-10), CCLabel.TextAlignment.CENTER, Constants.TEXT_FONT, 18);
		}
		else
		{
			infoLabel = CCLabel.makeLabel(hint_messages_english[GameManager.CurrentLevel-1], CGSize.make(pause_help.getContentSize().width -20, pause_help.getContentSize().height-10), CCLabel.TextAlignment.CENTER, Constants.TEXT_FONT, 18);
		}
		this.addChild(infoLabel,4);
		infoLabel.setPosition(pause_help.getPosition());

		// The prompt sits 90 units below the hint text, inside the same panel.
		infoLabel2 = CCLabel.makeLabel("Tap to continue", CGSize.make(pause_help.getContentSize().width -10, pause_help.getContentSize().height-10), CCLabel.TextAlignment.CENTER, Constants.TEXT_FONT, 22);
		this.addChild(infoLabel2,4);
		infoLabel2.setPosition(pause_help.getPosition().x,pause_help.getPosition().y - 90);



	}

	/**
	 * Marks the hint as shown, so later startGame calls go straight to resetLevel. It adds the
	 * pause button because the hint path skipped resetLevel, which normally adds it.
	 */
	private void hideHint()
	{
		bHintShown = false;
		GameManager.pausehelp_status[GameManager.CurrentLevel] = Constants.HLP_STATUS_ALREADY_SHOWN;
		this.removeChild(pause_help, true);
		pause_help = null;

		this.removeChild(infoLabel, true);
		infoLabel = null;

		this.removeChild(infoLabel2, true);
		infoLabel2 = null;

		GameManager.playSoundEffect(R.raw.menuclick);
		AddPauseButton();
	}

	public void SetVPad(CGPoint org)
	{
		m_vPadBG.setPosition(org);
		m_vPadButton.setPosition(org);
	}

	/**
	 * Decodes level lvl (1-based) from GetOut3LevelData into map, filling one row left to right.
	 * '/' starts the next row, a digit writes that many zero codes, and each of '#', 'S', 'E',
	 * '^', '_', '<', '>' and 'B' writes one fixed code. '*n' places switch n and 'Tn' adds a tile
	 * linked to switch n. For example "2#/S" gives row 0 = 0,0,1 and row 1 = 6.
	 */
	public void parseLevel(int lvl)
	{
		// Resets every switch slot so that links from a previous level cannot carry over.
		for(int i=0;i<Constants.MAX_BTNS;i++)
		{
			if(button_data[i] != null)
			{
				button_data[i].linked_points.removeAllElements();
				button_data[i].linked_points = null;
				button_data[i] = null;
			}
			button_data[i] = new ButtonData();
			button_data[i].linked_points = new Vector<Point>();	
			button_data[i].isUsed = false;
		}
	
		int i,j,k,l,m,n,p,q,blank_counter,no_of_blanks;
		char ndc;
		String levelString = GameManager.GetOut3LevelData[lvl-1];
		// Clears the whole grid first, so positions the string never reaches stay code 0 and later
		// loops can index map[i][j][0] anywhere.
		for (m=0;m<Constants.MAX_I;m++)
		{
			for (n=0;n<Constants.MAX_J;n++)
			{
				map[m][n] = new int[] {0};
			}
			
			
		}
		i=0;
		j=0;
		k=0;
		ndc=levelString.charAt(k);
		for (l=k;l<levelString.length();l++) {
			ndc=levelString.charAt(l);
			
			
			
			
			
			if (ndc =='/'){
			
			
				i+=1;
				j=0;
				continue;
			}
			else if (ndc >='1' && ndc <='9'){
				// The digit '3' gives no_of_blanks 3 and advances j by 3.
				no_of_blanks=ndc-'0';
				blank_counter=0;
				
				while (blank_counter<no_of_blanks){
				map[j][i] = new int[] {0};
				
				blank_counter++;
				j+=1;
				
			}
				
				
				continue;
				
			}
			else if (ndc =='#'){
				
				map[j][i] = new int[] {1};
				
				
				j+=1;
				
				continue;
			}
			else if (ndc =='S'){
				
				map[j][i] = new int[] {6};
				
				j+=1;
				
				continue;
			}
			else if (ndc =='E'){
				
				map[j][i] = new int[] {7};
				
				j+=1;
				
				continue;
			}
			
			else if (ndc =='^'){
				
				
				map[j][i] = new int[] {12};
				
				
				j+=1;
				
				continue;
			}
			else if (ndc =='_'){
				
				map[j][i] = new int[] {11};
				
				
				j+=1;
				
				continue;
			}
			else if (ndc =='<'){
				
				map[j][i] = new int[] {10};
				
				j+=1;
				
				continue;
			}
			else if (ndc =='>'){
				
				map[j][i] = new int[] {9};
				
				j+=1;
				
				continue;
			}
			
			else if (ndc == 'B'){
				
				map[j][i] = new int[] {13};
				
				j+=1;
				
				continue;
			}
			
			else if (ndc =='*'){
				// The switch number is the single digit after '*', consumed here by advancing l.
				// For example '*2' stores code 52 and records the switch position in slot 1.
				l++;
				ndc=levelString.charAt(l);
				p=ndc-'0';
				map[j][i] = new int[] {50+p};
				
				// The Point holds (row, position in row), the reverse of the map index order.
				button_data[p-1].button_point = new Point(i,j);
				j+=1;
				
				continue;
			}
			else if (ndc =='T'){
				
				// 'T' is followed by a switch digit and an optional '-'. The tile joins that
				// switch's linked list, and a '-' is consumed here so the main loop never sees it.
				l++;
				ndc=levelString.charAt(l);
				
				q=ndc-'0';
				button_data[q-1].linked_points.add(new Point(i,j));
				button_data[q-1].isUsed = true;
				
				// A '-' makes the second value 1, otherwise it is 0; at the end of the string
				// there is no next character, so the tile takes the 0 form.
				if (l+1<levelString.length()){
					if (levelString.charAt(l+1)=='-'){

						map[j][i] = new int[] {4,1,0};
						

						j+=1;
						l++;
						continue;

					}
					else{
						map[j][i] = new int[] {4,0,0};
						
						j+=1;
						continue;

					}

				}
				else{
					map[j][i] = new int[] {4,0,0};
					
					j+=1;
					continue;

				}
				
			}
			

		}
		
		
		
		// For each switch that any 'T' referenced, the switch cell's 50+n code is replaced by 2
		// followed by a triple (2, row, position) per linked tile. Two links give length 2*3+1 =
		// 7, e.g. {2,2,r1,p1,2,r2,p2}.
		for(i=0;i<Constants.MAX_BTNS;i++)
		{
			if(button_data[i].isUsed)
			{
				int array_length = (button_data[i].linked_points.size() * 3) + 1;
				int[] cellValues = new int[array_length];
				int indx = 0;
				cellValues[indx] = 2;
				for (int t=0;t<button_data[i].linked_points.size();t++)
				{
					indx++;
					cellValues[indx] = 2;
					indx++;
					cellValues[indx] = button_data[i].linked_points.elementAt(t).x; 
					indx++;
					cellValues[indx] = button_data[i].linked_points.elementAt(t).y; 
					
				}
				// button_point is (row, position), so y then x indexes the grid the same way the
				// parser wrote map[j][i].
				map[button_data[i].button_point.y][button_data[i].button_point.x] = cellValues;
				
			}

		}

	}

	/**
	 * Rebuilds the board for level lvl: it clears panningLayer, parses the level, replaces all
	 * cells and the block, and fits scale and position to the level's extent. It leaves msg_id and
	 * player_moves alone, so callers follow it with startGame.
	 */
	public void initAll(int lvl) 
	{
		setPosition(0,0);
		panningLayer.removeAllChildren(false);
		undolist = new ArrayList<Integer>();
		// A new random cell colour is picked on every rebuild, including resets.
		GameManager.cellColor = GameManager.getNewRandomNumber(8) + 1;
		parseLevel(lvl); 
		
		// Seeds the shared bounds with inverted extremes before any new cell is created.
		GameManager.pMin.x = size.width;
		GameManager.pMin.y = size.height;

		GameManager.pMax.x = 0;
		GameManager.pMax.y = 0;
		
		// Drops every previous Cell and the old block before the new grid is built.
		for (int i = 0; i < Constants.MAX_I; i++)
		{
			for (int j = 0; j < Constants.MAX_J; j++)
			{
				if (cells[i][j] != null)
				{
					cells[i][j].remove();
					cells[i][j] = null;	
				}	
			}
		}

		if (block != null)
		{
			block.remove();
			block = null;
		}


		

		int iStart = 0;
		int jStart = 0;
		
		int maxRow = 0;
		int maxCol = 0;
		
		// Creates a Cell for each positive code and takes the code-6 cell as the block's start,
		// which stays (0,0) if no such cell exists. maxRow tracks the largest second index and
		// maxCol the largest first index among occupied positions.
		for (int j = 0; j < Constants.MAX_J; j++)
		{
			for (int i = 0; i < Constants.MAX_I; i++)
			{
				if (map[i][j] != null)
				{
					if (map[i][j][0] > 0)
					{
						if (map[i][j][0] != 6)
						{
							Cell cell = new Cell(panningLayer, map, i, j);
							cells[i][j] = cell;
						}
						else
						{
							Cell cell = new Cell(panningLayer, map, i, j);
							cells[i][j] = cell;
							iStart = i;
							jStart = j;
						}
						if (j > maxRow)
						{
							maxRow = j;
						}
						if (i > maxCol)
						{
							maxCol = i;
						}
					}
					else
					{
						cells[i][j] = null;	
					}
				}
				else
				{
					cells[i][j] = null;	
				}
			}
		}
		
		// The halved extents drive the zoom. Above level 6, each unit beyond 4 on the larger axis
		// lowers 0.7 by 0.1, with a floor of 0.4, and a tie uses maxRow. Example: maxCol 14 halves
		// to 7, giving 0.7-0.3 = 0.4.
		maxRow/=2;
		maxCol/=2;
		float scale = 0.7f;
		
		if (lvl > 6)
		{
			if (maxCol > maxRow && maxCol > 4)
			{
				scale-=(maxCol-4)*0.1;
			}
			else if (maxCol <= maxRow && maxRow > 4)
			{
				scale-=(maxRow-4)*0.1f;
			}
			if (scale < 0.4f)
			{
				scale = 0.4f;
			}
		}
		
		panningLayer.setScale(scale);
		
		// Shifts the layer by a fixed -160 in x plus terms from the extents. Example: maxRow 3 and
		// maxCol 5 give x = -160 + (30+50)/2 = -120 and y = (50+96)/2 = 73.
		float fixedXDisp = -60 - 100 ;
		float fixedYDisp = 0.0f;
		float levelXDisp = ((maxRow*10) + (maxCol*10))/2;
		float levelYDisp = ((maxCol*10) + (maxRow*32))/2;
		
		panningLayer.setPosition(fixedXDisp + levelXDisp,fixedYDisp + levelYDisp);
		
		// The block gets the same cells array, so it sees the cells this layer refreshes and
		// resets.
		block = new BlockGO3(panningLayer, iStart, jStart,cells);
		

	}

	private void refreshBlock()
	{
		block.refresh();
	}

	/**
	 * Each tick refreshes only cells whose code is 4 or 8, and expects a Cell at every such
	 * position.
	 */
	public void refreshMap(){
		for(int j=0;j<Constants.MAX_J;j++){
			for(int i=0;i<Constants.MAX_I;i++){
				if(map[i][j][0]==4 || map[i][j][0]==8){
					cells[i][j].refresh();

				}
			}
		}
	}

	/**
	 * Completion sets msg_id away from MSG_GAME_NONE, so the save and the popup happen once. The
	 * passed-level record is only raised, never lowered.
	 */
	public void tick(float dt)
	{
		if(msg_id == MSG_GAME_NONE && !bShowHelp)
		{
			if (!block.levelCompleted())
			{
				refreshMap();
				refreshBlock();
			}
			else
			{
				msg_id = MSG_GAME_LEVEL_COMPLETED;
				if(GameManager.CurrentLevel > clearedLevel)
				{
					GameManager.setGameDataInt(GameManager.getConcatName(GameManager.gameMode, GameManager.difficultyMode) +Constants.GDS_PASSED_LEVELS,GameManager.CurrentLevel);
					clearedLevel=GameManager.CurrentLevel;
				}
				showPopup();
			}
		}
	}

	/**
	 * A touch while the hint shows dismisses it and starts the level. Otherwise one finger records
	 * the swipe origin and opens the pad when y lies in 50..440, and two fingers capture the pinch
	 * baseline.
	 */
	@Override
	public boolean ccTouchesBegan(MotionEvent event) 
	{
		CGPoint convertedLocation = CCDirector.sharedDirector().convertToGL(CGPoint.make(event.getX(), event.getY()));
		if(bHintShown)
		{
			hideHint();
			startGame();
		}
		else
		{
			lastPoint = null;
			if(event.getPointerCount() == 1)
			{
				gestureStartPoint = convertedLocation;
				if(!b_vPadTouch && !(convertedLocation.y < 50) && !(convertedLocation.y > 440) && HandleVPadTouch(convertedLocation))
				{
					b_vPadTouch = true;
					m_vPadBG.setVisible(true);
					m_vPadButton.setVisible(true);
				}
			}
			else if (event.getPointerCount() == 2)
			{
				start_length = this.spacing(event);
				diff_sf = panningLayer.getScale();
			}
		}

		return true;
	}
	/**
	 * Straight-line distance between the first two pointers.
	 */
	private float spacing(MotionEvent event) {
	   float x = event.getX(0) - event.getX(1);
	   float y = event.getY(0) - event.getY(1);
	   return (float) Math.sqrt(x * x + y * y);
	}
	/**
	 * With two fingers it pans by the frame-to-frame delta and pinches the scale. With one finger
	 * and an active pad it turns the drag into at most one move per event, measured from
	 * gestureStartPoint.
	 */
	@Override
	public boolean ccTouchesMoved(MotionEvent event) 
	{
		CGPoint convertedLocation = CCDirector.sharedDirector().convertToGL(CGPoint.make(event.getX(), event.getY()));
		if(msg_id == MSG_GAME_NONE)
		{

			if (event.getPointerCount() == 2) 
			{

				// The first two-finger move only sets the reference, so its pan delta is zero.
				if (lastPoint == null)
				{
					lastPoint = convertedLocation;
				}
				
				CGPoint diff = CGPoint.make(convertedLocation.x - lastPoint.x, convertedLocation.y - lastPoint.y);

				panningLayer.setPosition(panningLayer.getPosition().x + diff.x, panningLayer.getPosition().y + diff.y);
				
				lastPoint = convertedLocation;
				
				// Scale is the start scale times the spacing ratio, clamped to 0.25..1.0; a start
				// of 0.5 with fingers twice as far apart gives 1.0.
				float zf = spacing(event)/start_length;
				float final_scaling = diff_sf*zf;
				if(final_scaling < 0.25f)
				{
					final_scaling = 0.25f;
				}
				if(final_scaling > 1.0f)
				{
					final_scaling = 1.0f;
				}
				panningLayer.setScale(final_scaling);


			}
			else
			{
				lastPoint = null;

				if(b_vPadTouch)
				{
					SetVPadButtonPos(convertedLocation);
					// Swipe movement detection
					float deltaX = gestureStartPoint.x  - convertedLocation.x; 
					float deltaY = gestureStartPoint.y - convertedLocation.y;

					// A swipe needs at least 20 units along one axis and at most 30 across it. dx
					// 25 with dy 10 is horizontal, while dx 40 with dy 40 matches neither, and
					// nothing moves.
					final float kMinimumGestureLength = 20;
					final float kMaximumVariance = 30;
					boolean bMoved = false;

					// Determine if it's a left/right swipe
					if (Math.abs(deltaX) >= kMinimumGestureLength&& Math.abs(deltaY) <= kMaximumVariance) {
						// On level 1 horizontal swipes are ignored, and below upward ones are too,
						// so only the swipe that yields KEYCODE_DPAD_DOWN gets through.
						if(GameManager.CurrentLevel == 1)
						{
							return true;
						}
						// Each successful move pushes the opposite key code to the front of
						// undolist (right with left, up with down), so undo replays these in reverse
						// order. Resetting the origin lets one continued drag trigger further
						// moves.
						if (deltaX < 0) 
						{
							bMoved = MoveBlock(KeyEvent.KEYCODE_DPAD_RIGHT); 
		            if(bMoved)
                 {
                undolist.add(0,KeyEvent.KEYCODE_DPAD_LEFT); 
                 }
			gestureStartPoint = convertedLocation;

						}
						else 
						{

							bMoved = MoveBlock(KeyEvent.KEYCODE_DPAD_LEFT);
	                          if(bMoved)
								{
								undolist.add(0,KeyEvent.KEYCODE_DPAD_RIGHT); 
								}
									gestureStartPoint = convertedLocation;

						}
					}
					// Determine if it's a up/down swipe
					else if (Math.abs(deltaY) >= kMinimumGestureLength && Math.abs(deltaX) <= kMaximumVariance) {
						if(GameManager.CurrentLevel == 1)
						{
							if(deltaY < 0)
							{
								return true;
							}
						}

						if (deltaY < 0) 
						{

							bMoved = MoveBlock(KeyEvent.KEYCODE_DPAD_UP);
                      if(bMoved)
								{
								undolist.add(0,KeyEvent.KEYCODE_DPAD_DOWN); 
								} 
				gestureStartPoint = convertedLocation;

						}
						else 
						{

							bMoved = MoveBlock(KeyEvent.KEYCODE_DPAD_DOWN);
                          if(bMoved)
								{
								undolist.add(0,KeyEvent.KEYCODE_DPAD_UP); 
								}
										gestureStartPoint = convertedLocation;

								}
					}	
					if(bMoved)
					{
			player_moves++;
					if(player_moves == 1)
{
					resetBtn.setIsEnabled(true);
					undoBtn.setIsEnabled(true);
					}
				}	



				}
				else
				{
					// A single finger with no active pad, such as one left after a two-finger
					// touch, opens the pad here using the same 50..440 band.
					gestureStartPoint = convertedLocation;
					if(!(convertedLocation.y < 50) && !(convertedLocation.y > 440) && HandleVPadTouch(convertedLocation))
					{
						b_vPadTouch = true;
						m_vPadBG.setVisible(true);
						m_vPadButton.setVisible(true);
					}
				}
			}
		}
		return true;
	}

	/**
	 * Keeps the knob within 26 units of the pad centre along the touch direction (rad 46 minus
	 * 20). A touch 60 units to the right puts the knob 26 to the right; dist is truncated to an
	 * int first.
	 */
	public void SetVPadButtonPos(CGPoint touchPt)
	{
		CGPoint center = m_vPadBG.getPosition();
		float rad = 46;
		double distSq = ((touchPt.x - center.x) * (touchPt.x - center.x)) + ((touchPt.y - center.y) * (touchPt.y - center.y));
		int dist = (int) Math.sqrt(distSq);
		float touchRad = Math.min(dist, rad - 20);
		Vector2 touchDirV = new Vector2(touchPt.x - center.x, touchPt.y - center.y); 
		touchDirV = touchDirV.nor();
		m_vPadButton.setPosition(center.x + (touchDirV.x * touchRad), center.y + (touchDirV.y * touchRad));
	}

	/**
	 * Clamps the pad centre to x >= 10 and 10 <= y <= 400 and returns true. The clamp writes into
	 * touchPt, and callers stored that same object as gestureStartPoint, so swipe deltas are
	 * measured from the clamped point.
	 */
	public boolean HandleVPadTouch(CGPoint touchPt)
	{
		touchPt.x = Math.max(10, touchPt.x);
		touchPt.y = Math.max(10, Math.min(400, touchPt.y));
		m_vPadBG.setPosition(touchPt);
		SetVPadButtonPos(touchPt);
		return true;
	}

	// Key codes 19..22 are the Android D-pad codes (up, down, left, right)
	public boolean MoveBlock(int keyCode)
	{
		// Returns true only when the block is unlocked, bCanMove accepts the key and the key is
		// one of the four D-pad codes. Up maps to moveWest, down to moveEast, left to moveSouth
		// and right to moveNorth.
		boolean moved = true;
		if(!block.isLocked())
		{
			if(block.bCanMove(keyCode))
			{

				switch(keyCode)
				{
				case KeyEvent.KEYCODE_DPAD_UP:
					block.wrong_counter=0;

					// Locking before the roll makes later MoveBlock and UndoCallBack calls refuse
					// until the block unlocks.
					block.lockKeypad();
					block.moveWest();
					break;
				case KeyEvent.KEYCODE_DPAD_DOWN:
					block.wrong_counter=0;

					block.lockKeypad();
					block.moveEast();

					break;
				case KeyEvent.KEYCODE_DPAD_LEFT:
					block.wrong_counter=0;
					block.lockKeypad();

					block.moveSouth();
					break;
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					block.wrong_counter=0;

					block.lockKeypad();
					block.moveNorth();

					break;
				default:	
					moved = false;
				}	
			}
			else
			{
				moved = false;
			}
		}
		else
		{
			moved = false;
		}
		
		return moved;

	}


	/**
	 * A lift closes the help popup or the hint, ends any pad drag by recentring and hiding the
	 * pad, and clears wrong_counter when the block is idle.
	 */
	@Override
	public boolean ccTouchesEnded(MotionEvent event) 
	{
		if(bShowHelp)
		{
			hidePopup();
		}
		if(bHintShown)
		{
			hideHint();
			startGame();
		}
		lastPoint = null;
		if(b_vPadTouch)
		{
			b_vPadTouch = false;

			m_vPadButton.setPosition(m_vPadBG.getPosition());
			m_vPadBG.setVisible(false);
			m_vPadButton.setVisible(false);
		}

		if (block != null && !block.isLocked())
		{
			block.wrong_counter=0;
		}

		return true;
	}

	/**
	 * Clears any popup first. On levels 1..6 with an initial help status it shows the hint instead
	 * of resetting, and the reset happens when the hint is dismissed.
	 */
	public void startGame()
	{
		hidePopup();
		if(GameManager.CurrentLevel >= 1 && GameManager.CurrentLevel <= 6 )
		{
			if(GameManager.pausehelp_status[GameManager.CurrentLevel] == Constants.HLP_STATUS_INITIAL)
			{
				showHint();
			}
			else
			{
				resetLevel();
			}
		}
		else
		{
			resetLevel();
		}
	}

	public void startGame1()
	{
		resetLevel();
	}

	/**
	 * Returns the block and the toggling tiles to their start state without reparsing. Type-4
	 * cells open or close according to bridge_def_status; msg_id goes back to none and the move
	 * count to zero, while undolist is only emptied by initAll.
	 */
	public void resetLevel()
	{
		AddPauseButton();

		block.i = block.iStart;


		block.reset();
		block.refresh();
		if (popupLayer!=null)
		{
			this.removeChild(popupLayer, true);
			popupLayer = null;
		}

		msg_id = MSG_GAME_NONE;

		for (int col = 0; col < Constants.MAX_I ;col++)
		{
			for (int j = 0; j < Constants.MAX_J; j++)
			{
				if (cells [col][j] != null)
				{
					if (cells[col][j].getType() == 4)
					{
						if(cells[col][j].bridge_def_status  == 1)
						{
							cells[col][j].open();
						}
						else if (cells[col][j].bridge_def_status  == 0)
						{
							cells[col][j].close();
						}
					}
				}
			}
		}
		
		player_moves = 0;
	}


	public void showPrevLevel(Object sender) 
	{
		if(bHintShown)
		{
			hideHint();
		}
		// If the state switches away, isPressed stays true and further popup buttons do nothing;
		// when staying, startGame reaches hidePopup, which clears it again.
		if (!isPressed) 
		{
			GameManager.playSoundEffect(R.raw.prev);
			GameManager.CurrentLevel--;
			// Levels come in pages of 20. Stepping below the first level of startPageNumber, for
			// example below 21 for page 2, restores the level and switches to the level list.
			if (GameManager.CurrentLevel < ((GameManager.startPageNumber-1)*Constants.NO_OF_LEVELS_PER_SCREEN)+1) {                
				GameManager.CurrentLevel++;
				isPressed = true;
				GameManager.switchState(Constants.STATE_LEVEL);
			} else {
				isPressed = true;								
				initAll(GameManager.CurrentLevel);	
				startGame();	
				hidePopup();
			}			
		}

	}

	/**
	 * Steps forward only from a cleared level, capped at the last level of endPageNumber's page
	 * (60 for page 3 at 20 per page), where it goes to the main menu instead. From an uncleared
	 * level it opens the level list, or the main menu on the final level.
	 */
	public void showNextLevel(Object sender) 
	{
		if(bHintShown)
		{
			hideHint();
		}
		if (!isPressed) 
		{
			GameManager.playSoundEffect(R.raw.next);
			if (GameManager.CurrentLevel<=clearedLevel) 
			{
				GameManager.CurrentLevel++;
				if (GameManager.CurrentLevel>(GameManager.endPageNumber*Constants.NO_OF_LEVELS_PER_SCREEN)) 
				{
					GameManager.CurrentLevel=GameManager.endPageNumber*Constants.NO_OF_LEVELS_PER_SCREEN;
					isPressed = true;
					GameManager.switchState(Constants.STATE_MAIN_MENU);

				}
				else
				{
					isPressed = true;								
					initAll(GameManager.CurrentLevel);		
					startGame();
					hidePopup();

				}			
			} 
			else 
			{
				if (GameManager.CurrentLevel==GameManager.TotalLevels) 
				{
					isPressed = true;														
					GameManager.switchState(Constants.STATE_MAIN_MENU);									

				}
				else
				{
					isPressed = true;														
					GameManager.switchState(Constants.STATE_LEVEL);								

				}			
			}		
		}
	}


	/**
	 * Hides a visible hint first; pausing only works from MSG_GAME_NONE.
	 */
	public void onPause(Object sender) 
	{
		if(bHintShown)
		{
			hideHint();
		}
		if (msg_id == MSG_GAME_NONE) 
		{
			GameManager.playSoundEffect(R.raw.menuclick);
			msg_id = MSG_GAME_PAUSED;
			showPopup();
		}
	}

	public void dealloc()
	{

	}

	/**
	 * Returns 0..val-1 from a fresh Random; val must be positive.
	 */
	public int getNewRandomNumber(int val)
	{
		Random r = new Random();
		return r.nextInt(val);

	}

	/**
	 * Stops tick and every other scheduled selector and removes all children with cleanup when the
	 * layer leaves the stage.
	 */
	@Override
	public void onExit() 
	{
		GameManager.playSoundEffect(R.raw.menuclick);

		super.onExit();
		this.unscheduleAllSelectors();
		this.removeAllChildren(true);
	}

	/**
	 * Defers showPopup to the next scheduler pass; showPopup2 unschedules itself, so it runs once.
	 */
	public void showPopup1()
	{
		schedule("showPopup2", 0);
	}

	public void showPopup2(float dT)
	{
		unschedule("showPopup2");
		showPopup();
	}

	/**
	 * Does nothing while isPressed is set. Otherwise it disables touches and the HUD buttons, then
	 * builds a fresh popupLayer at z 11. The completed view offers reset, home and next; any other
	 * msg_id offers resume, reset, previous, home and next.
	 */
	public void showPopup() 
	{
		if (!isPressed) 
		{
			if (popupLayer!=null) {
				this.removeChild(popupLayer, true);
				popupLayer = null;
			}
			setIsTouchEnabled(false);
			sound_item.setIsEnabled(false);
			reset.setIsEnabled(false);
			undo.setIsEnabled(false);
			mitem_pausemenu.setIsEnabled(false);

			popupLayer=CCLayer.node();
			CCMenuItemImage btn_resume = CCMenuItemImage.item("popup_play.png", "popup_playhover.png", this, "resume");
			CCMenuItemImage btn_prev_level = CCMenuItemImage.item("popup_back.png", "popup_backhover.png", this, "showPrevLevel");
			CCMenuItemImage btn_next_level = CCMenuItemImage.item("popup_next.png", "popup_nexthover.png", this, "showNextLevel");
			final CCMenuItemImage btn_reset = CCMenuItemImage.item("popup_reset.png", "popup_resethover.png", this, "ResetCallBack");			      	
			final CCMenuItemImage btn_menu = CCMenuItemImage.item("popup_home.png", "popup_homehover.png", this, "showMenu");				
			CCSprite bg = CCSprite.sprite("popup_bg.png");			

			bg.setPosition(CGPoint.ccp(size.width/2,size.height/2));
			popupLayer.addChild(bg);

			final CCLabel msgLabel = CCLabel.makeLabel("", CGSize.make(size.width, 25), CCLabel.TextAlignment.CENTER, Constants.TEXT_FONT, 20);                            

			msgLabel.setColor(ccColor3B.ccc3(244, 221, 192));
			popupLayer.addChild(msgLabel);
			msgLabel.setPosition(CGPoint.ccp(160, 290));

			if(msg_id == Constants.MSG_GAME_LEVEL_COMPLETED)
			{
				msgLabel.setString("Level Completed");

				CCSprite spCrown = CCSprite.sprite("popup_crown.png");
				spCrown.setPosition(CGPoint.ccp((size.width/2),375));
				popupLayer.addChild(spCrown);
				final CCMenu menu = CCMenu.menu(btn_reset, btn_menu, btn_next_level);
				menu.alignItemsHorizontally(18);
				menu.setPosition(CGPoint.ccp(size.width/2, (size.height/2)-40));
				popupLayer.addChild(menu);

			}
			else
			{
				final CCMenu menu = CCMenu.menu(btn_resume,  btn_reset);
				// Both menus share a centre, so the 108 gap puts resume above and reset below the
				// horizontal row of previous, home and next.
				menu.alignItemsVertically(108);
				final CCMenu menu1 = CCMenu.menu(btn_prev_level, btn_menu, btn_next_level);
				menu1.alignItemsHorizontally(18);
				menu.setPosition(CGPoint.ccp(size.width/2, (size.height/2)+17));
				menu1.setPosition(CGPoint.ccp(size.width/2, (size.height/2)+17));
				popupLayer.addChild(menu);
				popupLayer.addChild(menu1);
			}						
			
			this.addChild(popupLayer, 11);
		}
	}

	public void removeParticleEffect()
	{

	}

	/**
	 * Adds the image to popupLayer, so a popup must be open; bShowHelp holds tick until hidePopup
	 * clears it.
	 */
	public void showHelp(Object sender) 
	{
		bShowHelp = true;

		CCSprite bg = CCSprite.sprite("help_screen.png");

		bg.setPosition(size.width/2, size.height/2);
		popupLayer.addChild(bg,12);	

	}	

	/**
	 * Leaves for the main menu unless a navigation is already pending.
	 */
	public void showMenu(Object sender) 
	{
		if (!isPressed) 
		{
			GameManager.switchState(Constants.STATE_MAIN_MENU);
		}
	}	

	public void showLevels(Object sender) 
	{
		if (!isPressed) 
		{
			GameManager.playSoundEffect(R.raw.menuclick);
			GameManager.switchState(Constants.STATE_LEVEL);
		}
	}

	/**
	 * Closes the popup and lets tick continue, unless a navigation is pending.
	 */
	public void resume(Object sender) 
	{
		
			if (!isPressed) 
		{
				GameManager.playSoundEffect(R.raw.menuclick);
			hidePopup();		
		}
	}

	/**
	 * Reparses the level, which empties undolist, then startGame resets counters and closes the
	 * popup. The click sound plays even when isPressed blocks the reset.
	 */
	public void ResetCallBack(Object sender)
	{
		
		GameManager.playSoundEffect(R.raw.menuclick);
						if (!isPressed) 
		{
			initAll(GameManager.CurrentLevel);	
			startGame();	
		}
	}

	/**
	 * Restores touches and HUD buttons; undo and reset return only if undolist has entries. It
	 * clears bShowHelp, msg_id and isPressed, and updates the level label when a popup was open.
	 */
	public void hidePopup() 
	{
		bShowHelp = false;

		setIsTouchEnabled(true);
		sound_item.setIsEnabled(true);
		if(mitem_pausemenu != null)
		{
			mitem_pausemenu.setIsEnabled(true);
		}
		if(undolist.size() != 0)
		{
			undo.setIsEnabled(true);
			reset.setIsEnabled(true);

		}
		msg_id = Constants.MSG_GAME_NONE;
		if (popupLayer!=null) 
		{
			this.removeChild(popupLayer, true);
			popupLayer=null;

			lblLevelInfo.setString(""+GameManager.CurrentLevel);

		}
		isPressed = false;
	}

	/**
	 * Parse data for one switch: its position as (row, position in row), the tiles it links, and
	 * whether any 'T' referenced it.
	 */
	class ButtonData
	{
		Point button_point;
		Vector<Point> linked_points;
		boolean isUsed = false;
	}

}
