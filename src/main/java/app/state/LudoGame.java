/*
 * Runs a libGDX game whose settings, scores, fonts, sounds, colours and seat setup live in static
 * fields that screens read. create() fills those fields in a fixed order: stored settings,
 * defaults, fonts, sounds, the two stages, and last the GameScreen, which receives the asset
 * manager and the game stage. resume() reloads and pause() saves the same preference keys, so
 * together they keep settings and scores between runs. dispose() frees what create() made, and
 * resize() refits the game stage to the window.
 */
package app.state;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.FitViewport;

import java.util.Random;

import ludo.GameScreen;
import app.ui.ActorFactory;

/**
 * Nearly all game state is static, so screens read it through the class. instance is assigned only
 * when create() runs.
 */
public class LudoGame extends Game {
    /**
     * Virtual screen size in world units, fixed at 720 by 1280 by the static block; create()
     * scales fonts from the width and sizes both stages from these values.
     */
    public static final float virtualWidth;
    public static final float virtualHeight;
    public static float zoom = 2.0f;

    public static LudoGame instance;
    public static String assetDir = "mludo/";

    public static boolean musicOn;
    public static boolean soundOn;
    public static boolean initialized;

    public static Sound tapSound;
    public static Sound finalSound;
    public static Sound cutSound;
    public static Sound playerSound;
    public static Sound winSound;
    public static Sound diceSound;

    public static Color[] playerColors;
    public static Color[] highlightColors;
    public static Color backgroundColor;

    public static String[] boxNames;
    public static String[] playerNames;
    public static String[] tokenKeys;
    public static String[] labels;

    /**
     * One flag per seat for four seats, all false after create().
     */
    public static boolean[] humanSeats;

    public static Stage uiStage;
    public static Random random;

    /**
     * The defaults set in create() give two seats: one human named "You" in seat 0 and one bot
     * named "Cpu" in seat 1.
     */
    public static int playerCount;
    public static int humanPlayers;
    public static int botCount;
    public static int diceValue;
    public static int boardSize;
    public static int gameType;

    public static int currentPlayer;
    public static int selectedIndex;
    public static float speed;

    public static BitmapFont fontTiny;
    public static BitmapFont fontSmall;
    public static BitmapFont fontMedium;
    public static BitmapFont fontLarge;
    public static BitmapFont fontXLarge;
    public static BitmapFont fontXXLarge;

    /**
     * Win counters for the two game types; they are 0 until loadSettings() reads them, and
     * saveSettings() writes them back under matching keys.
     */
    public static int ludoTotal;
    public static int ludoYouScore;
    public static int ludoCpuScore;
    public static int ludoCpu1Score;
    public static int ludoCpu2Score;
    public static int ludoCpu3Score;
    public static int ludoUserScore;
    public static int snakeTotal;
    public static int snakeYouScore;
    public static int snakeCpuScore;
    public static int snakeCpu1Score;
    public static int snakeCpu2Score;
    public static int snakeCpu3Score;
    public static int snakeUserScore;
    /**
     * Owned by this game and passed to GameScreen; dispose() frees it last.
     */
    public AssetManager resources = new AssetManager();
    public GameListener listener;
    private Stage gameStage;
    private OrthographicCamera camera;

    /**
     * The listener may be null, and create() checks for that before calling it.
     */
    public LudoGame(GameListener listener) {
        this.listener = listener;
    }

    @Override
    public void resume() {
        // Reloads stored settings each time the app returns to the foreground.
        super.resume();
        loadSettings();
    }

    @Override
    public void pause() {
        // Saving on each pause writes scores and toggles to storage before the app may be stopped.
        super.pause();
        saveSettings();
    }

    /**
     * This assumes create() has run. Both stages, the six fonts and all six sounds are dereferenced, so
     * any that is null makes this throw.
     */
    @Override
    public void dispose() {
        super.dispose();
        gameStage.clear();
        gameStage.dispose();
        uiStage.dispose();
        fontTiny.dispose();
        fontSmall.dispose();
        fontMedium.dispose();
        fontXLarge.dispose();
        fontLarge.dispose();
        fontXXLarge.dispose();
        finalSound.dispose();
        tapSound.dispose();
        winSound.dispose();
        cutSound.dispose();
        playerSound.dispose();
        diceSound.dispose();
        resources.dispose();
    }

    @Override
    public void resize(int width, int height) {
        // The centre (360, 640) is half of the 720 by 1280 virtual size, so after the viewport
        // refits to the new window the camera looks at the middle of the game world.
        gameStage.getViewport().update(width, height);
        gameStage.getCamera().position.x = 360f;
        gameStage.getCamera().position.y = 640f;
        gameStage.getCamera().update();
    }

    @Override
    public void create() {
        // instance is set first so that anything run later in create() finds it assigned.
        instance = this;
        loadSettings();
        initialized = true;
        // Setting speed here replaces the value loadSettings() just read, so each create() starts
        // at 0.1.
        speed = 0.1f;
        highlightColors = new Color[4];
        humanSeats = new boolean[4];
        playerColors = new Color[]{new Color(0.79607844f, 0.14901961f, 0.14901961f, 1f),
                new Color(0.14901961f, 0.6627451f, 0.25882354f, 1f),
                new Color(1f, 0.7058824f, 0f, 1f), new Color(0.011764706f, 0.6666667f, 0.8980392f, 1f)};
        backgroundColor = new Color(0.16470589f, 0.16470589f, 0.16470589f, 1f);
        boxNames = new String[4];
        tokenKeys = new String[4];
        labels = new String[4];
        // Gives the keys box0 to box3 and tok0 to tok3; labels keeps null in every slot.
        for (byte i = 0; i < boxNames.length; ++i) {
            boxNames[i] = "box" + i;
            tokenKeys[i] = "tok" + i;
        }
        playerNames = new String[4];

        humanPlayers = 1;
        botCount = 1;
        playerCount = 2;
        playerNames[0] = "You";
        playerNames[1] = "Cpu";
        boardSize = 57;
        // Each scale is virtualWidth times a factor, for example 720 × 0.0008 = 0.576 for the tiny
        // font and 720 × 0.0018 = 1.296 for the largest.
        fontTiny = ActorFactory.loadFont(assetDir + "font2.fnt", virtualWidth * .0008f);
        fontSmall = ActorFactory.loadFont(assetDir + "font2.fnt", virtualWidth * .001f);
        fontMedium = ActorFactory.loadFont(assetDir + "font2.fnt", virtualWidth * .0012f);
        fontXLarge = ActorFactory.loadFont(assetDir + "font2.fnt", virtualWidth * .0015f);
        fontLarge = ActorFactory.loadFont(assetDir + "font2.fnt", virtualWidth * .0017f);
        fontXXLarge = ActorFactory.loadFont(assetDir + "font2.fnt", virtualWidth * .0018f);

        random = new Random();
        // The arguments turn music off and sound on; a null listener skips the call.
        if (listener != null) {
            listener.setAudioEnabled(false, true);
        }
        tapSound = Gdx.audio.newSound(Gdx.files.internal("sound/tap.ogg"));
        finalSound = Gdx.audio.newSound(Gdx.files.internal("sound/final.mp3"));
        cutSound = Gdx.audio.newSound(Gdx.files.internal("sound/cut.mp3"));
        playerSound = Gdx.audio.newSound(Gdx.files.internal("sound/player.ogg"));
        winSound = Gdx.audio.newSound(Gdx.files.internal("sound/win.mp3"));
        diceSound = Gdx.audio.newSound(Gdx.files.internal("sound/dice.ogg"));
        // FitViewport keeps the 720 by 1280 aspect ratio on other window shapes; the immediate
        // update gives the camera a valid projection before the first resize().
        gameStage = new Stage(new FitViewport(virtualWidth, virtualHeight));
        gameStage.getViewport().update((int) virtualWidth, (int) virtualHeight);
        gameStage.getCamera().update();
        uiStage = new Stage();
        // The UI stage gets its own camera, centred on the virtual area at (360, 640).
        camera = new OrthographicCamera(virtualWidth, virtualHeight);
        camera.position.set(camera.viewportWidth / 2, camera.viewportHeight / 2, 0);
        camera.update();
        uiStage.getViewport().setCamera(camera);
        // Runs last because GameScreen is handed the asset manager and the game stage, which must
        // already exist.
        setScreen(new GameScreen(resources, gameStage));
    }

    @Override
    public void render() {
        // Delegates to Game, which renders the current screen.
        super.render();
    }

    public void loadSettings() {
        // Integer keys that are not stored read as 0; a missing sound or music entry reads as
        // false and a missing speed as 0.2.
        Preferences prefs = Gdx.app.getPreferences("ftsludomastr");
        if (prefs != null) {
            soundOn = prefs.getBoolean("sound", false);
            musicOn = prefs.getBoolean("music", false);
            speed = prefs.getFloat("speed", 0.2f);
            ludoTotal = prefs.getInteger("totalludo");
            ludoYouScore = prefs.getInteger("ludoyou");
            ludoCpuScore = prefs.getInteger("ludocpu");
            ludoCpu1Score = prefs.getInteger("ludocpu1");
            ludoCpu2Score = prefs.getInteger("ludocpu2");
            ludoCpu3Score = prefs.getInteger("ludocpu3");
            ludoUserScore = prefs.getInteger("ludouser");
            snakeTotal = prefs.getInteger("snaketotal");
            snakeYouScore = prefs.getInteger("snakeyou");
            snakeCpuScore = prefs.getInteger("snakecpu");
            snakeCpu1Score = prefs.getInteger("snakecpu1");
            snakeCpu2Score = prefs.getInteger("snakecpu2");
            snakeCpu3Score = prefs.getInteger("snakecpu3");
            snakeUserScore = prefs.getInteger("snakeuser");
        }
    }

    /**
     * Keys match loadSettings() one for one; flush() is what writes the values to storage, and
     * without it the puts stay in memory.
     */
    public void saveSettings() {
        Preferences prefs = Gdx.app.getPreferences("ftsludomastr");
        prefs.putBoolean("sound", soundOn);
        prefs.putBoolean("music", musicOn);
        prefs.putFloat("speed", speed);
        prefs.putInteger("totalludo", ludoTotal);
        prefs.putInteger("ludoyou", ludoYouScore);
        prefs.putInteger("ludocpu", ludoCpuScore);
        prefs.putInteger("ludocpu1", ludoCpu1Score);
        prefs.putInteger("ludocpu2", ludoCpu2Score);
        prefs.putInteger("ludocpu3", ludoCpu3Score);
        prefs.putInteger("ludouser", ludoUserScore);
        prefs.putInteger("snaketotal", snakeTotal);
        prefs.putInteger("snakeyou", snakeYouScore);
        prefs.putInteger("snakecpu", snakeCpuScore);
        prefs.putInteger("snakecpu1", snakeCpu1Score);
        prefs.putInteger("snakecpu2", snakeCpu2Score);
        prefs.putInteger("snakecpu3", snakeCpu3Score);
        prefs.putInteger("snakeuser", snakeUserScore);
        prefs.flush();
    }

    static {
        // Runs once when the class loads, so the sizes are set before any instance exists.
        virtualWidth = 720;
        virtualHeight = 1280;
    }
}
