/*
 * Drives the menu through a GameHarness by tapping named actors and sending keys, then checks the
 * screen, the dialogs and the static LudoGame fields that the menu writes. setUp builds a fresh
 * harness for each test, and most tests call start before any tap because the tap helpers read
 * menu.stage. The seat tests check how setupPlayers turns the human and bot counts, the chosen
 * colour and the game type into names, token keys, box names and highlight colours. The last test
 * round-trips saved values through pause and resume.
 */
package ludo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.junit.Before;
import org.junit.Test;

import app.state.LudoGame;

public class MenuScreenTest {
    private GameHarness harness;
    /**
     * Stays null until start has run.
     */
    private MenuScreen menu;

    @Before
    public void setUp() throws Exception {
        harness = new GameHarness();
        // The rate tests expect openURI to receive exactly this stubbed name, so the listener's
        // name is the address that rate opens.
        when(harness.listener.getName()).thenReturn("https://store.test/app");
    }

    private void start() {
        menu = harness.startToMenu();
    }

    /**
     * Searches from the stage root. tapIn narrows the search to one dialog, which matters for
     * names such as "rate" that appear both on the menu and in the exit dialog.
     */
    private void tap(String name) {
        harness.tap(menu.stage, menu.stage.getRoot(), name);
    }

    private void tapIn(com.badlogic.gdx.scenes.scene2d.Group dialog, String name) {
        harness.tap(menu.stage, dialog, name);
    }

    private boolean startShown() {
        // The start button only counts as shown when both it and the Actor stored as its user
        // object are visible; the cast fails if the user object is not an Actor.
        return menu.startButton.isVisible() && ((Actor) menu.startButton.getUserObject()).isVisible();
    }

    @Test
    public void loadingScreenFillsToFullProgressThenHandsOverToTheMenu() {
        harness.game.create();
        harness.game.resize(720, 1280);
        GameScreen loading = (GameScreen) harness.game.getScreen();
        // After a single frame loading is not yet complete. Full progress may take up to 600
        // frames, and when it arrives the loading screen is still current; the switch to
        // MenuScreen must follow within 60 more frames.
        harness.frames(1);
        assertTrue(loading.progress < 1);
        harness.frames(() -> loading.progress == 1, 600);
        assertTrue(harness.game.getScreen() instanceof GameScreen);
        harness.frames(() -> harness.game.getScreen() instanceof MenuScreen, 60);
        verify(harness.listener, atLeastOnce()).setAudioEnabled(false, true);
        assertTrue(LudoGame.instance.resources.isLoaded(LudoGame.assetDir + "back.png"));
    }

    @Test
    public void soundButtonMutesAndGreysItselfAndTapsGoSilent() {
        start();
        Actor sound = menu.rootGroup.findActor("son");
        tap("son");
        assertTrue(LudoGame.soundOn);
        assertEquals("soff", sound.getName());
        assertEquals(Color.DARK_GRAY, sound.getColor());
        assertEquals(Color.DARK_GRAY, ((Label) ((com.badlogic.gdx.scenes.scene2d.ui.Container<?>) sound.getUserObject()).getActor()).getColor());
        // Drops the play calls made by earlier taps, so only taps made after the toggle are
        // counted.
        clearInvocations(LudoGame.tapSound);
        tap("ludo");
        verify(LudoGame.tapSound, never()).play();
        // Even with no tap sound, the ludo tap still opens the mode dialog.
        assertNotNull(menu.modeDialog);
        tap("close");
        tap("soff");
        assertFalse(LudoGame.soundOn);
        assertEquals(Color.WHITE, sound.getColor());
        tap("stats");
        // Verifies exactly one play call, made by the stats tap after sound was toggled back.
        verify(LudoGame.tapSound).play();
    }

    @Test
    public void rateOpensTheListenersAddress() {
        start();
        tap("rate");
        verify(Gdx.net).openURI("https://store.test/app");
        // With no listener, rate has no address to open, but the menu must still end up unlocked.
        harness.game.listener = null;
        tap("rate");
        assertFalse(menu.locked);
    }

    @Test
    public void statsShowsSavedTotalsAndCloses() {
        // The totals are saved before start, so the stats dialog has to read them back from
        // preferences rather than from fields set later.
        harness.game.loadSettings();
        LudoGame.ludoTotal = 7;
        LudoGame.snakeUserScore = 3;
        harness.game.saveSettings();
        start();
        tap("stats");
        assertNotNull(menu.statsDialog);
        assertTrue(hasLabel(menu.statsDialog, "7"));
        assertTrue(hasLabel(menu.statsDialog, "3"));
        tap("close");
        assertNull(menu.statsDialog);
        // Closing the dialog puts the root back to childrenOnly, so menu buttons take taps again.
        assertEquals(com.badlogic.gdx.scenes.scene2d.Touchable.childrenOnly, menu.rootGroup.getTouchable());
    }

    /**
     * Looks only at direct children, not nested groups. contentEquals is used because
     * Label.getText returns a StringBuilder, not a String.
     */
    private static boolean hasLabel(com.badlogic.gdx.scenes.scene2d.Group group, String text) {
        for (Actor actor : group.getChildren()) {
            if (actor instanceof Label && text.contentEquals(((Label) actor).getText())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void escapeAndBackOpenTheExitDialogWhoseButtonsCloseRateOrQuit() {
        start();
        harness.key(Input.Keys.ESCAPE);
        assertNotNull(menu.exitDialog);
        // Each exit-dialog button must clear exitDialog; "not" must also leave the menu unlocked.
        tapIn(menu.exitDialog, "not");
        assertNull(menu.exitDialog);
        assertFalse(menu.locked);
        harness.key(Input.Keys.BACK);
        assertNotNull(menu.exitDialog);
        tapIn(menu.exitDialog, "rate");
        verify(Gdx.net).openURI("https://store.test/app");
        assertNull(menu.exitDialog);
        harness.key(Input.Keys.ESCAPE);
        // The third opening checks that "yes" calls Gdx.app.exit.
        tapIn(menu.exitDialog, "yes");
        verify(Gdx.app).exit();
    }

    @Test
    public void ludoAgainstRobotsStartsLudoScreenWithTheChosenSeats() {
        start();
        tap("ludo");
        tap("com");
        assertNotNull(menu.setupDialog);
        // Picking a robot alone is not enough; the start button appears only once a colour is
        // chosen as well.
        tap("robot1");
        assertFalse(startShown());
        tap("color2");
        assertTrue(startShown());
        tap("play");
        harness.frames(30);
        LudoScreen ludo = (LudoScreen) harness.game.getScreen();
        // Three players are expected, with "You" in seat 0 and "Bot 2" in seat 2.
        assertEquals(3, ludo.players.length);
        assertEquals("You", ludo.players[0].name);
        assertEquals("Bot 2", ludo.players[2].name);
    }

    @Test
    public void snakesBetweenLocalPlayersStartsLudoScreen2() {
        start();
        tap("snake");
        tap("local");
        tap("color0");
        assertFalse(startShown());
        // Local play needs both a colour and a user pick before start appears, and it yields two
        // human seats.
        tap("user0");
        assertTrue(startShown());
        tap("play");
        harness.frames(30);
        assertTrue(harness.game.getScreen() instanceof LudoScreen2);
        assertEquals(2, LudoGame.playerCount);
        assertTrue(LudoGame.humanSeats[0] && LudoGame.humanSeats[1]);
    }

    @Test
    public void mixedLayoutKeepsTwoToFourSeats() {
        start();
        tap("snake");
        tap("mix");
        // Traced counts: ply0 gives 1 human and 1 bot. ply3 clears the bots, and each of bot1,
        // bot2 and bot3 then lowers the humans by one (3, 2, 1). ply1 clears the bots again, and
        // bot0 leaves 2 humans, so the seat total stays between two and four.
        tap("ply0");
        assertEquals(1, LudoGame.humanPlayers);
        assertEquals(1, LudoGame.botCount);
        tap("ply3");
        assertEquals(0, LudoGame.botCount);
        tap("bot1");
        assertEquals(3, LudoGame.humanPlayers);
        tap("bot2");
        assertEquals(2, LudoGame.humanPlayers);
        tap("bot3");
        assertEquals(1, LudoGame.humanPlayers);
        tap("ply1");
        assertEquals(0, LudoGame.botCount);
        tap("bot0");
        assertEquals(2, LudoGame.humanPlayers);
        assertFalse(startShown());
        tap("color3");
        assertEquals(3, LudoGame.selectedIndex);
        assertTrue(startShown());
        assertEquals(2, LudoGame.playerCount);
    }

    /**
     * Writes the four statics read by setupPlayers; round is stored as gameType.
     */
    private void setup(int humans, int bots, int colour, int round) {
        LudoGame.humanPlayers = humans;
        LudoGame.botCount = bots;
        LudoGame.selectedIndex = colour;
        LudoGame.gameType = round;
        menu.setupPlayers();
    }

    @Test
    public void setupPlayersFillsTheSeatTablesForEachCase() {
        start();
        // Each row holds humans, bots and the expected four names. All four slots are filled even
        // when fewer seats play, and playerCount must equal humans plus bots, e.g. 1 + 1 = 2 for
        // {"You", "Bot", "P 3", "P 4"}.
        Object[][] names = {
                {1, 1, new String[]{"You", "Bot", "P 3", "P 4"}},
                {1, 3, new String[]{"You", "Bot 1", "Bot 2", "Bot 3"}},
                {2, 0, new String[]{"You", "P 1", "Bot", "P 2"}},
                {2, 1, new String[]{"You", "P 1", "Bot", "P 4"}},
                {2, 2, new String[]{"You", "P 1", "Bot 1", "Bot 2"}},
                {3, 0, new String[]{"You", "P 1", "P 2", "Bot"}},
                {3, 1, new String[]{"You", "P 1", "P 2", "Bot"}},
                {4, 0, new String[]{"You", "P 1", "P 2", "P 3"}},
        };
        for (Object[] row : names) {
            setup((Integer) row[0], (Integer) row[1], 1, 0);
            assertArrayEquals((String[]) row[2], LudoGame.playerNames);
            assertEquals((Integer) row[0] + (Integer) row[1], LudoGame.playerCount);
        }

        // With colour 0 and one bot, the keys use only indices 0 and 2, and highlight 1 takes
        // player colour 2.
        setup(1, 1, 0, 0);
        assertArrayEquals(new String[]{"tt0", "tt2", "tt2", "tt0"}, LudoGame.tokenKeys);
        assertArrayEquals(new String[]{"bb0", "bb2", "bb2", "bb0"}, LudoGame.boxNames);
        assertEquals(LudoGame.playerColors[2], LudoGame.highlightColors[1]);
        setup(1, 3, 0, 0);
        assertArrayEquals(new String[]{"tt0", "tt1", "tt2", "tt3"}, LudoGame.tokenKeys);
        assertArrayEquals(new String[]{"bb0", "bb1", "bb2", "bb3"}, LudoGame.boxNames);
        // Colour 1 rotates the keys so they start at tt1 and wrap round to tt0; colour 2 rotates
        // the box names the same way.
        setup(2, 0, 1, 0);
        assertArrayEquals(new String[]{"tt1", "tt2", "tt3", "tt0"}, LudoGame.tokenKeys);
        setup(2, 0, 2, 0);
        assertArrayEquals(new String[]{"bb2", "bb3", "bb0", "bb1"}, LudoGame.boxNames);
        assertEquals(LudoGame.playerColors[0], LudoGame.highlightColors[2]);
        setup(1, 1, 1, 0);
        assertEquals(LudoGame.playerColors[3], LudoGame.highlightColors[2]);
        // Game type 1 with colour 3 starts the rotation at tt3; seats 0 and 1 are human and seat 2
        // is not.
        setup(2, 1, 3, 1);
        assertArrayEquals(new String[]{"tt3", "tt0", "tt1", "tt2"}, LudoGame.tokenKeys);
        assertEquals(LudoGame.playerColors[3], LudoGame.highlightColors[0]);
        assertTrue(LudoGame.humanSeats[0] && LudoGame.humanSeats[1]);
        assertFalse(LudoGame.humanSeats[2]);
    }

    @Test
    public void settingsRoundTripThroughPauseAndResume() {
        start();
        LudoGame.soundOn = true;
        LudoGame.speed = 0.3f;
        LudoGame.ludoTotal = 5;
        LudoGame.ludoCpu2Score = 2;
        LudoGame.snakeTotal = 4;
        LudoGame.snakeCpu3Score = 1;
        // pause stores the values. They are zeroed before resume, so the asserts prove that resume
        // reads them back from preferences.
        harness.game.pause();
        LudoGame.soundOn = false;
        LudoGame.speed = 0;
        LudoGame.ludoTotal = LudoGame.ludoCpu2Score = LudoGame.snakeTotal = LudoGame.snakeCpu3Score = 0;
        harness.game.resume();
        assertTrue(LudoGame.soundOn);
        assertEquals(0.3f, LudoGame.speed, 0);
        assertEquals(5, LudoGame.ludoTotal);
        assertEquals(2, LudoGame.ludoCpu2Score);
        assertEquals(4, LudoGame.snakeTotal);
        assertEquals(1, LudoGame.snakeCpu3Score);
        // The stored entry must include the snakecpu3 field.
        assertTrue(harness.prefs.get("ftsludomastr").contains("snakecpu3"));
    }
}
