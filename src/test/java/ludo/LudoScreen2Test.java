/*
 * Drives LudoScreen2, the board with ladders and snakes, through GameHarness. Full games run to
 * the win panel against a bot or between local seats. playUntil taps the dice only while a human
 * seat is waiting, so bot turns play on their own as frames render. Other tests call the screen's
 * helpers directly to check the ladder and snake tables, cell layout, turn passing after a move,
 * ranking, token spreading, and the exit dialog.
 */
package ludo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

import org.junit.Before;
import org.junit.Test;

import java.util.function.BooleanSupplier;

import app.state.LudoGame;
import app.ui.Token;

public class LudoScreen2Test {
    private GameHarness harness;
    private LudoScreen2 screen;

    @Before
    public void setUp() throws Exception {
        harness = new GameHarness();
    }

    private void startSnakes(String mode, String seats) {
        screen = (LudoScreen2) harness.startGame("snake", mode, seats, "color1");
    }

    /**
     * A seat is waiting only while no win panel is up and the token group accepts touches.
     */
    private boolean waitingForHuman() {
        return screen.winPanel == null && screen.tokenGroup.getTouchable() == Touchable.enabled;
    }

    /** Taps the dice whenever a human seat waits for it. */
    private void playUntil(BooleanSupplier done, int maxFrames) {
        // No tap is made while the exit panel is open, so the dice is pressed only during open
        // play.
        for (int i = 0; i < maxFrames && !done.getAsBoolean(); i++) {
            if (waitingForHuman() && screen.exitPanel == null) {
                harness.tap(screen.stage, screen.tokenGroup.findActor("diceanimation"));
            }
            harness.game.render();
        }
        assertTrue("not reached in " + maxFrames + " frames", done.getAsBoolean());
    }

    private Token token(int seat) {
        for (Actor actor : screen.tokenGroup.getChildren()) {
            // Tokens are matched by kind, which holds their seat number.
            if (actor instanceof Token && ((Token) actor).kind == seat) {
                return (Token) actor;
            }
        }
        throw new AssertionError("no token for seat " + seat);
    }

    @Test
    public void aGameAgainstABotRunsToTheWinPanel() {
        startSnakes("com", "robot0");
        playUntil(() -> screen.winPanel != null, 100000);
        harness.frames(30);
        // One finished game raises the total by one and exactly one of the two scores, and the
        // saved snaketotal must match.
        assertEquals(1, LudoGame.snakeTotal);
        assertEquals(1, LudoGame.snakeYouScore + LudoGame.snakeCpuScore);
        assertEquals(1, harness.prefs.get("ftsludomastr").getInteger("snaketotal"));
        verify(harness.listener).onReady();
        // Retry must build a new LudoScreen2 rather than reuse this one.
        harness.tap(screen.stage, screen.winPanel, "retry");
        assertTrue(harness.game.getScreen() instanceof LudoScreen2);
        assertNotEquals(screen, harness.game.getScreen());
    }

    @Test
    public void threeLocalPlayersRunToTheWinPanelAndHomeReturnsToTheMenu() {
        startSnakes("local", "user1");
        playUntil(() -> screen.winPanel != null, 150000);
        // The win panel shows once two seats have finished.
        assertEquals(2, screen.finishedCount);
        assertEquals(1, LudoGame.snakeYouScore + LudoGame.snakeUserScore);
        harness.frames(30);
        harness.tap(screen.stage, screen.winPanel, "home");
        assertTrue(harness.game.getScreen() instanceof MenuScreen);
    }

    @Test
    public void laddersClimbAndSnakesSlideDown() {
        startSnakes("com", "robot0");
        // Each pair is a ladder foot and the cell it leads to; no ladder foot may also be a snake
        // head.
        int[][] ladders = {{4, 25}, {9, 28}, {20, 56}, {40, 61}, {45, 64}, {49, 73}, {69, 91}, {83, 97}};
        for (int[] ladder : ladders) {
            assertTrue(screen.checkLadder(ladder[0]));
            assertEquals(ladder[1], screen.ladderTarget);
            assertFalse(screen.checkSnake(ladder[0]));
        }
        // Each pair is a snake head and the cell it slides down to.
        int[][] snakes = {{34, 6}, {66, 46}, {87, 68}, {93, 65}, {98, 18}};
        for (int[] snake : snakes) {
            assertTrue(screen.checkSnake(snake[0]));
            assertEquals(snake[1], screen.snakeTarget);
            assertFalse(screen.checkLadder(snake[0]));
        }
        // A miss leaves the targets untouched: snakeTarget still holds 18 from the last snake
        // checked.
        assertFalse(screen.checkLadder(5));
        assertEquals(18, screen.snakeTarget);
        assertFalse(screen.checkSnake(99));
    }

    @Test
    public void cellsRunLeftToRightOnEvenRowsAndBackOnOddRows() {
        startSnakes("com", "robot0");
        float inset = screen.cellSize * 0.125f;
        // With ten cells per row counted from 0, cell 23 lies on row 2. Even rows run left to
        // right, so it is column 3, and x is three cells plus the inset.
        screen.cellToPosition(23);
        assertEquals(screen.boardX + 3 * screen.cellSize + inset, screen.pos[0], 0.01f);
        assertEquals(screen.boardY + 2.1f * screen.cellSize, screen.pos[1], 0.01f);
        // Cell 17 is on odd row 1, which runs right to left, giving column 9 - 7 = 2.
        screen.cellToPosition(17);
        assertEquals(screen.boardX + 2 * screen.cellSize + inset, screen.pos[0], 0.01f);
        // Cell 19 ends row 1 at the left edge and cell 20 starts row 2 there too, so the path
        // turns at the edge without a jump.
        screen.cellToPosition(19);
        assertEquals(screen.boardX + inset, screen.pos[0], 0.01f);
        screen.cellToPosition(20);
        assertEquals(screen.boardX + inset, screen.pos[0], 0.01f);
    }

    @Test
    public void humanSeatsAreTheActivePlayers() {
        startSnakes("com", "robot0");
        // In the bot game only seat 0 is human.
        assertTrue(screen.isHuman((byte) 0));
        assertFalse(screen.isHuman((byte) 1));
        assertFalse(screen.isHuman((byte) 4));
    }

    private void waitForHumanTurn() {
        harness.frames(this::waitingForHuman, 20000);
    }

    @Test
    public void moveEndHandlesLadderSnakeAndSix() {
        startSnakes("local", "user0");
        waitForHumanTurn();
        byte seat = screen.currentPlayer;
        Token token = token(seat);
        // The token sits on ladder foot 4 and its move of 4 is not a six, so it climbs to 25 and
        // the turn passes.
        token.cellNo = 4;
        screen.diceValue = 4;
        new LudoScreen2.TokenMoveEnd(screen, token, 4).run();
        harness.frames(30);
        assertEquals(25, token.cellNo);
        assertNotEquals(seat, screen.currentPlayer);

        waitForHumanTurn();
        seat = screen.currentPlayer;
        token = token(seat);
        // Cell 98 is a snake head, so the token slides to 18, and the six keeps the same seat on
        // turn.
        token.cellNo = 98;
        screen.diceValue = 6;
        new LudoScreen2.TokenMoveEnd(screen, token, 6).run();
        harness.frames(30);
        assertEquals(18, token.cellNo);
        assertEquals(seat, screen.currentPlayer);

        waitForHumanTurn();
        // Cell 50 holds neither a ladder nor a snake: a 6 keeps the turn and a 2 passes it.
        token.cellNo = 50;
        new LudoScreen2.TokenMoveEnd(screen, token, 6).run();
        assertEquals(seat, screen.currentPlayer);
        new LudoScreen2.TokenMoveEnd(screen, token, 2).run();
        assertNotEquals(seat, screen.currentPlayer);
    }

    @Test
    public void reachingTheLastCellRanksTheSeatAndWins() {
        startSnakes("local", "user0");
        waitForHumanTurn();
        Token token = token(1);
        // Cell 99 is the last cell. Ranks start at 0, and a first finish by seat 1 adds to
        // snakeUserScore, not snakeYouScore.
        token.cellNo = 99;
        new LudoScreen2.TokenMoveEnd(screen, token, 3).run();
        assertTrue(token.finished);
        assertEquals(0, token.rank);
        assertEquals(1, screen.finishedCount);
        assertNotNull(screen.winPanel);
        assertEquals(1, LudoGame.snakeUserScore);
        assertEquals(0, LudoGame.snakeYouScore);
    }

    @Test
    public void tokensSharingACellSpreadAndALoneOneSnapsBack() {
        startSnakes("local", "user0");
        waitForHumanTurn();
        Token first = token(0);
        Token second = token(1);
        // Two tokens on cell 12 are shrunk to 0.65 and moved to different x positions.
        first.cellNo = second.cellNo = 12;
        screen.spreadOverlappingTokens(first);
        assertEquals(0.65f, first.getScaleX(), 0);
        assertEquals(0.65f, second.getScaleX(), 0);
        assertNotEquals(first.getX(), second.getX(), 0.01f);
        // After resolveSingleOccupant(first), second is back at full scale at cell 12's own
        // position, as cellToPosition computes it.
        screen.resolveSingleOccupant(first);
        screen.cellToPosition(12);
        assertEquals(1f, second.getScaleX(), 0);
        assertEquals(screen.pos[0], second.getX(), 0.01f);
        assertEquals(screen.pos[1], second.getY(), 0.01f);
    }

    @Test
    public void settingButtonOpensTheExitDialogWithSoundNoAndFinish() {
        startSnakes("com", "robot0");
        harness.tap(screen.stage, screen.settingsGroup, "back");
        assertNotNull(screen.exitPanel);
        harness.tap(screen.stage, screen.exitPanel, "son");
        assertTrue(LudoGame.soundOn);
        harness.tap(screen.stage, screen.exitPanel, "back");
        assertTrue(screen.exitPanel == null);
        assertEquals(Touchable.enabled, screen.tokenGroup.getTouchable());
        // With one seat finished, the reopened exit dialog offers finish, which ends the game and
        // shows the win panel.
        screen.finishedCount = 1;
        screen.keyDown(4);
        harness.frames(45);
        harness.tap(screen.stage, screen.exitPanel, "finish");
        assertNotNull(screen.winPanel);
    }

    @Test
    public void closingTheExitDialogMidMoveLeavesTheDiceLocked() {
        startSnakes("local", "user0");
        harness.frames(this::waitingForHuman, 600);
        // The dice tap starts a move, and the dialog is opened and closed while it runs. Neither
        // exit nor back may make the token group touchable again.
        LudoGame.speed = 20;
        harness.tap(screen.stage, screen.tokenGroup.findActor("diceanimation"));
        for (String close : new String[]{"exit", "back"}) {
            screen.keyDown(4);
            harness.frames(45);
            harness.tap(screen.stage, screen.exitPanel, close);
            assertEquals(Touchable.disabled, screen.tokenGroup.getTouchable());
        }
    }
}
