package radio;

import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

/**
 * The playback thread takes players from the queue and starts them, waiting
 * on a lock until the playing player reaches the end of its media.
 */
final class PlaybackThread extends Thread implements PlayerListener {

	/** This flag can signal the task to stop immediately */
	StopFlag guard;

	private RadioPlayer controller;

	/** Queue of sound's to play */
	private PlayerQueue queue;

	/** Next player taken from the queue */
	private Player currentPlayer;

	/** Player that is currently playing */
	private Player activePlayer;

	/** Lock object used for when a player is in its stopped state */
	private Object replayLock;

	/** Lock object for volume adjusting */
	private Object volumeLock;

	/**
	 * No player is active until run takes the first one from the queue.
	 */
	PlaybackThread(PlayerQueue queue, RadioPlayer controller) {

		// Set the players
		this.currentPlayer = null;
		this.activePlayer = null;

		this.controller = controller;
		this.queue = queue;

		// Create the guard and locks
		this.guard = new StopFlag(false);
		this.replayLock = new Object();
		this.volumeLock = new Object();
	}

	/**
	 * Sets the current volume for the playing sound
	 */
	final void setVolume(int level) {
		// Only if we have an active player
		if (activePlayer != null) {
			// The level only reaches a started player. Otherwise the playlist volume is applied
			// when the next player starts.
			if (activePlayer.getState() == Player.STARTED) {
				VolumeControl vc = (VolumeControl) activePlayer
						.getControl("VolumeControl");
				if (vc != null) {
					vc.setLevel(level);
				}
			}
		}
	}

	/**
	 * Sets the stop flag and wakes the waiting playback loop.
	 */
	final void skip() {
		// Set the flag
		guard.stop();

		// Unlock the lock
		synchronized (replayLock) {
			// Wakes run if it is waiting, so it sees the stop flag without waiting for end of
			// media.
			replayLock.notify();
		}
	}

	/**
	 * Takes players from the queue and starts them until the stop flag is set.
	 * While a player is playing the loop waits on the replay lock. On exit the
	 * players are closed and the controller is notified.
	 */
	public final void run() {
		try {
			// Start thread
			activePlayer = null;
			while (!guard.isStopped()) {
				// Get the next player
				currentPlayer = queue.take();

				// Only if we have a player
				if (activePlayer == null && currentPlayer != null) {
					// Shares volumeLock with playerUpdate, so the start-and-hand-over step never
					// runs in both threads at once.
					synchronized (volumeLock) {
						// Set the volume for the current player
						VolumeControl vc = (VolumeControl) currentPlayer
								.getControl("VolumeControl");
						if (vc != null) {
							vc.setLevel(controller.playlist.getVolume());
						}

						// Start the player
						currentPlayer.start();

						System.out.println("Playing Start");
						controller.connected = true;
						controller.infoScreen.playing = true;
						controller.infoScreen.idle = false;

						// Null the current player
						activePlayer = currentPlayer;
						currentPlayer = null;
					}
				} else {
					// Woken by skip, or by playerUpdate after it has handed over to the next
					// player.
					synchronized (replayLock) {
						// Buffering...
						replayLock.wait();
						System.out.println("Playing Replay");
						controller.connected = true;
						controller.infoScreen.idle = false;
					}
				}
			}
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		} catch (DuplicatePlayerException ex) {
			ex.printStackTrace();
			// A duplicate player also counts as a stop request, so after cleanup togglePlayback is
			// called instead of toggleInfoScreen.
			guard.stop();
		} catch (MediaException ex) {
			// Failed to start the player
			ex.printStackTrace();
		} catch (Exception ex) {
		} finally {
			// File finished or had exception
			closePlayer(activePlayer);
			// Both are closed: a player taken but not yet started would otherwise stay open.
			closePlayer(currentPlayer);
		}

		// Not stopped means the loop ended through an exception. The flag is set and the info
		// screen is toggled. A requested stop toggles playback instead.
		if (!guard.isStopped()) {
			// Set the flag
			guard.stop();

			this.controller.toggleInfoScreen();
		} else {
			// We should only get here is this thread is to be destroyed
			this.controller.togglePlayback();
		}
	}

	/** An event that is sent to a PlayerListener */
	public final void playerUpdate(Player player, String event, Object eventData) {
		// At the end of the current time switch players
		if (event == PlayerListener.END_OF_MEDIA) {
			System.out.println("Playing Stop");
			controller.connected = false;
			controller.infoScreen.idle = true;
			
			boolean startFailed = false;
			// The next player starts before the finished one is closed, keeping the gap short. If
			// it fails to start, both are closed and activePlayer is left null, so run starts the
			// next player it takes.
			if (currentPlayer != null) {
				synchronized (volumeLock) {
					// Set the volume for the current player
					VolumeControl vc = (VolumeControl) currentPlayer
							.getControl("VolumeControl");
					if (vc != null) {
						vc.setLevel(controller.playlist.getVolume());
					}

					// Start the player
					try {
						currentPlayer.start();
					} catch (MediaException ex) {
						startFailed = true;
					} catch (Exception ex) {
					}
					
					// The current player is finished
					activePlayer.close();

					// Null the player
					activePlayer = (startFailed) ? null : currentPlayer;

					// If the next player failed to start, release it as well
					if (startFailed) {
						currentPlayer.close();
					}
					
					currentPlayer = null;
				}

				// And continue the stream
				synchronized (replayLock) {
					// Lets run take the following player from the queue.
					replayLock.notify();
				}
			} else {
				// The current player is finished
				activePlayer.close();
				activePlayer = null;
			}
		}
	}

	/**
	 * Helper method to stop and close a incoming player
	 */
	private static void closePlayer(Player player) {
		// Nothing to do for a missing or already closed player
		if (player == null || player.getState() == Player.CLOSED) {
			// Nothing to do for null or an already closed player.
			return;
		}

		// Else try to stop it
		try {
			// Stop failures are ignored, so close always runs.
			player.stop();
		} catch (MediaException me) {
		} catch (Exception ex) {
		}

		// And close the player resources
		player.close();
	}

}
