/*
 * Runs one playback session at a time. initialize builds a new player queue, stream thread and
 * playback thread for a station and opens its stream. play starts both threads, and stop halts
 * them and drops all three objects. Calls must go initialize then play; either one throws while
 * playing, and stop does nothing when not playing. initialize, play and stop are synchronized on
 * the controller, so they never interleave.
 */
package radio;

import javax.microedition.media.PlayerListener;

/** 
 * Helper class that controls playback
 * of a station.
 */
public final class PlaybackController
{
	private Station currentSong;
	private StreamThread streamThread;
	private PlaybackThread playbackThread;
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
			streamThread = new StreamThread(app);
			playbackThread = new PlaybackThread(playerQueue, app);
			streamThread.openStream(currentSong.url, playerQueue, playbackThread);
		}
		catch(Exception ex) 
		{
			// On failure the partly built objects are dropped, so a following play finds null
			// threads and throws.
			playbackThread = null;
			streamThread = null;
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
			if(streamThread == null || playbackThread == null) throw new Exception("Must Be initiated"); 
			streamThread.start();
			playbackThread.start();
			playing = true;
		}
		catch(Throwable ex) 
		{ 
			// rethrow lets the checked exceptions created above escape without a throws clause;
			// callers receive them unchanged.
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
		// A thread counts as running only if it exists, is not already stopped and is not the
		// caller, so stop called from one of these threads never waits on itself.
		boolean streamThreadRunning = !(streamThread == null || streamThread.stopFlag.isStopped() || streamThread == Thread.currentThread());
		if(streamThreadRunning && streamThread.isAlive()) streamThread.stopPlayback();
		boolean playbackThreadRunning = !(playbackThread == null || playbackThread.guard.isStopped() || playbackThread == Thread.currentThread());
		if(playbackThreadRunning && playbackThread.isAlive()) playbackThread.skip();
		if(playerQueue != null) playerQueue.clear(); 
		Thread.yield();
		try
		{
			int ct = 0;
			// Polls every 500 ms, at most 6 times, so stop waits about 3 seconds at most before
			// dropping the threads even if they are still alive.
			while(((streamThreadRunning && streamThread.isAlive() ) || (playbackThreadRunning && playbackThread.isAlive())) && ct < 6) 
			{
				Thread.sleep(500);
				ct = ct + 1;
			}
		}
		catch(InterruptedException ex) { }
		catch(Exception ex) { }
		
		
		streamThread = null;
		playbackThread = null;
		playerQueue = null;
		playing = false;
	}
        public final void setVolume(int volume)
        {
           if(playbackThread != null)  playbackThread.setVolume(volume);
        }

	/** Rethrows the given throwable unchanged without declaring it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		// T is erased, so the original throwable is thrown as is; the RuntimeException return type
		// only lets callers write throw rethrow(ex).
		throw (T) thrown;
	}
}
