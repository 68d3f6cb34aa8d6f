/*
 * Timer task that, on each run, asks the info screen to advance its animation.
 */
package radio;

import java.util.TimerTask;

final class RefreshTask extends TimerTask {

	public RefreshTask(RadioPlayer player) {
		super();
		this.player = player;
	}


	public final void run() {
		player.infoScreen.updateAnimation();
	}

	private RadioPlayer player;
}
