/*
 * Drives LudoScreen, the classic board, through GameHarness, and also checks its pieces directly.
 * Full games against a bot or between local seats run to the end panel through playUntil, which
 * taps the dice on a user turn and otherwise the first eligible piece. Other tests place
 * ChildTokens by hand on a ParentToken's path to check path shape, safe cells, capture, when a
 * player can move, ranking, and the exit dialog.
 */
package ludo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.scenes.scene2d.Touchable;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import app.state.LudoGame;
import app.ui.Cell;
import app.ui.ChildToken;
import app.ui.ParentToken;
import app.ui.PathTable;

public class LudoScreenTest {
    private GameHarness harness;
    private LudoScreen screen;

    @Before
    public void setUp() throws Exception {
        harness = new GameHarness();
    }

    private void startLudo(String mode, String seats) {
        screen = (LudoScreen) harness.startGame("ludo", mode, seats, "color0");
    }

    /** Plays as a person would: taps the dice on a human turn and the first eligible token. */
    private void playUntil(java.util.function.BooleanSupplier done, int maxFrames) {
        for (int i = 0; i < maxFrames && !done.getAsBoolean(); i++) {
            // Nothing is tapped while an end or exit group is shown.
            if (screen.endGroup == null && screen.exitGroup == null) {
                if (screen.isUserTurn(LudoGame.currentPlayer) && screen.boardGroup.getTouchable() == Touchable.enabled) {
                    harness.tap(screen.stage, screen.boardGroup.findActor("dice"));
                } else if (!screen.eligiblePieces.isEmpty() && screen.pieceGroup.getTouchable() == Touchable.enabled
                        && screen.eligiblePieces.get(0).isTouchable()) {
                    harness.tap(screen.stage, screen.eligiblePieces.get(0));
                }
            }
            harness.game.render();
        }
        assertTrue("not reached in " + maxFrames + " frames", done.getAsBoolean());
    }

    @Test
    public void localPlayersPlayToTheResultPanelWhichCountsTheWin() {
        startLudo("local", "user0");
        // Seat 1 in a local game is named "P 1".
        assertEquals("P 1", screen.players[1].name);
        playUntil(() -> screen.endGroup != null, 200000);
        harness.frames(30);
        assertEquals(1, LudoGame.ludoTotal);
        assertEquals(1, LudoGame.ludoYouScore + LudoGame.ludoUserScore);
        // The win count is also saved under totalludo in the ftsludomastr preferences.
        assertEquals(1, harness.prefs.get("ftsludomastr").getInteger("totalludo"));
        verify(harness.listener).onReady();
        harness.tap(screen.stage, screen.endGroup, "replay");
        assertTrue(harness.game.getScreen() instanceof LudoScreen);
        assertTrue(harness.game.getScreen() != screen);
    }

    @Test
    public void aGameAgainstABotRunsToTheResultPanel() {
        startLudo("com", "robot0");
        playUntil(() -> screen.endGroup != null, 200000);
        assertEquals(1, LudoGame.ludoYouScore + LudoGame.ludoCpuScore);
    }

    @Test
    public void everySidePathHas57CellsEndingBesideTheCentre() {
        for (byte type = 0; type < 4; type++) {
            // Each of the four sides gets a 57-cell path with no cell repeated; row*15+column is a
            // unique key on the 15 by 15 grid.
            ArrayList<Cell> path = new ArrayList<>(PathTable.buildPath(type));
            assertEquals(57, path.size());
            Set<Integer> seen = new HashSet<>();
            for (Cell cell : path) {
                assertTrue(seen.add(cell.row * 15 + cell.column));
            }
            Cell last = path.get(56);
            // A sum of row and column distances of 1 from (7, 7) means the last cell touches the
            // centre square.
            assertEquals(1, Math.abs(last.row - 7) + Math.abs(last.column - 7));
        }
        // Type 4 is past the four sides and gives an empty path.
        assertTrue(PathTable.buildPath((byte) 4).isEmpty());
        // (2, 6) is safe, while its neighbour (3, 6) is not.
        assertTrue(PathTable.isSafeCell(2, 6));
        assertFalse(PathTable.isSafeCell(3, 6));
    }

    /**
     * Puts a child on the board at a path index, copies that cell's row and column, and counts it
     * on the parent, without any of the screen's own move logic.
     */
    private ChildToken place(ParentToken parent, int child, int pathIndex) {
        ChildToken c = parent.children[child];
        c.pathIndex = pathIndex;
        c.onBoard = true;
        Cell cell = parent.path.get(pathIndex);
        c.row = cell.row;
        c.column = cell.column;
        parent.tokensOnBoard++;
        return c;
    }

    @Test
    public void captureSendsAnOpponentHomeOnlyOffTheSafeCells() {
        startLudo("com", "robot0");
        ParentToken you = screen.players[0];
        ParentToken bot = screen.players[1];
        // Index 3 on seat 0's path is an ordinary cell, so an opposing piece standing there can be
        // taken.
        Cell open = you.path.get(3);
        assertFalse(PathTable.isSafeCell(open.row, open.column));
        ChildToken mine = place(you, 0, 3);
        // The same square has a different index on the bot's path, so it is looked up on that
        // path.
        ChildToken theirs = place(bot, 0, bot.path.indexOf(findCell(bot.path, open)));
        assertTrue(MoveHelper.canCapture(mine, open.row, open.column, screen.players));
        // Index 3 minus 3 is index 0, seat 0's start cell, which is safe.
        assertTrue(PathTable.landsOnSafeCell(mine, -3));

        // A finished piece cannot be captured.
        theirs.finished = true;
        assertFalse(MoveHelper.canCapture(mine, open.row, open.column, screen.players));
        assertFalse(MoveHelper.tryCapture(mine, screen.players));
        theirs.finished = false;
        // A piece off the board is not taken by tryCapture, though canCapture on the same square
        // still answers yes.
        theirs.onBoard = false;
        assertFalse(MoveHelper.tryCapture(mine, screen.players));
        assertTrue(MoveHelper.canCapture(mine, open.row, open.column, screen.players));
        theirs.onBoard = true;
        // bot.children[1] has not been placed, and tryCapture with it must return false.
        assertFalse(MoveHelper.tryCapture(bot.children[1], screen.players));
        // The capture now goes through. After 60 frames the taken piece has index -1, is off the
        // board, and the bot counts no pieces on it.
        assertTrue(MoveHelper.tryCapture(mine, screen.players));
        harness.frames(60);
        assertEquals(-1, theirs.pathIndex);
        assertFalse(theirs.onBoard);
        assertEquals(0, bot.tokensOnBoard);

        // Seat 0's start cell is safe, so a bot piece there survives a seat 0 piece landing on it.
        Cell safe = you.path.get(0);
        ChildToken other = place(bot, 1, bot.path.indexOf(findCell(bot.path, safe)));
        ChildToken second = place(you, 1, 0);
        assertFalse(MoveHelper.canCapture(second, safe.row, safe.column, screen.players));
        assertFalse(MoveHelper.tryCapture(second, screen.players));
        assertTrue(other.onBoard);
    }

    private static Cell findCell(ArrayList<Cell> path, Cell wanted) {
        for (Cell cell : path) {
            if (cell.row == wanted.row && cell.column == wanted.column) {
                return cell;
            }
        }
        throw new AssertionError("cell not on path");
    }

    @Test
    public void aSixHelpsOnlyWhileATokenCanUseIt() {
        startLudo("com", "robot0");
        ParentToken you = screen.players[0];
        // Before any piece is out, canPlayerMove is true for seat 0.
        assertTrue(screen.canPlayerMove(you));
        you.active = true;
        for (int i = 0; i < 4; i++) {
            place(you, i, 52);
        }
        // All four pieces at index 52 with 56 as the last index: 52 + 6 = 58 overshoots, so no
        // piece can move.
        assertFalse(screen.canPlayerMove(you));
        you.children[2].pathIndex = 50;
        // From 50, 50 + 6 = 56 fits exactly, so moving is possible again.
        assertTrue(screen.canPlayerMove(you));
        you.tokensOnBoard = 2;
        you.children[2].pathIndex = 52;
        // With all pieces back at 52 but only two counted on the board, two remain at home, and
        // canPlayerMove is true again.
        assertTrue(screen.canPlayerMove(you));
    }

    @Test
    public void fourTokensInRankThePlayerAndEndTheTwoSeatGame() {
        startLudo("com", "robot0");
        harness.frames(() -> screen.isUserTurn(LudoGame.currentPlayer)
                && screen.boardGroup.getTouchable() == Touchable.enabled, 20000);
        ParentToken bot = screen.players[1];
        // Three bot pieces are marked finished at the last index, 56, and taken off the on-board
        // count.
        for (int i = 0; i < 3; i++) {
            ChildToken done = place(bot, i, 56);
            done.finished = true;
            bot.tokensFinished++;
            bot.tokensOnBoard--;
        }
        // The fourth piece sits at 55, so a move of 1 ends on 56 and finishes the bot's last
        // piece.
        ChildToken last = place(bot, 3, 55);
        MoveHelper.movePiece(last, 1);
        harness.frames(30);
        assertTrue(last.finished);
        assertTrue(bot.finished);
        // The first seat to finish gets rank 0, and in a two-seat game that ends the game.
        assertEquals(0, bot.rank);
        assertEquals(1, screen.finishedCount);
        assertNotNull(screen.endGroup);
        assertEquals(1, LudoGame.ludoTotal);
        assertEquals(1, LudoGame.ludoCpuScore);
        assertEquals(0, LudoGame.ludoYouScore);
        harness.frames(30);
        harness.tap(screen.stage, screen.endGroup, "home");
        assertTrue(harness.game.getScreen() instanceof MenuScreen);
    }

    @Test
    public void exitDialogSoundNoAndYes() {
        startLudo("com", "robot0");
        // The dialog offers no finish while no seat has finished.
        harness.tap(screen.stage, screen.overlayGroup, "back");
        assertNotNull(screen.exitGroup);
        assertTrue(screen.exitGroup.findActor("finish") == null);
        harness.tap(screen.stage, screen.exitGroup, "son");
        assertTrue(LudoGame.soundOn);
        harness.tap(screen.stage, screen.exitGroup, "back");
        assertTrue(screen.exitGroup == null);
        // Setting finishedCount to 1 is enough for the reopened dialog to include finish.
        screen.finishedCount = 1;
        screen.keyDown(111);
        harness.frames(45);
        assertNotNull(screen.exitGroup.findActor("finish"));
        harness.tap(screen.stage, screen.exitGroup, "home");
        assertTrue(harness.game.getScreen() instanceof MenuScreen);
    }

    @Test
    public void closingTheExitDialogDuringAPieceChoiceKeepsTheDiceLocked() {
        startLudo("com", "robot0");
        // A choice is pending when it is the user's turn, the dice is locked, more than one piece
        // is eligible, and the pieces accept touches.
        java.util.function.BooleanSupplier choosing = () -> screen.isUserTurn(LudoGame.currentPlayer)
                && screen.boardGroup.getTouchable() == Touchable.disabled && screen.eligiblePieces.size() > 1
                && screen.eligiblePieces.get(0).isTouchable() && screen.pieceGroup.getTouchable() == Touchable.enabled;
        for (int i = 0; i < 20000 && !choosing.getAsBoolean(); i++) {
            if (screen.isUserTurn(LudoGame.currentPlayer) && screen.boardGroup.getTouchable() == Touchable.enabled) {
                harness.tap(screen.stage, screen.boardGroup.findActor("dice"));
            }
            harness.game.render();
        }
        assertTrue(choosing.getAsBoolean());
        // Closing the dialog either way must leave exactly that state, with the dice still locked.
        for (String close : new String[]{"exit", "back"}) {
            screen.keyDown(111);
            harness.frames(45);
            harness.tap(screen.stage, screen.exitGroup, close);
            assertTrue(choosing.getAsBoolean());
        }
        // Choosing a piece completes the move, and play must come back to a user turn with the
        // dice unlocked.
        harness.tap(screen.stage, screen.eligiblePieces.get(0));
        harness.frames(() -> screen.isUserTurn(LudoGame.currentPlayer)
                && screen.boardGroup.getTouchable() == Touchable.enabled, 20000);
    }
}
