package app.state;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Stage;

import java.util.Random;

import ludo.GameScreen;
import p1.d_2;
import game.resource.TimedDisposable;
import app.ui.ActorFactory;

/**
 * Nearly all game state is static, so screens read it through the class. instance is assigned only
 * when e() runs.
 */
public class LudoGame extends Game {
    /**
     * Both sizes are assigned once, in the static block, as 720 by 1280. The font scales below
     * derive from the width.
     */
    public static final float virtualWidth;
    public static final float virtualHeight;
    public static float zoom = 2.0f;

    public static LudoGame instance;
    public static String assetDir = "mludo/";

    public static boolean musicOn;
    public static boolean soundOn;
    public static boolean initialized;

    public static TimedDisposable tapSound;
    public static TimedDisposable finalSound;
    public static TimedDisposable cutSound;
    public static TimedDisposable playerSound;
    public static TimedDisposable winSound;
    public static TimedDisposable diceSound;

    public static Color[] playerColors;
    public static Color[] highlightColors;
    public static Color backgroundColor;

    public static String[] boxNames;
    public static String[] playerNames;
    public static String[] tokenKeys;
    public static String[] labels;

    public static boolean[] playerActive;

    public static Stage uiStage;
    public static Random random;

    public static int playerCount;
    public static int humanPlayers;
    public static int gameMode;
    public static int diceValue;
    public static int boardSize;
    public static int roundCount;

    public static int pendingMoves;
    public static int selectedIndex;
    public static float speed;

    public static BitmapFont fontTiny;
    public static BitmapFont fontSmall;
    public static BitmapFont fontMedium;
    public static BitmapFont fontLarge;
    public static BitmapFont fontXLarge;
    public static BitmapFont fontXXLarge;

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
    public d_2 resources = new d_2();
    public GameListener listener;
    private Stage gameStage;
    private OrthographicCamera camera;

    public LudoGame(GameListener listener) {
        this.listener = listener;
    }

    @Override
    public void a() {
        super.a();
        loadSettings();
    }

    @Override
    public void b() {
        super.b();
        saveSettings();
    }

    /**
     * This assumes e() has run. gameStage and all six sounds are dereferenced, so any that is null
     * makes this throw.
     */
    @Override
    public void dispose() {
        super.dispose();
        gameStage.clear();
        gameStage.dispose();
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
        gameStage.getViewport().p(width, height);
        // These camera values are set to 360 and 640, half of the 720 by 1280 virtual size,
        // whatever size is passed in.
        gameStage.getCamera().a.g = 360f;
        gameStage.getCamera().a.h = 640f;
        gameStage.getCamera().c();
    }

    @Override
    public void e() {
        instance = this;
        // Settings are loaded first. speed is then overwritten with 0.1, replacing the saved value
        // until loadSettings runs again.
        loadSettings();
        initialized = true;
        speed = 0.1f;
        highlightColors = new Color[4];
        playerActive = new boolean[4];
        // There is one colour per player slot, indexed 0 to 3, like the other four-element arrays
        // below.
        playerColors = new Color[]{new Color(0.79607844f, 0.14901961f, 0.14901961f, 1f),
                new Color(0.14901961f, 0.6627451f, 0.25882354f, 1f),
                new Color(1f, 0.7058824f, 0f, 1f), new Color(0.011764706f, 0.6666667f, 0.8980392f, 1f)};
        backgroundColor = new Color(0.16470589f, 0.16470589f, 0.16470589f, 1f);
        boxNames = new String[4];
        tokenKeys = new String[4];
        labels = new String[4];
        // This produces the keys box0 to box3 and tok0 to tok3. A byte counter is enough because
        // the length is 4.
        for (byte i = 0; i < boxNames.length; ++i) {
            boxNames[i] = "box" + i;
            tokenKeys[i] = "tok" + i;
        }
        // Only slots 0 and 1 are named here. Slots 2 and 3 stay null.
        playerNames = new String[4];

        humanPlayers = 1;
        gameMode = 1;
        playerCount = 2;
        playerNames[0] = "You";
        playerNames[1] = "Cpu";
        boardSize = 57;
        // The scales are 720 times the factor: 0.576, 0.72, 0.864, 1.08 for fontXLarge, 1.224 for
        // fontLarge, and 1.296.
        fontTiny = ActorFactory.loadFont(assetDir + "font2.fnt", virtualWidth * .0008f);
        fontSmall = ActorFactory.loadFont(assetDir + "font2.fnt", virtualWidth * .001f);
        fontMedium = ActorFactory.loadFont(assetDir + "font2.fnt", virtualWidth * .0012f);
        fontXLarge = ActorFactory.loadFont(assetDir + "font2.fnt", virtualWidth * .0015f);
        fontLarge = ActorFactory.loadFont(assetDir + "font2.fnt", virtualWidth * .0017f);
        fontXXLarge = ActorFactory.loadFont(assetDir + "font2.fnt", virtualWidth * .0018f);

        random = new Random();
        // listener may be null, and then the audio callback is skipped.
        if (listener != null) {
            listener.setAudioEnabled(false, true);
        }
        tapSound = Gdx.c.q(Gdx.e.a("sound/tap.ogg"));
        finalSound = Gdx.c.q(Gdx.e.a("sound/final.mp3"));
        cutSound = Gdx.c.q(Gdx.e.a("sound/cut.mp3"));
        playerSound = Gdx.c.q(Gdx.e.a("sound/player.ogg"));
        winSound = Gdx.c.q(Gdx.e.a("sound/win.mp3"));
        diceSound = Gdx.c.q(Gdx.e.a("sound/dice.ogg"));
        gameStage = new Stage(new r2.a_2(virtualWidth, virtualHeight));
        gameStage.getViewport().p((int) virtualWidth, (int) virtualHeight);
        gameStage.getCamera().c();
        uiStage = new Stage();
        camera = new OrthographicCamera(virtualWidth, virtualHeight);
        camera.a.l(camera.j / 2, camera.k / 2, 0);
        camera.c();
        uiStage.getViewport().setCamera(camera);
        // The screen is set last, after every static field it may read has been assigned.
        setScreen(new GameScreen(resources, gameStage));
    }

    @Override
    public void f() {
        super.f();
    }

    public void loadSettings() {
        // This must use the same preferences name as saveSettings, or saved settings and scores
        // are not found.
        Preferences prefs = Gdx.a.getPreferences("ftsludomastr");
        if (prefs != null) {
            // When keys are absent, sound and music default to off and speed to 0.2.
            soundOn = prefs.getBoolean("sound", false);
            musicOn = prefs.getBoolean("music", false);
            speed = prefs.getFloat("speed", 0.2f);
            ludoTotal = prefs.b("totalludo");
            ludoYouScore = prefs.b("ludoyou");
            ludoCpuScore = prefs.b("ludocpu");
            ludoCpu1Score = prefs.b("ludocpu1");
            ludoCpu2Score = prefs.b("ludocpu2");
            ludoCpu3Score = prefs.b("ludocpu3");
            ludoUserScore = prefs.b("ludouser");
            snakeTotal = prefs.b("snaketotal");
            snakeYouScore = prefs.b("snakeyou");
            snakeCpuScore = prefs.b("snakecpu");
            snakeCpu1Score = prefs.b("snakecpu1");
            snakeCpu2Score = prefs.b("snakecpu2");
            snakeCpu3Score = prefs.b("snakecpu3");
            snakeUserScore = prefs.b("snakeuser");
        }
    }

    public void saveSettings() {
        Preferences prefs = Gdx.a.getPreferences("ftsludomastr");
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
        // Without flush, the puts above may not be persisted.
        prefs.flush();
    }

    static {
        // This is the only place the virtual size is assigned: a 720 by 1280 portrait area, ratio
        // 9:16.
        virtualWidth = 720;
        virtualHeight = 1280;
    }
}
