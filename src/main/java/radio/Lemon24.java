package radio;

import java.util.Timer;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.midlet.MIDlet;

/**
 * Launcher MIDlet for the radio player.
 */

public class Lemon24 extends MIDlet implements CommandListener {
  
  /** Timer that drives the periodic refresh task */
  public Timer timer;

    /** Controller that owns the screens and the playback */
    private RadioPlayer controller;

    /**
     * Created once, on the first startApp, together with the timer that runs it.
     */
    private RefreshTask updateTask;
    
    public TextBox tb = new TextBox("", "",20, 0);
    private Command okCommand = new Command("Ok", Command.OK, 1);

    /**
     * destroyApp ignores its flag and always calls notifyDestroyed, so this ends the MIDlet.
     */
    public void exitMIDlet() {
    	destroyApp(true);
    }
    
    public void exit() {
        destroyApp(false);
        notifyDestroyed();
    }

  /**
   * Sets up the application to sent back to the canvas, or creates it in the
   * case this is the first startup.
   */
  public void startApp() {
    // The controller is null only on the first start. Later calls, such as a resume after
    // pauseApp, just show the main screen, so the timer and task are not created twice.
    if(controller == null) {
      tb.addCommand(okCommand);
      tb.setCommandListener(this);

      controller = new RadioPlayer(this, new Playlist(this));
        this.controller.startUpdate();
    
    timer = new Timer();

	updateTask = new RefreshTask(controller);
	// Runs at once and then every 200 ms.
	timer.schedule(updateTask, 0l, 200);
    } else {
      controller.showMainScreen();
    }
  }

  /**
   * Nothing needs to be done for the pause, there is no background task or anything
   */
  public void pauseApp() {
  }

  /**
   * Notifies the system that the Midlet has been destroyed
   */
  public void destroyApp(boolean unconditional) {
    notifyDestroyed();
  }

    public void commandAction(Command c, Displayable s)
    {
        if(s == tb)
        {
            if(c == okCommand)
            {
            	// Newlines become spaces and the ends are trimmed before the text reaches the song
            	// request screen.
            	String text = tb.getString().replace('\n', ' ').trim();
            	
            	this.controller.setCurrentScreen(controller.songRequestScreen);
            	this.controller.songRequestScreen.setInputText(text);
           	
            }
        }
    }


}
