/*
 * Starts the game on the desktop. main builds an LWJGL3 window configuration and gives LudoGame a
 * new DesktopLauncher as its GameListener, so one class both opens the window and answers the
 * game's host calls. None of the listener methods does platform work: two print to standard
 * output, and getName always returns the same constant.
 */
package app.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import app.state.GameListener;
import app.state.LudoGame;

/**
 * The desktop start: a 9:16 window running LudoGame on the LWJGL3 backend. Its GameListener is a
 * stand-in for the phone's host services: getName() gives a stand-in store address for the Rate
 * buttons, and onReady() and setAudioEnabled() (ads and the like on a phone) only log the call.
 */
public class DesktopLauncher implements GameListener {
    static final String STORE_ADDRESS = "https://example.com/ludo";

    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Ludo");
        config.setWindowedMode(450, 800);
        // The Lwjgl3Application constructor runs the game loop itself and returns only when the
        // window closes, so this is the last step of main.
        new Lwjgl3Application(new LudoGame(new DesktopLauncher()), config);
    }

    @Override
    public void onReady() {
        System.out.println("host: onReady");
    }

    @Override
    public String getName() {
        return STORE_ADDRESS;
    }

    @Override
    public void setAudioEnabled(boolean music, boolean sound) {
        System.out.println("host: setAudioEnabled music=" + music + " sound=" + sound);
    }
}
