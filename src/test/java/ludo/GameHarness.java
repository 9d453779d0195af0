/*
 * Sets the global libGDX Gdx services so that LudoGame can run in a JVM test without a window.
 * File access is headless, preferences live under a temporary folder, and the app, audio, net,
 * input, graphics and GL20 are mocks. The input mock captures whatever processor a screen
 * registers. tap and key send events straight to that processor and then render frames so the
 * screen can react. startToMenu and startGame drive the real menu by actor names, and every frame
 * is one direct call to game.render.
 */
package ludo;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.headless.HeadlessFileHandle;
import com.badlogic.gdx.backends.headless.HeadlessFiles;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.GdxNativesLoader;

import java.io.File;
import java.nio.IntBuffer;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.function.BooleanSupplier;

import app.state.GameListener;
import app.state.LudoGame;

/**
 * Runs LudoGame without a display: real files, fonts and textures, a Mockito GL20 that reports
 * compiled shaders, mocked sounds and input, 1/30 s frames, and preferences in a temporary folder.
 */
final class GameHarness {
    /**
     * Replaced each time the game calls setInputProcessor, so it always points at the latest
     * screen's processor. It is null until the first call.
     */
    InputProcessor processor;
    /**
     * One HeadlessPreferences per name, so repeated getPreferences calls return the same object
     * and tests can read back what the game stored.
     */
    final Map<String, Preferences> prefs = new HashMap<>();
    final GameListener listener = mock(GameListener.class);
    /**
     * Field initialisers run before the constructor body, so the game is built before any Gdx
     * global below is set.
     */
    final LudoGame game = new LudoGame(listener);
    final File prefsDir;

    GameHarness() throws Exception {
        // Loads libGDX's native libraries, which must be in place before real images are decoded.
        GdxNativesLoader.load();
        prefsDir = Files.createTempDirectory("prefs").toFile();
        Gdx.files = new HeadlessFiles();
        Application app = mock(Application.class);
        when(app.getType()).thenReturn(Application.ApplicationType.HeadlessDesktop);
        // Each name maps to a file under prefsDir. The file is created on first request and reused
        // after that.
        when(app.getPreferences(anyString())).thenAnswer(i -> prefs.computeIfAbsent(i.getArgument(0),
                name -> new HeadlessPreferences(new HeadlessFileHandle(new File(prefsDir, name), com.badlogic.gdx.Files.FileType.Absolute))));
        Gdx.app = app;
        Audio audio = mock(Audio.class);
        when(audio.newSound(any())).thenAnswer(i -> mock(Sound.class));
        Gdx.audio = audio;
        Gdx.net = mock(Net.class);
        Input input = mock(Input.class);
        // The processor is only recorded, not installed, so tap and key can call it directly.
        doAnswer(i -> processor = i.getArgument(0)).when(input).setInputProcessor(any());
        Gdx.input = input;
        Graphics graphics = mock(Graphics.class);
        // Every frame reports 1/30 s, so frames(30) advances the game by about one second.
        when(graphics.getDeltaTime()).thenReturn(1 / 30f);
        // A 720 by 1280 portrait screen, the same size startToMenu passes to resize, so tap's
        // stage-to-screen conversion lines up with the stage.
        when(graphics.getWidth()).thenReturn(720);
        when(graphics.getHeight()).thenReturn(1280);
        when(graphics.getBackBufferWidth()).thenReturn(720);
        when(graphics.getBackBufferHeight()).thenReturn(1280);
        Gdx.graphics = graphics;
        GL20 gl = mock(GL20.class);
        // Non-zero handles keep libGDX's shader setup from treating shader and program creation as
        // failed.
        when(gl.glCreateShader(anyInt())).thenReturn(1);
        when(gl.glCreateProgram()).thenReturn(1);
        // Only the compile or link status query is answered with 1, so shaders appear to compile
        // and link; any other query gets 0.
        doAnswer(i -> status(i.getArgument(1), i.getArgument(2), GL20.GL_COMPILE_STATUS))
                .when(gl).glGetShaderiv(anyInt(), anyInt(), any(IntBuffer.class));
        doAnswer(i -> status(i.getArgument(1), i.getArgument(2), GL20.GL_LINK_STATUS))
                .when(gl).glGetProgramiv(anyInt(), anyInt(), any(IntBuffer.class));
        Gdx.gl = Gdx.gl20 = gl;
    }

    /**
     * Writes 1 into slot 0 only when the queried name is the wanted status. It returns null
     * because the answer stands in for a void GL call.
     */
    private static Object status(int name, IntBuffer params, int wanted) {
        params.put(0, name == wanted ? 1 : 0);
        return null;
    }

    /** create(), then frames until the menu shows. */
    MenuScreen startToMenu() {
        game.create();
        game.resize(720, 1280);
        // Allows up to 600 frames, 20 s of game time, for the menu to appear, then renders 30 more
        // before the menu is used.
        frames(() -> game.getScreen() instanceof MenuScreen, 600);
        frames(30);
        return (MenuScreen) game.getScreen();
    }

    /** Menu: the game, the mode, seats and colour, then Start; returns the game screen. */
    Object startGame(String which, String mode, String seats, String colour) {
        MenuScreen menu = startToMenu();
        for (String name : new String[]{which, mode, seats, colour}) {
            tap(menu.stage, menu.stage.getRoot(), name);
        }
        // Reseeds the shared LudoGame.random just before Start, so each test's game begins from
        // the same random state.
        LudoGame.random = new Random(3);
        tap(menu.stage, menu.stage.getRoot(), "play");
        frames(30);
        return game.getScreen();
    }

    void frames(int count) {
        for (int i = 0; i < count; i++) {
            game.render();
        }
    }

    /** Renders frames until the condition holds; fails after max frames. */
    void frames(BooleanSupplier done, int max) {
        for (int i = 0; i < max; i++) {
            if (done.getAsBoolean()) {
                return;
            }
            game.render();
        }
        // The condition is checked before each frame, so one that already holds renders nothing.
        // The last check also counts the final frame.
        if (!done.getAsBoolean()) {
            throw new AssertionError("condition not reached in " + max + " frames");
        }
    }

    /** Taps the centre of the actor through the input processor the screen registered. */
    void tap(Stage stage, Actor actor) {
        // The centre is turned into stage coordinates, then into screen coordinates with y
        // pointing down, which is what touch events expect.
        Vector2 point = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        stage.stageToScreenCoordinates(point);
        // A down and an up at once on pointer 0 at the same point, which scene2d treats as a
        // click.
        processor.touchDown((int) point.x, (int) point.y, 0, Input.Buttons.LEFT);
        processor.touchUp((int) point.x, (int) point.y, 0, Input.Buttons.LEFT);
    }

    /** Taps the actor of that name within the group and lets its press animation and slides run. */
    void tap(Stage stage, Group group, String name) {
        Actor actor = group.findActor(name);
        if (actor == null) {
            throw new AssertionError("no actor named " + name);
        }
        tap(stage, actor);
        // 45 frames is 1.5 s at the fixed 1/30 s delta.
        frames(45);
    }

    void key(int keycode) {
        // Only keyDown is sent, followed by 45 frames for the screen to react.
        processor.keyDown(keycode);
        frames(45);
    }

}
