/*
 * Full-screen about page that clears to white and draws the station store's icon and logo at the
 * top. It also draws an orange "Back" bar, plus the app name, version and vendor read from the
 * MIDlet properties. Releasing the right soft key returns to the player's menu screen, and every
 * key release repaints.
 */
package radio;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class AboutCanvas extends Canvas
{
    public AboutCanvas(RadioPlayer player){
		smallFont  = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		boldFont =  Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
        this.player = player;
        setFullScreenMode(true);
	}

    final public void paint(Graphics g)
    {
        int height = getHeight();
        int width = getWidth();

		g.setColor(0xffffff);
		g.fillRect(0,0, width, height);

		g.drawImage(player.stationStore.icon, 0, 0, Graphics.TOP | Graphics.LEFT);
		g.drawImage(player.stationStore.logo, 20, 0, Graphics.TOP | Graphics.LEFT);


		// On touch devices held in landscape (height below width), the Back label sits in an 80 by
		// 28 box at the top right instead of a full-width bar along the bottom.
		if (DeviceInfo.isTouchDevice() && getHeight()<getWidth()){
			//Draw the right side
			g.setColor(0xF3BA1A);
			g.fillRect(width-80, 0, 80, 28);
			g.setColor(0x000000);
			g.setFont(boldFont);
			g.drawString("Back  ",getWidth() - 4, 4, Graphics.TOP | Graphics.RIGHT);
		}else{

			//draw the bottom softkey background
			g.setColor(0xF3BA1A);
			g.fillRect(0, height-28, width, 28);
			g.setColor(0x000000);
			g.setFont(boldFont);
			g.drawString("Back  ", width, height-6, Graphics.BOTTOM | Graphics.RIGHT);

		}
        String[] textArray = new String[3];
		textArray[0] = player.midlet.getAppProperty("MIDlet-Name") + " v" + player.midlet.getAppProperty("MIDlet-Version");
        textArray[1] = "(C)" +  player.midlet.getAppProperty("MIDlet-Vendor");
        textArray[2] = player.midlet.getAppProperty("MIDlet-Info-URL");
        g.drawString(textArray[0], 20, 80, Graphics.TOP | Graphics.LEFT);

		// The vendor line starts one small-font line height plus 8 pixels below the title drawn at
		// y 80.
		int startY = 80 + smallFont.getHeight() + 8;
        g.setFont(smallFont);
		g.drawString(textArray[1], 20, startY, Graphics.TOP | Graphics.LEFT);

		g.setFont(boldFont);
		g.setColor(0x000000);
		g.drawString("About > ", 20, 60, Graphics.TOP | Graphics.LEFT);
    }

	public final void keyReleased(int key)
	{
		if (key == KEY_RIGHT_SOFT) {
			player.setCurrentScreen(player.menuScreen);
		}
		repaint();
	}

private RadioPlayer player;
private Font smallFont, boldFont;
/**
 * Key code -7 is treated as the right soft key; any other key only triggers a repaint.
 */
private static int KEY_RIGHT_SOFT = -7;
}
