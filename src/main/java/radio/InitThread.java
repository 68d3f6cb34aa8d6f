package radio;

import javax.microedition.lcdui.Displayable;

/** 
 * A helper thread to init the playback. 
 * It prevents the UI thread from blocking. 
 */
public final class InitThread extends Thread
{
	/** Which task to execute? */
	private int state;
	private Displayable returnScreen;
	
	/** Constant references */
	private final RadioPlayer app;
	
	InitThread(RadioPlayer app, int state, Displayable returnScreen)
	{
		this.app = app;
		// Always runs the initialization task
		this.state = 3;
		this.returnScreen = returnScreen;
	}
	
	public final void run()
	{
		try
		{
			if(state == 1)
			{
				try { sleep(2000); } catch(Exception ex) { }
				app.playlist.loadStations();
				RadioPlayer.infoScreenOf(app).play();
				app.restoreScreen(RadioPlayer.infoScreenOf(app));
			}
			
			else if (state == 3)
			{
				try
				{
					// initialize and play synchronize on this same controller, so holding its lock
					// keeps initialize, play and the index update together.
					synchronized(app.playback)
					{
						app.setCurrentScreen(null);
						// Play currently selected station
						app.playback.initialize(app.playlist.getCurrentStation());
						app.playback.play();
						RadioPlayer.setSelectedIndex(app, app.playlist.getIndex());
					}
				}
				catch(InterruptedException ex)
				{
					app.switchScreen(returnScreen);
				}
				catch(AlreadyPlayingException ex) { }
				catch(Throwable ex)
				{
					app.infoScreen.error = true;
					app.switchScreen(app.infoScreen);
				}
			}
		}
		catch(Exception ex)
		{ 
			app.infoScreen.error = true;
			app.switchScreen(app.infoScreen);
		}
		System.gc();
	}
}
