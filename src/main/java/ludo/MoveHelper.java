/*
 * Moves Ludo tokens with scene2d actions and settles what happens when a token lands. movePiece is
 * the entry point. It clears the markers on eligible pieces, runs one timed step per pip (a home
 * token rolling 6 takes a single step onto the path), and then runs a landing action. That action
 * reorders draw order along chains of adjacent tokens, tries a capture, restacks tokens sharing
 * the cell, handles finishing, and picks the next turn through LudoScreen.current. retreatPiece
 * walks a captured token back and sends it home, and animateToCell animates one step. The static
 * fields delay, highlighted, forwardCells, backwardCells, foundNext and currentCell are shared
 * state, so these calls are not reentrant and depend on LudoScreen.current being set.
 */
package ludo;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;

import java.util.ArrayList;

import app.state.LudoGame;
import app.ui.ActorFactory;
import app.ui.Cell;
import app.ui.ChildToken;
import app.ui.ParentToken;
import app.ui.PathTable;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

public class MoveHelper {
    /**
     * Reset by tryCapture and set to true only when it sends a token home.
     */
    static boolean moved;
    /**
     * The cell most recently reached by a forward or backward step.
     */
    static Cell currentCell;
    /**
     * Reset to 0 by movePiece. tryCapture raises it to 0.05s per path index of the captured token,
     * so pathIndex 20 gives 1.0s. After a capture, the next turn waits this long.
     */
    static float delay;
    /**
     * Tokens that share one cell, rebuilt on each highlightMoves call.
     */
    static ArrayList<ChildToken> highlighted = new ArrayList<ChildToken>();
    /**
     * Chains of occupied neighbouring cells. movePiece clears both lists before its landing code
     * calls collectBackward and collectForward.
     */
    static ArrayList<ChildToken> backwardCells = new ArrayList<ChildToken>();
    static ArrayList<ChildToken> forwardCells = new ArrayList<ChildToken>();

    /**
     * Sends home at most one opponent per call: the first one found on c's cell. Returns true only
     * then. Tokens still at home (not onBoard), finished tokens and cells where
     * PathTable.isSafeCell is true are never captured.
     */
    public static boolean tryCapture(final ChildToken c, final ParentToken[] players) {
        moved = false;
        // Tokens of the moving token's own player are skipped, so a player can never capture its
        // own token.
        for (byte i = 0; i < players.length; i++) {
            if (c.parent != players[i]) {
                for (byte j = 0; j < players[i].children.length; j++) {
                    final ChildToken opponent = players[i].children[j];
                    if (opponent.onBoard && !opponent.finished && opponent.row == c.row && opponent.column == c.column) {
                        if (!PathTable.isSafeCell(opponent.row, opponent.column)) {
                            // Only grows within one move. movePiece resets it to 0 first.
                            if (delay < opponent.pathIndex * .05f) {
                                delay = opponent.pathIndex * .05f;
                            }

                            // The retreat is queued as actions on the opponent, so the return true
                            // below happens before it finishes animating.
                            retreatPiece(opponent);
                            moved = true;
                            return true;
                        }
                    }
                }
            }
        }
        return moved;
    }
    /**
     * Collects every unfinished on-board token on child's cell and spreads them across it. With
     * removeFirst true, child is left out; movePiece uses this before a move to restack the tokens
     * left behind. With false, child is first in the list even when it is not on board. An empty
     * list changes nothing.
     */
    public static void highlightMoves(ChildToken child, final ParentToken[] players, boolean removeFirst) {
        highlighted.clear();
        if (!removeFirst) highlighted.add(child);
        for (byte i = 0; i < players.length; i++) {
            for (byte j = 0; j < players[i].children.length; j++) {
                final ChildToken c = players[i].children[j];
                if (child==c)continue;
                if (c.onBoard && !c.finished && c.row == child.row && c.column == child.column) {
                    if (!highlighted.contains(c)) highlighted.add(c);
                }
            }
        }
        if(highlighted.size()>0){
            // Taken from the first entry, which is child itself when removeFirst is false.
            byte row=(byte) highlighted.get(0).row;
            byte col=(byte) highlighted.get(0).column;

            // Each extra token shrinks the whole stack by 5%. For example, 3 tokens scale to 1 -
            // 3*0.05 = 0.85.
            float scale = 1-highlighted.size() * .05f;
            // A lone token goes back to full scale, centred on the cell with the same formula
            // animateToCell uses.
            if (highlighted.size() == 1) {
                ChildToken c = highlighted.get(0);
                c.setScale(1);
                c.scale = 1;
                c.setPosition(LudoScreen.marginX + child.column * LudoScreen.cellSize + LudoScreen.gapX * (child.column + 1) + (LudoScreen.cellSize * .5f - child.getWidth() / 2), LudoScreen.boardY - child.row * LudoScreen.cellSize - LudoScreen.gapX * (child.row + 1) + (LudoScreen.cellSize * .05f));
                return;
            }

            // Tokens are offset left to right by index. For 2 tokens the first starts 0.2 cell
            // left of col*cellSize and the second is 0.3 cell further right. For 3 the spacing is
            // 0.15 cell, for 4 it is 0.125, and for more it is 0.1.
            for (byte i = 0; i < highlighted.size(); i++) {
                ChildToken c = highlighted.get(i);
                c.setScale(scale);
                c.scale = scale;
                if(highlighted.size()==2){
                    c.setPosition(LudoScreen.marginX + col * LudoScreen.cellSize-(.2f*LudoScreen.cellSize) + (i*(LudoScreen.cellSize*.3f)), LudoScreen.boardY - row * LudoScreen.cellSize - LudoScreen.gapX * (row + 1) + (LudoScreen.cellSize * .05f));
                }else if(highlighted.size()==3){
                    c.setPosition(LudoScreen.marginX + col * LudoScreen.cellSize-(.15f*LudoScreen.cellSize) + (i*(LudoScreen.cellSize*.15f)), LudoScreen.boardY - row * LudoScreen.cellSize - LudoScreen.gapX * (row + 1) + (LudoScreen.cellSize * .05f));
                }else if(highlighted.size()==4){
                    c.setPosition(LudoScreen.marginX + col * LudoScreen.cellSize-(.15f*LudoScreen.cellSize) + (i*(LudoScreen.cellSize*.125f)), LudoScreen.boardY - row * LudoScreen.cellSize - LudoScreen.gapX * (row + 1) + (LudoScreen.cellSize * .05f));
                }else{
                    c.setPosition(LudoScreen.marginX + col * LudoScreen.cellSize-(.2f*LudoScreen.cellSize) + (i*(LudoScreen.cellSize*.1f)), LudoScreen.boardY - row * LudoScreen.cellSize - LudoScreen.gapX * (row + 1) + (LudoScreen.cellSize * .05f));
                }
            }

        }
    }
    /**
     * Whether the current scan added a token. Each collect call resets it, and it ends that
     * method's recursion.
     */
    static boolean foundNext;

    /**
     * Builds a chain outward from child. Each scan adds an unfinished on-board token standing in
     * the neighbouring cell, then recurses from the last one added. The neighbour depends on
     * position: column-1 on rows 0, 6 and 14; column+1 on row 8 and on row 7 past column 8; row+1
     * for columns below 7 and for column 7 below row 8; row-1 for columns 7 and up. Branches are
     * else-if, so the first one that matches decides. The contains checks stop the recursion from
     * looping.
     */
    public static void collectForward(ChildToken child) {
        foundNext = false;
        for (byte i = 0; i < LudoScreen.current.players.length; i++) {
            for (byte j = 0; j < LudoScreen.current.players[i].children.length; j++) {
                final ChildToken c = LudoScreen.current.players[i].children[j];
                if (c != null && c.onBoard && !c.finished && (c.row == 0 || c.row == 6 || c.row == 14) && c.row == child.row && c.column == child.column - 1) {
                    if (!forwardCells.contains(c)) {
                        forwardCells.add(c);
                        foundNext = true;
                    }
                } else if (c != null && c.onBoard && !c.finished && (c.row == 8 || c.column > 8 && c.row == 7) && c.row == child.row && c.column == child.column + 1) {
                    if (!forwardCells.contains(c)) {
                        forwardCells.add(c);
                        foundNext = true;
                    }
                } else if (c != null && c.onBoard && !c.finished && c.column < 7 && c.row == child.row + 1 && c.column == child.column) {
                    if (!forwardCells.contains(c)) {
                        forwardCells.add(c);
                        foundNext = true;
                    }
                } else if (c != null && c.onBoard && !c.finished && c.column == 7 && c.row > 8 && c.row == child.row + 1 && c.column == child.column) {
                    if (!forwardCells.contains(c)) {
                        forwardCells.add(c);
                        foundNext = true;
                    }
                } else if (c != null && c.onBoard && !c.finished && c.column >= 7 && c.row == child.row - 1 && c.column == child.column) {
                    if (!forwardCells.contains(c)) {
                        forwardCells.add(c);
                        foundNext = true;
                    }
                }
            }
        }
        if (foundNext && forwardCells.size() > 0) {
            collectForward(forwardCells.get(forwardCells.size() - 1));
        }
    }
    /**
     * Mirror of collectForward with each offset reversed, filling backwardCells.
     */
    public static void collectBackward(ChildToken child) {
        foundNext = false;
        for (byte i = 0; i < LudoScreen.current.players.length; i++) {
            for (byte j = 0; j < LudoScreen.current.players[i].children.length; j++) {
                final ChildToken c = LudoScreen.current.players[i].children[j];
                if (c != null && c.onBoard && !c.finished && (c.row == 0 || c.row == 6 || c.row == 14) && c.row == child.row && c.column == child.column + 1) {
                    if (!backwardCells.contains(c)) {
                        backwardCells.add(c);
                        foundNext = true;
                    }
                } else if (c != null && c.onBoard && !c.finished && (c.row == 8 || c.column > 8 && c.row == 7) && c.row == child.row && c.column == child.column - 1) {
                    if (!backwardCells.contains(c)) {
                        backwardCells.add(c);
                        foundNext = true;
                    }
                } else if (c != null && c.onBoard && !c.finished && c.column < 7 && c.row == child.row - 1 && c.column == child.column) {
                    if (!backwardCells.contains(c)) {
                        backwardCells.add(c);
                        foundNext = true;
                    }
                } else if (c != null && c.onBoard && !c.finished && c.column == 7 && c.row > 8 && c.row == child.row - 1 && c.column == child.column) {
                    if (!backwardCells.contains(c)) {
                        backwardCells.add(c);
                        foundNext = true;
                    }
                } else if (c != null && c.onBoard && !c.finished && c.column >= 7 && c.row == child.row + 1 && c.column == child.column) {
                    if (!backwardCells.contains(c)) {
                        backwardCells.add(c);
                        foundNext = true;
                    }
                }
            }
        }
        if (foundNext && backwardCells.size() > 0) {
            collectBackward(backwardCells.get(backwardCells.size() - 1));
        }
    }

    /**
     * Same test as tryCapture but ignores onBoard, so any matching token counts; nothing is
     * changed.
     */
    public static boolean canCapture(final ChildToken c, int row, int col, final ParentToken[] players) {
        // Returns on the first match. Tokens sent home have row and column -1 from retreatPiece,
        // so they match no board cell.
        for (byte i = 0; i < players.length; i++) {
            if (c.parent != players[i]) {
                for (byte j = 0; j < players[i].children.length; j++) {
                    final ChildToken opponent = players[i].children[j];
                    if (!opponent.finished && opponent.row == row && opponent.column == col) {
                        if (!PathTable.isSafeCell(row, col)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    public static void movePiece(final ChildToken c, int steps) {
        if (!LudoGame.soundOn) {
               LudoGame.playerSound.play();
        }
        // Drops any wait left from an earlier capture.
        delay = 0;
        // Stops each eligible piece's actions, restores its stored scale, hides its marker, and
        // empties the list so no other piece can be picked for this move.
        for (byte a = 0; a < LudoScreen.current.eligiblePieces.size(); a++) {
            ChildToken cc = LudoScreen.current.eligiblePieces.get(a);
            cc.clearActions();
            cc.setScale(1);
            cc.setScale(cc.scale);
            cc.hideMarker();
        }
        LudoScreen.current.eligiblePieces.clear();
        // Restacks the tokens left on the start cell without c.
        highlightMoves(c, LudoScreen.current.players, true);
        boolean six=false;
        c.setScale(1);
        // A token still at home that rolls 6 takes exactly one step, from pathIndex -1 onto index
        // 0.
        if(!c.onBoard && steps==6)six=true;
        // Otherwise one step per pip. For example, 4 from pathIndex 10 ends on index 14.
        int s=six?1: steps;
        // Each step is followed by a wait of LudoGame.speed, the same length as its animation, so
        // steps play one after another before the landing run.
        c.addAction(sequence(repeat(s, sequence(run(new Runnable() {
            @Override
            public void run() {
                // pathIndex -1 means at home. Entering the path marks the token as on board and
                // raises tokensOnBoard, which falls again when the token is sent home or finishes.
                if (c.pathIndex == -1) {
                    c.onBoard = true;
                    c.parent.tokensOnBoard++;
                }
                c.pathIndex += 1;
                Cell cell = c.parent.path.get(c.pathIndex);
                currentCell = cell;
                c.row = cell.row;
                c.column = cell.column;
                animateToCell(c, c.row, c.column, LudoGame.speed, true);
            }
        }), delay(LudoGame.speed))), run(new Runnable() {
            @Override
            public void run() {
                // Chains are rebuilt around the landing cell.
                backwardCells.clear();
                forwardCells.clear();
                collectBackward(c);
                collectForward(c);
                // Moves each forward-chain token next to c, or next to the chain token before it,
                // in pieceGroup's draw order. Tokens in columns below 7 or in column 7 below row 8
                // go after, so they are drawn on top. Tokens in columns past 7 or in column 7
                // above row 6 go before. Column 7, rows 6 to 8, is left as is.
                if(forwardCells.size()>0){
                    for(byte i=0;i<forwardCells.size();i++){
                        ChildToken cf=forwardCells.get(i);
                        if (cf.column<=7 && (cf.column!=7 || cf.row >= 6)) {
                            if (cf.column<7 || (cf.column==7 && cf.row > 8)) {
                                if(i==0){
                                    cf.remove();LudoScreen.current.pieceGroup.addActorAfter(c, cf);
                                }else{
                                    cf.remove();LudoScreen.current.pieceGroup.addActorAfter(forwardCells.get(i-1), cf);
                                }
                            }
                        } else if(i==0){
                            cf.remove();LudoScreen.current.pieceGroup.addActorBefore(c, cf);
                        }else{
                            cf.remove();LudoScreen.current.pieceGroup.addActorBefore(forwardCells.get(i-1), cf);
                        }
                    }
                }
                // Same reordering for the backward chain with the regions swapped. Columns past 7
                // and column 7 above row 6 go after, and columns below 7 and column 7 below row 8
                // go before.
                if(backwardCells.size()>0){
                    for(byte i=0;i<backwardCells.size();i++){
                        ChildToken cf=backwardCells.get(i);
                        if (cf.column>=7 && (cf.column!=7 || cf.row <= 8)) {
                            if (cf.column>7 || (cf.column==7 && cf.row<6)) {
                                if(i==0){
                                    cf.remove();LudoScreen.current.pieceGroup.addActorAfter(c, cf);
                                }else{
                                    cf.remove();LudoScreen.current.pieceGroup.addActorAfter(backwardCells.get(i-1), cf);
                                }
                            }
                        } else if(i==0){
                            cf.remove();LudoScreen.current.pieceGroup.addActorBefore(c, cf);
                        }else{
                            cf.remove();LudoScreen.current.pieceGroup.addActorBefore(backwardCells.get(i-1), cf);
                        }
                    }
                }


                if (LudoScreen.pendingDiceImage != null)
                    LudoScreen.pendingDiceImage.remove();
                // Tried before restacking. After a capture, restacking waits for delay.
                boolean retreat = tryCapture(c, LudoScreen.current.players);
                if (!retreat) {
                    highlightMoves(c, LudoScreen.current.players, false);
                }

                // Reaching the last path index finishes the token. Marking it finished keeps it
                // out of captures, stacks and chains, and it pulses in its player's finishing
                // area.
                if (c.pathIndex >= LudoGame.boardSize - 1) {
                    if (!LudoGame.soundOn) {
                        LudoGame.winSound.play();
                    }
                    c.finished = true;
                    final ParentToken parent = c.parent;
                    // tokensFinished counts finished tokens. tokensOnBoard drops because the token
                    // leaves the path.
                    parent.tokensFinished++;
                    parent.tokensOnBoard--;
                    c.scale = .35f;
                    c.setScale(.35f);
                    // Pulses forever between 0.35 and 0.25 scale, 0.2s each way.
                    c.addAction(forever(sequence(scaleTo(.25f, .25f, .2f), scaleTo(.35f, .35f, .2f))));
                    // The spot depends on parent.type, 0 to 3. The x or y offset grows with
                    // tokensFinished, so each finished token lies beside the earlier ones.
                    if (parent.type == 0) {
                        c.setPosition(LudoScreen.marginX + LudoScreen.cellSize * 6f + LudoScreen.gapX * 7f + (LudoScreen.cellSize * .4f * parent.tokensFinished - 1), LudoScreen.boardY - LudoScreen.cellSize * 8.25f - LudoScreen.gapX * 13f);
                    } else if (parent.type == 2) {
                        c.setPosition(LudoScreen.marginX + LudoScreen.cellSize * 6f + LudoScreen.gapX * 7f + (LudoScreen.cellSize * .4f * parent.tokensFinished - 1), LudoScreen.boardY - LudoScreen.cellSize * 6.1f - LudoScreen.gapX * 7f);
                    } else if (parent.type == 1) {
                        c.setPosition(LudoScreen.marginX + LudoScreen.cellSize * 5.8f + LudoScreen.gapX * 5f, LudoScreen.boardY - LudoScreen.cellSize * 8.4f - LudoScreen.gapX * 12f + (LudoScreen.cellSize * .5f * parent.tokensFinished - 1));
                    } else if (parent.type == 3) {
                        c.setPosition(LudoScreen.marginX + LudoScreen.cellSize * 8f + LudoScreen.gapX * 9f + (LudoScreen.cellSize * .15f), LudoScreen.boardY - LudoScreen.cellSize * 8.4f - LudoScreen.gapX * 12f + (LudoScreen.cellSize * .5f * parent.tokensFinished - 1));

                    }

                    if (parent.tokensFinished >= 4) {
                        parent.finished = true;
                        // Rank is finishedCount before the increment, so the first player to
                        // finish gets rank 0 and shows "RANK 1".
                        final byte finishedI=parent.rank = LudoScreen.current.finishedCount;
                        LudoScreen.current.finishedCount++;
                        ActorFactory.addLabelContainer(LudoScreen.current.pieceGroup, "RANK "+(finishedI + 1), LudoGame.fontMedium, LudoGame.highlightColors[parent.type], parent.x + LudoScreen.cellSize * 1.6f, parent.y + LudoScreen.cellSize * 2.2f, LudoGame.virtualWidth * .05f, true, Touchable.disabled, false, 1, "")
                                .addAction(forever(sequence(fadeOut(.15f), fadeIn(.15f))));
                        // Play stops when only one player is left unfinished. For example, with 4
                        // players, the third finisher makes finishedCount 3, and 3+1 equals 4.
                        if (LudoScreen.current.finishedCount + 1 == LudoGame.playerCount) {
                            LudoScreen.current.showWinScreen();
                        } else {
                            LudoScreen.current.nextTurn(true);
                        }
                        return;
                    } else {
                        LudoScreen.current.nextTurn(false);
                    }
                } else {
                    // After a capture, restacking and nextTurn(false) wait delay seconds, a wait
                    // that grows with how far along the captured token was.
                    if (retreat) {
                        c.addAction(sequence(delay(delay), Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                highlightMoves(c, LudoScreen.current.players, false);
                                LudoScreen.current.nextTurn(false);
                            }
                        })));
                    } else {
                        // If any rolled values remain, they are handed back to onDiceLanded.
                        // Otherwise the score text is cleared and the turn passes with
                        // nextTurn(true).
                        if (LudoScreen.current.rolledValues.size() > 0) {
                            LudoScreen.current.onDiceLanded();
                        } else {
                            LudoScreen.current.rolledValues.clear();
                            LudoScreen.current.scoreLabel.getActor().setText("");
                            LudoScreen.current.nextTurn(true);
                        }
                    }
                }
            }
        })));
    }

    public static void retreatPiece(final ChildToken c) {
        if (!LudoGame.soundOn) {
           LudoGame.cutSound.play();
        }
        // Re-adding c to parentGroup puts it last in that group's draw order, so it is drawn on
        // top while it retreats.
        c.remove();
        c.parentGroup.addActor(c);
        c.setScale(1);
        // Steps back pathIndex-1 times at a tenth of the normal speed and without the step sound.
        // For example, pathIndex 12 walks back to index 1, and the final run then sends it home.
        c.addAction(sequence(repeat(c.pathIndex - 1, sequence(run(new Runnable() {
            @Override
            public void run() {
                c.pathIndex -= 1;
                Cell cell = c.parent.path.get(c.pathIndex);
                currentCell = cell;
                c.row = cell.row;
                c.column = cell.column;
                animateToCell(c, c.row, c.column, LudoGame.speed * .1f, false);
            }
        }), delay(LudoGame.speed * .1f))), run(new Runnable() {
            @Override
            public void run() {
                // Home state: pathIndex -1, row and column -1, and not on board. movePiece tests
                // pathIndex -1 to put the token back on the path.
                c.pathIndex = -1;
                c.row = c.column = -1;
                c.onBoard = false;
                final ParentToken p = c.parent;
                p.tokensOnBoard--;
                c.scale = 1;
                // With no tokens left on the path the player is no longer active.
                if (p.tokensOnBoard <= 0) {
                    p.active = false;
                }
                // Slides from its last cell to its stored home coordinates.
                c.addAction(sequence(moveTo(c.homeX, c.homeY, LudoGame.speed * .1f)));
            }
        }), delay(0)));
    }

    /**
     * Grows to 1.2 and back to 1.0 while moving, with both parts lasting speed seconds. x is
     * marginX + col*cellSize + gapX*(col+1), plus half a cell less half the token width. y is
     * boardY - row*cellSize - gapX*(row+1) + 0.05 cell, so higher rows sit lower on screen.
     * usePhysics only decides whether the step sound may play.
     */
    public static void animateToCell(ChildToken c, int row, int col, float speed, boolean usePhysics) {
        if (!LudoGame.soundOn && usePhysics) {
            LudoGame.playerSound.play();
        }
        SequenceAction scaling = sequence(scaleTo(1.2f, 1.2f, speed / 2f), scaleTo(1.0f, 1.0f, speed / 2f));
        c.addAction(sequence(parallel(scaling, moveTo(LudoScreen.marginX + col * LudoScreen.cellSize + LudoScreen.gapX * (col + 1) + (LudoScreen.cellSize * .5f - c.getWidth() / 2), LudoScreen.boardY - row * LudoScreen.cellSize - LudoScreen.gapX * (row + 1) + .05f * LudoScreen.cellSize, speed))));
    }
}
