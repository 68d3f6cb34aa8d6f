/*
 * Two-item menu (How To Use, About) drawn under the shared header, with a highlight box behind the
 * selected item and a soft-key bar. Up and Down wrap the selection between 0 and 1. Fire or the
 * left soft key opens the help or about screen for that item. The right soft key clears the info
 * screen's menuOpen flag and switches back to it. The canvas keeps its own index, so the selection
 * stays the same between visits.
 */
package radio;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class MainMenuCanvas extends Canvas {

    private RadioPlayer app;
       /**
        * Raw device key codes compared directly in keyReleased, not game actions.
        */
       private static int KEY_UP = -1;
    private static int KEY_DOWN = -2;
    private static int KEY_FIRE = -5;
    private static int KEY_LEFT_SOFT = -6;
    private Font plainFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private Font boldFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
    private Font mediumFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    private static int KEY_RIGHT_SOFT = -7;
      /**
       * 0 is How To Use and 1 is About; keyReleased keeps it in that range.
       */
      private int selectedIndex = 0;

    public final void keyReleased(int keyCode) {

        if (keyCode == KEY_UP) {
            selectedIndex--;
            // Wraps upward: Up from 0 gives -1, which is reset to 1.
            if (selectedIndex < 0) {
                selectedIndex = 1;
            }
        }
        else if (keyCode == KEY_DOWN) {
            selectedIndex++;
            // Wraps downward: Down from 1 gives 2, which is reset to 0.
            if (selectedIndex > 1) {
                selectedIndex = 0;
            }
        }
        else if (keyCode == KEY_RIGHT_SOFT ) {
            app.infoScreen.menuOpen = false;
            app.switchScreen(app.infoScreen);
        }
        else if ((keyCode == KEY_LEFT_SOFT || keyCode == KEY_FIRE) && selectedIndex == 0) {
            app.switchScreen(app.helpScreen);
        }
        else if ((keyCode == KEY_LEFT_SOFT || keyCode == KEY_FIRE) && selectedIndex == 1) {
            app.switchScreen(app.aboutScreen);
        }

        repaint();
    }

    public  MainMenuCanvas(RadioPlayer app) {
        this.app = app;
        setFullScreenMode(true);
    }

    public final void paint(Graphics g) {
        final int screenHeight = getHeight();
        final int screenWidth = getWidth();

        // The Help heading is placed a quarter of the way down the screen.
        final int helpStartY = screenHeight/4;

        g.setColor(0xffffff);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.drawImage(app.stationStore.headerBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
        g.drawImage(app.stationStore.headerLogo, 20, 0, Graphics.LEFT | Graphics.TOP);
        g.setColor(243, 186, 26);
        // Boxes are 120 wide and centred. Item 0's box runs from centre - fontHeight - 12 down to
        // centre - 2, and item 1's from centre + 2 to centre + fontHeight + 12. Each label is
        // drawn 5 pixels below the top of its box.
        if (selectedIndex == 0) {
            g.fillRect(screenWidth / 2 - 60, screenHeight / 2 - boldFont.getHeight() - 12, 120, boldFont.getHeight() + 10);
        }
        else if (selectedIndex == 1) {
            g.fillRect(screenWidth / 2 - 60, screenHeight / 2 + 2, 120, boldFont.getHeight() + 10);
        }

        // Landscape puts Close in a box at the top right and Select in one at the bottom right;
        // portrait uses a single bottom bar with Select at the left and Close at the right.
        if (DeviceInfo.supportsLandscape() && getHeight() < getWidth()) {
            g.setColor(243, 186, 26);
            g.fillRect(screenWidth - 80, 0, 80, 28);
            g.fillRect(screenWidth - 80, screenHeight - 28, 80, 28);
            g.setColor(0x000000);
            g.setFont(boldFont);
            g.drawString("Select  ", getWidth() - 4, getHeight() - 4, Graphics.BOTTOM | Graphics.RIGHT);
            g.drawString("Close  ", getWidth() - 4, 4, Graphics.TOP | Graphics.RIGHT);
        } else {
            g.setColor(243, 186, 26);
            g.fillRect(0, screenHeight - 28, screenWidth, 28);
            g.setColor(0x000000);
            g.setFont(boldFont);
            g.drawString("  Select", 0, screenHeight - 6, Graphics.LEFT | Graphics.BOTTOM);
            g.drawString("Close  ", screenWidth, screenHeight - 6, Graphics.RIGHT | Graphics.BOTTOM);
        }

        g.drawString("How To Use", screenWidth/2, screenHeight / 2 - boldFont.getHeight()-7, Graphics.HCENTER | Graphics.TOP);
        g.drawString("About", screenWidth / 2, screenHeight / 2 + 7, Graphics.HCENTER | Graphics.TOP);

        g.setFont(mediumFont);
        g.drawImage(app.stationStore.helpIcon, 20, helpStartY, Graphics.LEFT|Graphics.TOP);
        // The text's x is 20, plus the width of helpTextImage, plus 5.
        g.drawString("Help", 20+app.stationStore.helpTextImage.getWidth()+5, helpStartY, Graphics.LEFT | Graphics.TOP);
    }
}
