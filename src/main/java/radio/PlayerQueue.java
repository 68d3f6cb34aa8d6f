package radio;

import java.util.Vector;

import javax.microedition.media.Player;

/**
 * A common queue where the feed and
 * player can pass the available players
 * for playback.
 */
public class PlayerQueue
{
	private Vector players;
	private RadioPlayer app;
        
	/** 
	 * Adds a player to the queue 
         * @param player player
         * @throws radio.DuplicatePlayerException
	 */
	public void add(Player player) throws DuplicatePlayerException
	{
		// Every access locks the vector, which is also the monitor for wait and notify.
		synchronized(players)
		{
			if(players.contains(player)) 
				throw new DuplicatePlayerException("Element already in queue.");
			players.addElement(player);
			// This runs each time an add brings the size to exactly 2, starting a new AppStarter
			// each time.
			if(players.size() == 2) 
			{
				players.notifyAll();
				new Thread(new AppStarter(app)).start();
				System.gc();
			}
		}
	}
	
	/** 
	 * Waits until a player is available and returns
	 * it to the caller 
         * @return player
	 */
	public Player take() throws DuplicatePlayerException
	{
		synchronized(players)
		{
			// A single timed wait of at most 60 s. If the queue is still empty afterwards, because
			// of a timeout or clear(), firstElement throws NoSuchElementException.
			if(players.isEmpty()) 
			{
				try { players.wait(60000); } catch(InterruptedException ex) {
				} catch(Exception ex) {
				}
			}
			Player player = (Player)players.firstElement();
			players.removeElement(player);
			return player;
		}
	}
	
	/** 
	 * Clears all unused players in queue 
	 */
	public void clear()
	{
		synchronized(players)
		{
			while(!players.isEmpty())
			{
				Player player = (Player)players.firstElement();
				players.removeElement(player);
				player.close();
			}
			players.notifyAll();
		}
	}
	
    /**
     *Constructor
     * @param app App
     */
    public PlayerQueue(RadioPlayer app)
	{
            this.app=app;
		// Initial capacity 3, growing by 3.
		players = new Vector(3,3);
	}
}
