package radio;

import javax.microedition.media.PlayerListener;

/** 
 * Helper class that controls playback
 * of a station.
 */
public final class PlaybackController
{
	private Station currentSong;
	private PlaybackThread2 playerThread;
	private PlaybackThread feedThread;
	private PlayerQueue playerQueue;
	private PlayerListener listener;
	private RadioPlayer app;
	private boolean playing;
	
	//
	// PUBLIC METHODS
	//
	
	public PlaybackController(RadioPlayer app)
	{
		this.app = app;
		listener = null;
		playing = false;
	}
		
	/**
	 * Creates the necessary threads to play the
	 * station passed as parameter. 
	 */
        public final synchronized void initialize(Station song) throws AlreadyPlayingException, InterruptedException
	{
		if(playing) throw new AlreadyPlayingException("Already Playing"); 
		app.showStatus("Initialize");
		this.currentSong = song;
		
		try
		{
			playerQueue = new PlayerQueue(app);
			playerThread = new PlaybackThread2(app);
			feedThread = new PlaybackThread(playerQueue, app);
			playerThread.openStream(currentSong.url, playerQueue, feedThread);
		}
		catch(Exception ex) 
		{
			feedThread = null;
			playerThread = null;
			playerQueue = null;
			System.gc();
			throw ex; 
		}
	}
	
	/** 
	 * Passes the control to threads for playing music.
	 */
	public final synchronized void play()
	{
		try
		{
			if(playing) throw new Exception("Already Playing"); 
			if(playerThread == null || feedThread == null) throw new Exception("Must Be initiated"); 
			playerThread.start();
			feedThread.start();
			playing = true;
		}
		catch(Throwable ex) 
		{ 
			throw rethrow(ex); 
		}
	}
	
	/** 
	 * Stops the necessary threads to 
	 * indicate playback needs to be stopped. 
	 */
	public final synchronized void stop()
	{	
		if(playing == false) 
		{
			return;
		}
		boolean playThreadRunning = (playerThread == null || playerThread.stopFlag.isStopped() || playerThread == Thread.currentThread()) ? false:true;
		if(playThreadRunning && playerThread.isAlive()) playerThread.stopPlayback();
		boolean feedThreadRunning = (feedThread == null || feedThread.guard.isStopped() || feedThread == Thread.currentThread()) ? false:true;
		if(feedThreadRunning && feedThread.isAlive()) feedThread.skip();
		if(playerQueue != null) playerQueue.clear(); 
		Thread.yield();
		try
		{
			int ct = 0;
			while(((playThreadRunning && playerThread.isAlive() ) || (feedThreadRunning && feedThread.isAlive())) && ct < 6) 
			{
				Thread.sleep(500);
				ct = ct + 1;
			}
		}
		catch(InterruptedException ex) { }
		catch(Exception ex) { }
		
		
		playerThread = null;
		feedThread = null;
		playerQueue = null;
		playing = false;
	}
        public final void setVolume(int volume)
        {
           if(feedThread != null)  feedThread.setVolume(volume);
        }

	/** Rethrows the given throwable unchanged without declaring it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
