package unnamed;

import main.GameMIDlet;

/**    * The Class ServerCallTask.  */
final class ServerCallTask implements Runnable
{
	/** The menu scene. */      
	private MenuScene owner;

	/**   * Instantiates a new server call task.	*		  * @param screen the screen    *             */
	    
	ServerCallTask(MenuScene screen)
	{
		owner = screen;
	}
	    
	/* (non-Javadoc)	 * @see java.lang.Runnable#run()     */
	    
	public final void run() 	
	{
		try	 
		{
	        // Sends the catalog value read in startApp. Any exception is printed and swallowed, so
	        // the caller gets no failure signal.
	        owner.resources.sendRequest(GameMIDlet.unityCatalog);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
