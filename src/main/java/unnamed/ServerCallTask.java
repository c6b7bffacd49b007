package unnamed;

import main.GameMIDlet;

/**    * The Class ServerCallTask.  */
final class ServerCallTask implements Runnable
{
	/** The  gameScreen3. */      
	private GameScreen3 owner;

	/**   * Instantiates a new server call task.	*		  * @param screen the screen    *             */
	    
	ServerCallTask(GameScreen3 screen)
	{
		owner = screen;
	}
	    
	/* (non-Javadoc)	 * @see java.lang.Runnable#run()     */
	    
	public final void run() 	
	{
		try	 
		{
	        ((BaseCanvas)owner.resources).sendRequest(GameMIDlet.unityCatalog);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
