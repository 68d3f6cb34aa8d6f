/*
 * Song request form with three fields: song, artist and the requester's name. Fire opens the
 * midlet's shared TextBox, titled for the focused field, and setInputText later writes the typed
 * text into that field. Up and Down move focus, the right soft key returns to the info screen, and
 * the left soft key submits. A valid submit builds form data and runs a SongRequestTask on its own
 * thread. A modal dialog (busy) then blocks navigation until the left soft key dismisses it.
 */
package radio;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class SongRequestCanvas extends Canvas {

    private RadioPlayer app;

    private static int KEY_UP = -1;
    private static int KEY_DOWN = -2;
    private static int KEY_FIRE = -5;
    private static int KEY_LEFT_SOFT = -6;
    private Font plainFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private Font boldFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
    private Font mediumBoldFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    private static int KEY_RIGHT_SOFT = -7;
    /**
     * Focused field: 0 song, 1 artist, 2 name. Up and Down clamp it to 0..2 without wrapping.
     */
    private int selectedField = 0;
    /**
     * While true, paint shows the dialog with statusMessage, and only the left soft key acts, to
     * dismiss it.
     */
    private boolean busy = false;
    /**
     * Cleared when the TextBox opens and set again by setInputText, so fire cannot open the
     * TextBox twice before text comes back.
     */
    private boolean acceptingInput = true;
    public String songName = "";
    public String artist = "";
    public String yourName ="";
    /**
     * Dialog text. A leading "Your " tells the dismiss branch that a request was sent rather than
     * refused.
     */
    String statusMessage = "";
    // The TextBox's Ok fires on the press of a soft key; its release is not for this form
    private int pressedKey = 0;
    public final void keyReleased(int keyCode) {
        // pressedKey is set in keyPressed, so only a press and release that both reach this canvas
        // are handled.
        if (keyCode != pressedKey) return;

        if (keyCode == KEY_DOWN && !busy) {
            if (selectedField < 2) {
                selectedField++;
            }
        }
        else if (keyCode == KEY_UP && !busy) {
            if (selectedField > 0) {
                selectedField--;
            }
        }
        else if (keyCode == KEY_RIGHT_SOFT && !busy) {
            app.infoScreen.menuOpen = false;
            app.switchScreen(app.infoScreen);
        }
        else if (keyCode == KEY_LEFT_SOFT && !busy) {
            // Each field needs at least 2 characters. A one-letter entry is refused like an empty
            // one and shows the error dialog.
            if(songName.length()>1 && artist.length()>1 && yourName.length()>1){
                // Each value goes through DeviceInfo.encode before being joined with & into one
                // form body.
                final String postData = "Song=" + DeviceInfo.encode(songName) 
                                                + "&Artist=" + DeviceInfo.encode(artist)
                                                + "&NameLoc=" + DeviceInfo.encode(yourName);
                final SongRequestTask task = new SongRequestTask(app.midlet, postData, false, app, app.connection);
                statusMessage = "Your request is in progress";
                // busy is set before the task starts, so the in-progress dialog is up while the
                // task runs.
                busy = true;
                task.start();
            }
            else {
                statusMessage = "Can't proceed all datas are compulsory";
                busy = true;
            }
        }
        else if (keyCode == KEY_LEFT_SOFT && busy) {
            // Dismissing after a sent request empties the fields and the TextBox and shows the
            // info screen. After the validation error the form stays, with its entries kept for
            // correction.
            busy = false;
            if (this.statusMessage.startsWith("Your ")) {

                yourName="";
                artist = "";
                songName = "";
                app.midlet.tb.setString("");
                app.switchScreen(app.infoScreen);
            }
        }

        repaint();
    }

    public final void keyPressed(int keyCode) {
        pressedKey = keyCode;

        // Fire acts on press rather than release, and only when no dialog is up and no TextBox is
        // already pending.
        if (keyCode == KEY_FIRE && !busy && acceptingInput) {
            // The TextBox opens empty rather than filled with the field's current value, so
            // editing a field replaces it.
            app.midlet.tb.setString("");

            if (selectedField == 0) {
                app.midlet.tb.setTitle("Song");
            }
            if (selectedField == 1) {
                app.midlet.tb.setTitle("Artist");
            }
            if (selectedField == 2) {
                app.midlet.tb.setTitle("Your Name");
            }

            app.switchScreen(app.midlet.tb);

            this.acceptingInput = false;
        }

        repaint();
    }

    /**
     * Stores the text in whichever field is focused now and re-enables fire, so another field can
     * be edited.
     */
    public final void setInputText(String text) {
        this.acceptingInput = true;

        if (selectedField == 0) {
            songName = text;
        }
        if (selectedField == 1) {
            artist = text;
        }
        if (selectedField == 2) {
            yourName = text;
        }

        repaint();
    }

    public SongRequestCanvas(RadioPlayer app) {

        this.app = app;
        setFullScreenMode(true);
    }

    public final void paint(Graphics g) {
        final int screenHeight = getHeight();
        final int screenWidth = getWidth();

        g.setColor(0xffffff);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.drawImage(app.stationStore.headerBackground, 0, 0, Graphics.LEFT | Graphics.TOP);
        g.drawImage(app.stationStore.headerLogo, 20, 0, Graphics.LEFT | Graphics.TOP);

        g.setColor(0x000000);
        g.drawString("Song Request > ",25,60,Graphics.LEFT | Graphics.TOP);
        g.setFont(plainFont);

        g.setColor(0x000000);
        // Each field box starts 25 px in and spans the width minus 50, and is medium-bold height +
        // 10 tall. The focused box gets an extra 1-pixel outer frame and a white fill.
        g.drawRect(25, 85, getWidth() - 50, mediumBoldFont.getHeight() + 10);



        if (selectedField == 0) {
            g.setColor(0x000000);
            g.drawRect(24, 84, getWidth() - 50 + 2, mediumBoldFont.getHeight() + 2 + 10);
            g.setColor(0xffffff);
            g.fillRect(25, 85, getWidth() - 50, mediumBoldFont.getHeight() + 10);
        }
        g.setColor(0x000000);

        // Only the first wrapped line is drawn, so a long entry is cut at width minus 60.
        String[] wrappedString = DeviceInfo.wrap("Song :" + songName, plainFont, getWidth()-60);
        // Centres the label in the box vertically: box top 85, plus half the box height, minus
        // half the font height.
        g.drawString(wrappedString[0], 30, 85 + (mediumBoldFont.getHeight() + 10)/2 - plainFont.getHeight()/2, Graphics.LEFT | Graphics.TOP);

        // Rows are the box height plus 15 apart: a medium-bold height of 16 gives y = 41, so boxes
        // start at 85, 126 and 167.
        int y = mediumBoldFont.getHeight() + 5+10+10;

        g.setColor(0x000000);
        g.drawRect(25, y + 85, getWidth() - 50, mediumBoldFont.getHeight() + 10);

        if (selectedField == 1) {
            g.setColor(0x000000);
            g.drawRect(24, y+85-1, getWidth() - 50 + 2, mediumBoldFont.getHeight() + 2 + 10);
            g.setColor(0xffffff);
            g.fillRect(25, y + 85, getWidth() - 50, mediumBoldFont.getHeight() + 10);
        }
        g.setColor(0x000000);

        wrappedString = DeviceInfo.wrap("Artist :" + artist, plainFont, getWidth()-60);
        g.drawString(wrappedString[0], 30, y+85 + (mediumBoldFont.getHeight() + 10)/2 - plainFont.getHeight()/2, Graphics.LEFT | Graphics.TOP);


        int y_ = mediumBoldFont.getHeight() + 5+y+10+10;
        g.drawRect(25, y_ + 85, getWidth() - 50, mediumBoldFont.getHeight() + 10);
       

        if (selectedField == 2) {
            g.setColor(0x000000);
            g.drawRect(24, y_+85-1, getWidth() - 50 + 2, mediumBoldFont.getHeight() + 2 + 10);
            g.setColor(0xffffff);
            g.fillRect(25, y_ + 85, getWidth() - 50, mediumBoldFont.getHeight() + 10);
          }

        g.setColor(0x000000);
        wrappedString = DeviceInfo.wrap("Your Name :" + yourName, plainFont, getWidth()-60);
        g.drawString(wrappedString[0], 30, y_+85 + (mediumBoldFont.getHeight() + 10)/2 - plainFont.getHeight()/2, Graphics.LEFT | Graphics.TOP);

        g.setColor(243, 186, 26);

        if (DeviceInfo.supportsLandscape() && getHeight() < getWidth()) {
            g.setColor(243, 186, 26);
            g.fillRect(screenWidth - 80, 0, 80, 28);
            g.fillRect(screenWidth - 80, screenHeight - 28, 80, 28);
            g.setColor(0x000000);
            g.setFont(boldFont);
            g.drawString("Submit  ", getWidth() - 4, getHeight() - 4, Graphics.BOTTOM | Graphics.RIGHT);
            g.drawString("Close  ", getWidth() - 4, 4, Graphics.TOP | Graphics.RIGHT);
        }
        else {
            g.setColor(243, 186, 26);
            g.fillRect(0, screenHeight - 28, screenWidth, 28);
            g.setColor(0x000000);
            g.setFont(boldFont);
            g.drawString("  Submit", 0, screenHeight - 6, Graphics.LEFT | Graphics.BOTTOM);
            g.drawString("Close  ", screenWidth, screenHeight - 6, Graphics.RIGHT | Graphics.BOTTOM);
        }
        // The dialog is drawn last so it covers the form.
        if (busy) {
            app.stationStore.drawDialog(g, "Ok", "", statusMessage, getHeight(), getWidth(), plainFont);
        }
    }
}
