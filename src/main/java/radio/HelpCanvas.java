/*
 * Full-screen help page drawing the shared header, a Back soft-key bar and two blocks of
 * word-wrapped instructions. Releasing the right soft key returns to the menu screen. All layout
 * is worked out on every paint from the current width and height, so it follows orientation
 * changes.
 */
package radio;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class HelpCanvas extends Canvas {

    private RadioPlayer app;

    private Font plainFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private Font boldFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
    /**
     * Raw code reported by the right soft key, compared directly in keyReleased.
     */
    private static int KEY_RIGHT_SOFT = -7;
    /**
     * Scratch array reused by paint: it first holds the wrapped usage lines, then the wrapped
     * notes lines.
     */
    private String[] wrappedLines;
    private String usageText = "1) To Play/Pause the music use the Action Key. Use Right/Left Arrow Keys to Increase/Decrease Volume. Use Up/Down Arrow Keys to switch between channels";
    private String notesText = "2) +Use Song Request to request a song. +Minimize to minimize the Application";

    public final void keyReleased(int keyCode) {

        if (keyCode == KEY_RIGHT_SOFT) {
            app.switchScreen(app.menuScreen);
        }

        // Repaints after any released key, handled or not.
        repaint();
    }

    public HelpCanvas(RadioPlayer app) {
        this.app = app;
        setFullScreenMode(true);
    }

    public final void paint(Graphics g) {
        final int screenHeight = getHeight();
        final int screenWidth = getWidth();

        int menuTextHeight = plainFont.getHeight();

        g.setColor(0xffffff);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.drawImage(app.stationStore.headerBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
        g.drawImage(app.stationStore.headerLogo, 20, 0, Graphics.LEFT | Graphics.TOP);

        // In landscape the Back label sits in an 80x28 box at the top right; otherwise a 28-pixel
        // bar runs along the bottom edge.
        if (DeviceInfo.supportsLandscape() && getHeight() < getWidth()) {
            g.setColor(243, 186, 26);
            g.fillRect(screenWidth - 80, 0, 80, 28);
            g.setColor(0x000000);
            g.setFont(boldFont);
            g.drawString("Back  ", getWidth() - 4, 4, Graphics.TOP | Graphics.RIGHT);
        } else {
            g.setColor(243, 186, 26);
            g.fillRect(0, screenHeight - 28, screenWidth, 28);
            g.setColor(0x000000);
            g.setFont(boldFont);
            g.drawString("Back  ", screenWidth, screenHeight - 6, Graphics.RIGHT | Graphics.BOTTOM);
        }

        g.setFont(boldFont);
        g.setColor(0x000000);
        g.drawString("How to use > ", 20, 60, Graphics.LEFT | Graphics.TOP);
        // Text starts at x=20 and wraps at width minus 30, leaving a 10-pixel right margin.
        wrappedLines = DeviceInfo.wrap(usageText, plainFont, screenWidth - 30);
        for (int i = 0; i < wrappedLines.length; i++) {
            // Row i lands at 80 + i*height; with a font height of 14, rows fall at 80, 94, 108.
            int offsetY = i == 0 ? 0 : menuTextHeight;
            g.setFont(plainFont);
            g.setColor(0x000000);
            g.drawString(wrappedLines[i], 20, 80+offsetY*i, Graphics.LEFT|Graphics.TOP);
        }
        // Notes begin 5 pixels below the last usage row: 3 usage lines at height 14 give y =
        // 80+5+42 = 127.
        int y = 80 + 5 +menuTextHeight*wrappedLines.length;
        wrappedLines = DeviceInfo.wrap(notesText, plainFont, screenWidth - 30);
        for (int i = 0; i < wrappedLines.length; i++) {
            // Notes rows get 3 extra pixels each, so row i sits at y + i*(3+height).
            int offsetY = i == 0 ? 0 : 3+menuTextHeight;
            g.setFont(plainFont);
            g.setColor(0x000000);
            g.drawString(wrappedLines[i], 20, y+offsetY*i, Graphics.LEFT|Graphics.TOP);
        }
    }
}
