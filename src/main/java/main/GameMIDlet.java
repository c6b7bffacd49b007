package main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.BaseCanvas;
import unnamed.MainCanvas;

public class GameMIDlet extends MIDlet 
{ 

  private BaseCanvas screen;
  public static GameMIDlet instance = null;
  
  /**      
   * Class constructor.     
   */  
   public GameMIDlet()     
   {
    // getInstance returns null until this constructor has run; the instance is kept in a static so
    // other classes can reach the MIDlet.
    instance = this; 
   }
   
    public static boolean  motoKeysEnabled=false;    
   public static boolean galleryEnabled=false;    
   public static boolean catalogEnabled=false;
   public static  String unityCatalog;      
   public static String leaderboardEnable;
   public static String leaderboardUrl; 
   public static String clientLogoEnable;
   
   /* called  for player to start game */  
   public final void startApp() 
   {
      // startApp runs again on every resume after pauseApp. Only the first call builds the canvas
      // and reads the application properties; later calls only resume the canvas.
      if( screen == null )
      {
        screen = new MainCanvas(this);
        
        // to check wheather player name with leader board is enable.
        leaderboardEnable = instance.getAppProperty("LEADER-BOARD-ENABLE");
        leaderboardUrl = instance.getAppProperty("LEADERBOARD_URL");
        // Missing properties become empty strings so later code can call equals on them without a
        // null check.
        if(leaderboardEnable==null)
        leaderboardEnable="";
        if(leaderboardUrl==null)
        leaderboardUrl="";
		 
/////Logic To DISPLAY CLIENT LOGO ...

         String gameVersion = this.getAppProperty("MIDlet-Version");        
         clientLogoEnable = instance.getAppProperty ("CLIENT-LOGO-ENABLE"); 
         

/////////////Logic to check wheter to display gameCatalog or not/////////        

        unityCatalog = this.getAppProperty("UNITYGAMECATALOG");
        // The catalog is enabled only when UNITYGAMECATALOG is present and non-empty.
        if(unityCatalog != null && !unityCatalog.equals(""))
        {        	
        	catalogEnabled = true;
        }
        else
        {
        	catalogEnabled = false;
        }        
        
        String cheatEnable = instance.getAppProperty("CHEAT-ENABLE");        
        if(cheatEnable != null)
        {
        		boolean cheatFlag = cheatEnable.equals("true") ? true : false;
        }        
       // to make motoKeysEnabled boolean true to change the layout of the menu 
        String motoKeys = instance.getAppProperty("MOTO_KEYS");
        // Only the exact value "true" turns the flag on; any other value, or no value, leaves it
        // false.
        if(motoKeys != null && motoKeys.equals("true"))
        {
          
          motoKeysEnabled=true;
        }
        else
        {
          
          motoKeysEnabled=false;
        } 
        String galleryEnable=instance.getAppProperty("GALLERY_ENABLE");
        if(galleryEnable!=null && galleryEnable.equals("true"))
        {
          
          galleryEnabled=true;
        }
        else
        {
          
          galleryEnabled=false;
        }
      // to check weather round saving is enable.
        String roundSaving = instance.getAppProperty("ROUND_SAVING");
        if(roundSaving!=null)
        {
          boolean round = roundSaving.equals("true") ? true : false;
          
        }

        Display.getDisplay(this).setCurrent(screen);
      }
      else
      {
        screen.showNotify();
      }
   }

   public static GameMIDlet  getInstance() 
   {        
      return instance;   
   }

   /* called when incoming calls or system generated alerts pop in :
    * calls screen.hideNotify() to pause the application 
    */

   public void pauseApp() 
   {
		// This assumes startApp has already created screen.
		screen.hideNotify();
   }
   
   /* called when the application is exited :   
    * frees Up resources needed by the application      
   */

   public void destroyApp(boolean unconditional)        
   {            
      // Shutdown is handed to the canvas through its state change, so screen must already exist
      // here.
      screen.changeState(3); 
   }
}
