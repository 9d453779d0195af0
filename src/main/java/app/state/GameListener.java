/*
 * Callbacks from the game to its host: readiness, a name and audio toggles.
 */
package app.state;

public interface GameListener {
    void onReady();

    String getName();

    void setAudioEnabled(boolean music, boolean sound);
}
