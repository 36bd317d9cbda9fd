/*
 * Shows the difficulty menu: three image buttons centered over a CommonLayer backdrop, a sound
 * toggle at the top right and a back button at the top left. Choosing a difficulty writes
 * GameManager's static difficultyMode and the page range for the current gameMode. It then picks
 * the page to open from the saved count of passed levels, plays a click and switches to the
 * level-select state. scene() wraps a new instance in a CCScene. Back returns to the mode state.
 */
package com.quarozo.getout;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.menus.CCMenuItemImage;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class DifficultyScreen extends CCLayer 
{	
	CGSize size;
    /**
     * This flag starts false and is set after the first accepted difficulty tap, so any later tap
     * on the three difficulty buttons of this instance does nothing.
     */
    private boolean isPressed;
	
	/**
	 * Each call builds a fresh layer, so isPressed starts false again.
	 */
	public static CCScene scene()
	{
		CCScene scene = CCScene.node();
		CCLayer layer = new DifficultyScreen();
		scene.addChild(layer);
		return scene;
	}
	
	CCMenuItemImage sound_item ;
	
    protected DifficultyScreen()
    {
        setIsTouchEnabled(true);

        //Set Background
        addChild(new CommonLayer());        
        
        size = CCDirector.sharedDirector().winSize();

        //Easy
        CCMenuItem easy = CCMenuItemImage.item("easy.png", "easyhover.png", this, "onEasy");
        
        //Medium
        CCMenuItem medium = CCMenuItemImage.item("medium.png", "mediumhover.png", this, "onMedium");
        
        //Hard
        CCMenuItem hard = CCMenuItemImage.item("hard.png", "hardhover.png", this, "onHard");        

        //MultiMenu
        CCMenu menu = CCMenu.menu(easy,medium,hard);
        addChild(menu);
        
        // The buttons are stacked 15 px apart, and the menu is then centered on the screen.
        menu.alignItemsVertically(15);
        menu.setPosition(CGPoint.ccp(size.width / 2,size.height/ 2));
        
        AddSoundButton();
        AddBackButton();
    }
    
    public void onEasy(Object sender)
    {	

		if(isPressed == false)
		{
			// This must be set before the storage key is built below, because getConcatName uses
			// the new difficulty.
			GameManager.difficultyMode = GameManager.DifficultyMode.Easy;
			
			switch(GameManager.gameMode)
			{
				case OneWay:
		            GameManager.startPageNumber = Constants.NO_OF_LEVELS_PER_SCREEN * 0 + 1;
		            // For OneWay Easy the pages run from 20 * 0 + 1 = 1 to 100 / 4 = 25.
		            GameManager.endPageNumber = Constants.NO_OF_LEVELS_PER_SCREEN * 5 / 4;		            
		            GameManager.currentPageNumber = GameManager.startPageNumber;
					break;
				case TwoWay:
		            // TwoWay and ThreeWay share the same page ranges: Easy 1 to 1, Medium 2 to 3,
		            // Hard 4 to 5.
		            GameManager.startPageNumber = 1;
		            GameManager.endPageNumber = 1;		            
		            GameManager.currentPageNumber = GameManager.startPageNumber;					
					break;
					
				case ThreeWay:
		            GameManager.startPageNumber = 1;
		            GameManager.endPageNumber = 1;		            
		            GameManager.currentPageNumber = GameManager.startPageNumber;					
					break;
			}       
			
            int lastPassedLevel = GameManager.getGameDataInt(GameManager.getConcatName(GameManager.gameMode,GameManager.difficultyMode) + Constants.GDS_PASSED_LEVELS);
            // This replaces the page set in the switch: the saved passed-level count is divided by
            // 20 with integer division, plus one. For example, 45 passed levels give 2 + 1 = 3.
            GameManager.currentPageNumber = lastPassedLevel / Constants.NO_OF_LEVELS_PER_SCREEN;            
            GameManager.currentPageNumber++;  
            
            // The page is clamped only against endPageNumber; for example, a computed page 4
            // becomes 3 for TwoWay Medium.
            if(GameManager.endPageNumber < GameManager.currentPageNumber)
            	GameManager.currentPageNumber = GameManager.endPageNumber;
            //Play Sound Eff
            GameManager.playSoundEffect(Constants.SOUND_MENU_CLICK);
            
            GameManager.switchState(Constants.STATE_LEVEL);
			isPressed = true;
		}
    }
    
    public void onMedium(Object sender)
    {
		if(isPressed == false)
		{
			GameManager.difficultyMode = GameManager.DifficultyMode.Medium;
			
			switch(GameManager.gameMode)
			{
				case OneWay:
		            // For OneWay Medium the pages run from 100 / 4 + 1 = 26 to 100 / 2 = 50.
		            GameManager.startPageNumber = Constants.NO_OF_LEVELS_PER_SCREEN * 5 / 4 + 1;
		            GameManager.endPageNumber = Constants.NO_OF_LEVELS_PER_SCREEN * 5 / 2;		            
		            GameManager.currentPageNumber = GameManager.startPageNumber;
					break;
				case TwoWay:
		            GameManager.startPageNumber = 2;
		            GameManager.endPageNumber = 3;		            
		            GameManager.currentPageNumber = GameManager.startPageNumber;					
					break;
				case ThreeWay:
		            GameManager.startPageNumber = 2;
		            GameManager.endPageNumber = 3;		            
		            GameManager.currentPageNumber = GameManager.startPageNumber;					
					break;
			}
            
            //Recent Pages
            int lastPassedLevel = GameManager.getGameDataInt(GameManager.getConcatName(GameManager.gameMode,GameManager.difficultyMode) + Constants.GDS_PASSED_LEVELS);
            GameManager.currentPageNumber = lastPassedLevel / Constants.NO_OF_LEVELS_PER_SCREEN;            
            GameManager.currentPageNumber++;  
            
            if(GameManager.endPageNumber < GameManager.currentPageNumber)
            	GameManager.currentPageNumber = GameManager.endPageNumber;
            
            //Play Sound Eff
            GameManager.playSoundEffect(Constants.SOUND_MENU_CLICK);
            
            GameManager.switchState(Constants.STATE_LEVEL);			
			
			isPressed = true;
			
		}
    }
    
    public void onHard(Object sender)
    {
		if(isPressed == false)
		{
			GameManager.difficultyMode = GameManager.DifficultyMode.Hard;
			
			switch(GameManager.gameMode)
			{
				case OneWay:
		            // For OneWay Hard the pages run from 100 / 2 + 1 = 51 to 300 / 4 = 75.
		            GameManager.startPageNumber = Constants.NO_OF_LEVELS_PER_SCREEN * 5 / 2 + 1;
		            GameManager.endPageNumber = Constants.NO_OF_LEVELS_PER_SCREEN * 15 / 4;		            
		            GameManager.currentPageNumber = GameManager.startPageNumber;
					break;
				case TwoWay:
		            GameManager.startPageNumber = 4;
		            GameManager.endPageNumber = 5;		            
		            GameManager.currentPageNumber = GameManager.startPageNumber;					
					break;

				case ThreeWay:
		            GameManager.startPageNumber = 4;
		            GameManager.endPageNumber = 5;		            
		            GameManager.currentPageNumber = GameManager.startPageNumber;					
					break;
			}       
            
            //Recent Pages
            int lastPassedLevel = GameManager.getGameDataInt(GameManager.getConcatName(GameManager.gameMode,GameManager.difficultyMode) + Constants.GDS_PASSED_LEVELS);
            GameManager.currentPageNumber = lastPassedLevel / Constants.NO_OF_LEVELS_PER_SCREEN;            
            GameManager.currentPageNumber++;  
            
            if(GameManager.endPageNumber < GameManager.currentPageNumber)
            	GameManager.currentPageNumber = GameManager.endPageNumber;

            
            //Play Sound Eff
            GameManager.playSoundEffect(Constants.SOUND_MENU_CLICK);
            
            GameManager.switchState(Constants.STATE_LEVEL);			
			
			isPressed = true;
		}	
    }
    
    /**
     * Unlike the other three handlers, this one sets no page range and does not check or set
     * isPressed.
     */
    public void onRandom(Object sender)
    {
		GameManager.difficultyMode = GameManager.DifficultyMode.Random;
		//Play Sound Eff
		GameManager.playSoundEffect(Constants.SOUND_MENU_CLICK);
		GameManager.switchState(Constants.STATE_LEVEL);
    }
    
	public void AddSoundButton()
	{	
		CCSprite spSound = CCSprite.sprite("ingame_soundon.png");
		
		sound_item = CCMenuItemImage.item("ingame_soundon.png", "ingame_soundoff.png", this,"onSound");
		CCMenu soundMenu = CCMenu.menu(sound_item);
		// The sprite is used only to measure the button's size. The menu's center sits 15 px plus
		// half the width in from the right edge and 7 px plus half the height down from the top;
		// for example, on a 480 px wide screen with a 40 px icon, x = 480 - 15 - 20 = 445.
		soundMenu.setPosition(CGPoint.ccp(size.width - Constants.SOUND_MENU_OFFSET_X_RIGHT_TOP_POSITION - spSound.getContentSize().width/2,size.height - Constants.SOUND_MENU_OFFSET_Y_RIGHT_TOP_POSITION - spSound.getContentSize().height/2));
		
		
		addChild(soundMenu);
		
        // The normal image follows the current sound setting, so the icon is correct when the
        // screen opens.
        if(GameManager.bSound == true)
        	sound_item.setNormalImage(CCSprite.sprite("ingame_soundon.png"));
        else
        	sound_item.setNormalImage(CCSprite.sprite("ingame_soundoff.png"));
		
	}
	
	public void onSound(Object sender)
	{		
        // Each tap flips GameManager.bSound, starts or stops the music to match, and swaps the
        // normal image so the icon shows the new state.
        if(GameManager.bSound == false)
        {
        	GameManager.bSound = true;
        	GameManager.playMusic(Constants.SOUND_MUSIC); 
        	sound_item.setNormalImage(CCSprite.sprite("ingame_soundon.png"));
        }
        else
        {
        	GameManager.bSound = false;
        	GameManager.stopMusic();
        	sound_item.setNormalImage(CCSprite.sprite("ingame_soundoff.png"));
        }
	}    	
	
	private void AddBackButton()
	{
		CCSprite spBack = CCSprite.sprite("back.png");
		CCMenuItem back = CCMenuItemImage.item("back.png", "backhover.png", this, "onBack");
		CCMenu backMenu = CCMenu.menu(back);
		// This mirrors the sound button on the left side: x is 15 px plus half the sprite width,
		// and y uses the same top offset.
		backMenu.setPosition(CGPoint.ccp(Constants.SOUND_MENU_OFFSET_X_RIGHT_TOP_POSITION + spBack.getContentSize().width/2,size.height - Constants.SOUND_MENU_OFFSET_Y_RIGHT_TOP_POSITION - spBack.getContentSize().height/2));
		
		addChild(backMenu);
	}
	
	public void onBack(Object sender)
	{
		//Play Sound Eff
		GameManager.playSoundEffect(Constants.SOUND_MENU_CLICK);
		
		// Back has no isPressed guard and can run even after a difficulty has been chosen.
		GameManager.switchState(Constants.STATE_MODE);
	}	    
}
