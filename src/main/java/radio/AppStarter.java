/*
 * Runnable that plays the info screen and then makes it current again; the player queue runs it
 * once two players wait.
 */
package radio;

final class AppStarter implements Runnable {

    private final RadioPlayer app;

    /**
     * Constructor
     * @param app app
     */
    AppStarter(RadioPlayer app) {
        this.app = app;
    }

    @Override
    public final void run() {
        RadioPlayer.infoScreenOf(app).play();
        app.restoreScreen(RadioPlayer.infoScreenOf(app));
    }
}
