/*
 * Full-screen splash that loads three images from the application's resources once, then paints a
 * background, a centred logo and a tagline image. A failed load is only printed, and any image not
 * yet loaded stays null.
 */
package radio;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashCanvas extends Canvas {

    private Image backgroundImage, logoImage, listenImage;
    /**
     *SplashCanvas constructor
     * @param app app
     */
    public SplashCanvas(RadioPlayer app) {
        setFullScreenMode(true);

        try {
            backgroundImage = Image.createImage("/images/background.png");
            logoImage = Image.createImage("/images/logo.png");
            listenImage = Image.createImage("/images/listen_fresh.png");
        } catch (IOException io) {
            System.out.println(io);
        }
    }

    protected final void paint(Graphics g) {
        int width = getWidth();
        int height = getHeight();
        g.drawImage(backgroundImage, 0, 0, Graphics.TOP|Graphics.LEFT);
        g.drawImage(logoImage, width/2, height/2, Graphics.VCENTER|Graphics.HCENTER);
        // The tagline's right edge sits 70 px right of centre, and its middle sits 32 px below
        // centre.
        g.drawImage(listenImage, width/2+70, height/2+32, Graphics.VCENTER|Graphics.RIGHT);
    }
}
