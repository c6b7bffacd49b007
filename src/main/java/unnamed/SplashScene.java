package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMIDlet;

public final class SplashScene extends BaseScene
{

  public static byte phase;

  /**
   * Order of screens: client logo (only when CLIENT-LOGO-ENABLE is "true"), company logo, sound
   * question, intro, then scene 1.
   */
  final static int SCREEN_LOGO  = 1; // company
  final static int SCREEN_CLIENT_LOGO  = 2; // Client
  final static int SCREEN_INTRO = 3;
  final static int SCREEN_SOUND_QUESTION  = 4;
 
  /**
   * Durations are totals of accumulated frame times.
   */
  private int timer, logoDuration = 3600, introDuration = 3600;
  private Image screenLogo;
  private GameSession game;
  private MainCanvas ctx ;
  
  public SplashScene()
  {
      ctx = MainCanvas.instance;	
	  config.intervalMs = 70L;
	  config.active = true;
      
	  timer = 0;
      
      game = (GameSession)sharedData;
      phase = SCREEN_LOGO;
      if (GameMIDlet.clientLogoEnable != null)
      {
      	if (GameMIDlet.clientLogoEnable.equals("true"))
      		phase = SCREEN_CLIENT_LOGO;
      	else
      		phase = SCREEN_LOGO;
      }
  }
   protected final void keyPressed(int key)
   {
      switch (phase)
      {
         case SCREEN_SOUND_QUESTION: 
         	switch (key) 
         	{
               // Key 27 turns sound on and key 29 turns it off. Both reset the timer and go to the
               // intro; other keys are ignored.
               case 27:
                  GameSession.soundItem = 10;
				  MainCanvas.soundWanted = true;
                  timer = 0;
                  phase = SCREEN_INTRO;
                  // onVisibility(false) drops the old image first. onFocus(false) loads an image
                  // only when screenLogo is null, so this order matters.
                  onVisibility(false);
                  onFocus(false);
                  ctx.playSound((byte) 0);
                  return;
               case 29:
               	  MainCanvas.soundWanted = false;
                  GameSession.soundItem = 11;
                  timer = 0;
                  phase = SCREEN_INTRO;
                  onVisibility(false);
                  onFocus(false);
                  return;
            }
            return;
    }
    
   }

   public final void onVisibility(boolean visible)
   {
      if (!visible) {
         if (screenLogo != null) {
            screenLogo = null;
         }
      }
   }

   public final void onFocus(boolean focus) 
   {
	   // The frame timer is reset on every focus change so time spent loading is not added to the
	   // screen timer.
	   game.frameTimer.reset();
      if (!focus) 
      {
      	 if(phase == SCREEN_LOGO)
         {
	         if (screenLogo == null) 
	         {	        
            		screenLogo = ResourceLoader.loadImage(5120);  	           		            	
                 }
            ResourceLoader.releaseAll(); 
            return; 	 	
         }
         if(phase  == SCREEN_CLIENT_LOGO)
          {
          	 if (screenLogo == null) 
	         {	         	
            		screenLogo = ResourceLoader.loadImage(4096);  	           		

	         }
            ResourceLoader.releaseAll();
            return;
 		  } 		
        // The sound question loads no image but still releases resources. Any unknown phase
        // returns here.
        if (phase != SCREEN_SOUND_QUESTION) 
        { 	
	        if (phase != SCREEN_INTRO) 
    	          return;
        	 if(screenLogo == null)
         		screenLogo = ResourceLoader.loadImage(6145);
         }
         ResourceLoader.releaseAll();
      }
   }

   public final void paint(Graphics g)
   {
      // The paused flag is consumed here and turned into waitingForTap.
      if (MainCanvas.paused)
      {
         MainCanvas.paused = false;
         MainCanvas.waitingForTap = true;
      }
      switch (phase)
      { 
         case SCREEN_LOGO://company
            MainCanvas.textFont = null;
            MainCanvas.menuFont = null;
            MainCanvas.selectedMenuFont = null;
            game.frameTimer.tick();
			
			// A frame time above 1000 is dropped so one long stall cannot skip the logo.
			if (game.frameTimer.getFrameTime() > 1000) {
				timer = timer;
			} else {
				timer += game.frameTimer.getFrameTime();
			}
			if (timer >= logoDuration)
            {
               timer = 0;
               phase = SCREEN_SOUND_QUESTION;
               onVisibility(false);
               onFocus(false);
               return;
            } else{
				g.setColor(255, 255, 255);
                g.fillRect(0, 0, GameSession.screenWidth, GameSession.screenHeight);
				BaseCanvas.drawImage(g, screenLogo, GameSession.screenWidth >> 1, GameSession.screenHeight >> 1, 3);

			}
			break;
         case SCREEN_CLIENT_LOGO: // Client
            MainCanvas.textFont = null;
            MainCanvas.menuFont = null;
            MainCanvas.selectedMenuFont = null;
            game.frameTimer.tick();
			
			if (game.frameTimer.getFrameTime() > 1000) {
				timer = timer;
			} else {
				timer += game.frameTimer.getFrameTime();
			}
            if (timer >= logoDuration)
            {
               timer = 0;
               phase = SCREEN_LOGO;
               onVisibility(false);
               onFocus(false);
               return;
            } else{
				g.setColor(255, 255, 255);
                g.fillRect(0, 0, GameSession.screenWidth, GameSession.screenHeight);
				BaseCanvas.drawImage(g, screenLogo, GameSession.screenWidth >> 1, GameSession.screenHeight >> 1, 3);

			}
            break;
		 case SCREEN_SOUND_QUESTION: 
			g.setColor(0);
            g.fillRect(0, 0, GameSession.screenWidth, GameSession.screenHeight);
            // The text font is loaded again on every paint of this screen.
            MainCanvas.textFont = ResourceLoader.loadEffectBank(3072);
			MainCanvas.renderer.setFont(MainCanvas.textFont);
               // The minus binds before the shift, so y is (screenHeight - textFontHeight) >> 1.
               // For 320 and 20 that is 150.
               MainCanvas.renderer.drawString(g, MainCanvas.textTable.getText(9), GameSession.screenWidth >> 1, GameSession.screenHeight-GameSession.textFontHeight >> 1, 17); 
               game.drawSoftKeyLabels(2, 3, g);
            break;			
         case SCREEN_INTRO: // Intro Screen
			g.setColor(0);
            g.fillRect(0, 0, GameSession.screenWidth, GameSession.screenHeight);
			BaseCanvas.drawImage(g, screenLogo, GameSession.screenWidth >> 1, 0, 17);
			if (game.frameTimer.getFrameTime() > 1000) {
				timer = timer;
			} else {
				timer += game.frameTimer.getFrameTime();
			}
            if (timer >= introDuration)
            {
               // When the intro ends, scene 1 takes over and sound 0 restarts after all sounds
               // stop.
               BaseScene.setScene(1, true);
               GameSession.currentScene = 1;
               ctx.stopSounds();   
               ctx.playSound((byte) 0);         
               timer = 0;
               return;
            }
            break;
       }
	}
    
}
