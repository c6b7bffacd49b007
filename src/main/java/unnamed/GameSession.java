/*
 * Holds menu and session state, mostly in static fields that other screens read. The constructor
 * loads the soft-key button image and back icon and parses the text lines of resource 1024. init
 * runs afterwards: it resets session flags, loads text table 1025 and creates the high-score
 * input, leaderboard, arrow image and screen size. drawSoftKeyLabels draws both soft-key buttons
 * and records their positions and ids for input handling.
 */
package unnamed;

import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMIDlet;

public final class GameSession
{	
	private Image buttonImage;  	
	private static int buttonWidth;
	/**
	 * Horizontal gap kept between the two soft-key buttons.
	 */
	private int padding = 20;
	public static  boolean cheatActive = false;
	public static  byte menuFontHeight;
	public static  byte textFontHeight;
	public static  byte focusIndex;
	public static  byte currentScene;
	public static  byte canvasState;
	public static  byte nextState = 0;
	public static  byte pendingState;
	public static  byte animState;
	public static  byte dirtyFlag;
	public static  byte retryCount;
	public static  short screenWidth;
	public static  short screenHeight;
	public static  short loadCounter = 0;
	public static  int soundItem;
	public static  int counter;
	public static  long startTime, lastTime;
	public static  boolean soundOn;
	public static  boolean gameInProgress;
	public static  boolean gameLoading;
	public static  Image arrowImage;
	private static Image backIcon;
	
	public static FrameTimer frameTimer;
	/**
	 * Plus 35 this gives the top edge of both soft-key buttons, 265 pixels.
	 */
	private int buttonY = 230 ;
	private MainCanvas canvas;
	public static HighScoreNameInput highScores;
	public Leaderboard leaderboard;
	
	private static String[] texts;
	public static  boolean running;
	public static int leftSoftKey;
	public static int rightSoftKey;
	public static  int shownMenuScreen;
    static private Size screenSize;
	
	public GameSession()
	{
		buttonImage = ResourceLoader.loadImage(21504);
		backIcon = ResourceLoader.loadImage(20482);
		buttonWidth = buttonImage.getWidth();
		buttonImage.getHeight();
		canvas = MainCanvas.instance;
		// The array must hold at least as many entries as resource 1024 has lines before its '$'.
		texts = new String[LayoutConstants.textCount];
		parseTexts(1024, texts);
	}
	
	static
    {
      new XorShiftRandom();
    }
	
	public  void init()
	{
		gameInProgress = false;
		 pendingState = 0;
	   		frameTimer = new FrameTimer();
		MainCanvas.textTable = ResourceLoader.loadTexts(1025);
		canvas.loadTexts(1025);
		// High-score input, arrow image and screen size are built once and kept across later init
		// calls, while the leaderboard is recreated on every call.
		if (highScores == null)
     				highScores = new HighScoreNameInput(canvas, this);
		leaderboard = new Leaderboard(this);
		if (arrowImage == null)
     			arrowImage = ResourceLoader.loadImage(8193);
		new ShortReader();
    		if (screenSize == null)
     			screenSize = new Size(screenWidth, screenHeight);
		ResourceLoader.releaseAll();
	}
	
    // Reads '$'-terminated text lines; '~' stands for a line break.
    static void parseTexts(int textIndex, String texts[])
    {
    	byte d[] = ResourceLoader.readData(textIndex);
		ByteArrayInputStream dis = new ByteArrayInputStream(d);
		char character;
		int count = 0;
		// The loop ends only at a '$' read at the start of a line; a '$' inside a line stays part
		// of the text.
		for (character = (char) dis.read(); character != '$'; )
		{
			texts[count] = "";
	        for ( ; character != '\n' && character != '\r'; )
			{
					if (character == '~')
						texts[count] += '\n';
					else
				texts[count] += character;
			character = (char) dis.read();	        }
			// One more char is read after the line end; a second line-end char, as in a CR LF
			// pair, is skipped so no empty entry follows.
			if ((character = (char) dis.read()) == '\n' || character == '\r')
					character = (char) dis.read();		
			count++;
	 }
    }
    
  
	
	public static void drawPanel(Graphics gc, int x, int y, int width, int height)
	{
		// Three nested fills leave two 2-pixel borders; a 100 by 40 panel gets a 92 by 32 inner
		// fill at x+4, y+4.
		gc.setColor(0xFF7F00);
		gc.fillRect(x, y, width, height);	
		gc.setColor(0x400000);	
		gc.fillRect(x+2, y+2, width-4, height-4);	
		gc.setColor(0x3A3A3C);	
		gc.fillRect(x+4, y+4, width-8, height-8);	
	}

	
	public void drawSoftKeyLabels(int leftLabel, int rightLabel, Graphics g)
	{
		// With screenWidth 240 and padding 20 centerX is 110, so the left button ends at 110 and
		// the right starts at 130, centring the gap at 120.
		int centerX = (screenWidth-padding) >> 1;
		String name;
		
		 // When swapped, the swapped ids are also what leftSoftKey and rightSoftKey record.
		 if(GameMIDlet.motoKeysEnabled)
		{
			int temp = leftLabel;
			leftLabel = rightLabel;
			rightLabel = temp ;
		} 
		MainCanvas.renderer.setFont(MainCanvas.textFont);
		MainCanvas.renderer.getHeight();
		// -1 or an id with no text leaves this side undrawn, though its id is still recorded
		// below.
		if (leftLabel != -1 && MainCanvas.textTable.getText(leftLabel) != null)
		{
			name = MainCanvas.textTable.getText(leftLabel);

			MainCanvas.posX[MainCanvas.BTN_LEFT_SOFT] = centerX-buttonWidth;
			MainCanvas.posY[MainCanvas.BTN_LEFT_SOFT] = buttonY+35;
			BaseCanvas.drawImage(g, buttonImage, MainCanvas.posX[MainCanvas.BTN_LEFT_SOFT], MainCanvas.posY[MainCanvas.BTN_LEFT_SOFT], Graphics.TOP | Graphics.LEFT);
			MainCanvas.renderer.drawString(g, name, MainCanvas.posX[MainCanvas.BTN_LEFT_SOFT]+((buttonWidth-MainCanvas.renderer.stringWidth(name))>>1), MainCanvas.posY[MainCanvas.BTN_LEFT_SOFT]+((buttonImage.getHeight()-MainCanvas.renderer.getHeight())>>1), Graphics.TOP | Graphics.LEFT);
		}
		
		if (rightLabel != -1 && MainCanvas.textTable.getText(rightLabel) != null)
		{
			name = MainCanvas.textTable.getText(rightLabel);
			// Label id 1 gets no button image: the back icon is drawn in the bottom-right corner,
			// and its hit position is 50 pixels in from the edges, x only while shownMenuScreen is
			// 0.
			if (rightLabel == 1)
			{
					if (shownMenuScreen == 0)
						MainCanvas.posX[MainCanvas.BTN_RIGHT_SOFT] = screenWidth-50;
					MainCanvas.posY[MainCanvas.BTN_RIGHT_SOFT] = screenHeight - 50;
			}
			else
			{
				MainCanvas.posX[MainCanvas.BTN_RIGHT_SOFT] = centerX+padding;
				MainCanvas.posY[MainCanvas.BTN_RIGHT_SOFT] = buttonY+35;
				BaseCanvas.drawImage(g, buttonImage, MainCanvas.posX[MainCanvas.BTN_RIGHT_SOFT], MainCanvas.posY[MainCanvas.BTN_RIGHT_SOFT],  Graphics.TOP | Graphics.LEFT);
			}
			if (rightLabel == 1)
				BaseCanvas.drawImage(g, backIcon, screenWidth, screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
			else
				MainCanvas.renderer.drawString(g, name, MainCanvas.posX[MainCanvas.BTN_RIGHT_SOFT]+((buttonWidth-MainCanvas.renderer.stringWidth(name))>>1),MainCanvas.posY[MainCanvas.BTN_RIGHT_SOFT]+ ((buttonImage.getHeight()-MainCanvas.renderer.getHeight())>>1),  Graphics.TOP | Graphics.LEFT);
		}

		leftSoftKey = leftLabel;
		rightSoftKey = rightLabel;
	}
	   
}
