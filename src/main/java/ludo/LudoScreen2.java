/*
 * Plays a snakes-and-ladders round with libGDX scene2d, with cells 0 to 99 in serpentine rows.
 * show computes the board geometry and calls buildBoard, which places tokens, avatars and the dice
 * and starts the first turn through nextTurn. Each turn slides the dice to the current seat and
 * rolls it at once for a CPU seat or on a dice tap for a human seat; moveToken then steps the
 * token and TokenMoveEnd settles finishing, jumps and shared cells before calling nextTurn again.
 * cellToPosition writes into the shared pos array, which is read straight after each call.
 * Slide-in win and exit panels switch touch on the groups.
 */
package ludo;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;

import app.state.GameListener;
import app.state.LudoGame;
import app.ui.ActorFactory;
import app.ui.AnimatedActor;
import app.ui.Token;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Interpolation;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;

import com.badlogic.gdx.assets.AssetManager;

/**
 * Acts both as the screen and as an input processor. show puts this object ahead of the stage in
 * an InputMultiplexer, so keyDown sees the back and escape keys first. Everything drawn lives in
 * groups on the passed stage, except backgroundGroup, which sits on the shared LudoGame.uiStage.
 */
public class LudoScreen2 extends InputAdapter implements Screen {

    /**
     * Non-null from the moment the win dialog is built until Replay or Home removes it. nextTurn
     * returns at once while it is set, which stops any queued turn chain, and showWinDialog builds
     * only one panel.
     */
    Group winPanel;
    /**
     * Non-null while the exit dialog is on screen or sliding. showExitDialog and keyDown check it
     * so a second panel is never stacked, and the Close, No and Finish paths set it back to null
     * after the slide-out.
     */
    Group exitPanel;

    /**
     * paused stops render from calling act, so every running action freezes while the stages still
     * draw. dialogOpen keeps keyDown from opening the exit dialog again while one is up.
     */
    boolean paused, dialogOpen;

    /**
     * Passed on to the next screen: Replay and Home hand this same stage to the new screen. That
     * is why dispose and hide take this screen's groups off it instead of dropping the stage.
     */
    public Stage stage;
    /**
     * The AssetManager that ActorFactory loads textures through; render calls update on it on each
     * frame that is not paused.
     */
    public AssetManager game;

    /**
     * Three stage layers in draw order. boardGroup holds the seat boxes, avatars, name labels and
     * the board picture; tokenGroup holds the tokens and the dice image and receives the dice tap;
     * settingsGroup holds the settings button and the RANK labels.
     */
    Group boardGroup, tokenGroup, settingsGroup;
    /**
     * Token group touch as the exit dialog found it, given back by Close and No.
     */
    Touchable tokenTouchable;

    /**
     * Out-values of checkLadder and checkSnake. Each is written only when its check returns true
     * and keeps the previous jump target otherwise, so read it only straight after a true result.
     */
    int ladderTarget, snakeTarget;
    /**
     * Scratch counter for resolveSingleOccupant, reset at the start of each call.
     */
    byte cellTokenCount;
    /**
     * Set in show. boardX and boardY are the lower-left corner of cell 0, and cellSize is the side
     * of one cell; cellToPosition, token spacing, avatar size and the dice offset all scale from
     * cellSize.
     */
    float boardX, boardY, cellSize;
    /**
     * Copied from LudoGame.playerCount in show; nextTurn wraps currentPlayer back to 0 when it
     * reaches this value.
     */
    private byte playerCount;

    /**
     * Number of tokens that have reached the last cell. It doubles as the next rank to hand out
     * and is reset by clearBoard, and any value above 0 adds the Finish button to the exit dialog.
     */
    byte finishedCount;

    /**
     * Static, so each buildBoard replaces it; it shows the rolling frames while diceImage is
     * hidden during a roll.
     */
    public static AnimatedActor diceAnimator;
    /**
     * The last roll, 1 to 6 once buildBoard or rollDice has set it. LadderJump and SnakeBite read
     * it to decide whether a six grants another turn.
     */
    byte diceValue;
    /**
     * The static dice face. It is named so the tokenGroup listener can tell a dice tap from other
     * hits, and it also hosts the roll timer action.
     */
    private Image diceImage;
    /**
     * Seat index whose turn it is; it indexes players, playersAvtar and playerBgImages in step.
     */
    byte currentPlayer;
    /**
     * Six roll-animation frames, loaded in show before buildBoard hands them to the animator.
     */
    TextureRegion[] diceTextures;

    /**
     * One Token per seat. clearBoard nulls its slots but keeps the array length, so code that may
     * run after clearBoard checks slots for null.
     */
    private Token[] players;
    /**
     * One avatar per seat. nextTurn places the dice next to the current seat's avatar, and
     * buildBoard places each name label relative to it.
     */
    private Image[] playersAvtar;
    /**
     * One coloured box per seat; TokenMoveEnd positions the RANK label against the current seat's
     * box.
     */
    Image[] playerBgImages;

    /**
     * Scratch output of cellToPosition, as x then y. Every call overwrites it, so callers use the
     * values before calling it again.
     */
    float[] pos = new float[2];
    /**
     * Target of the dice slide, filled by moveDiceOverPlayer.
     */
    private Vector2 dicePosition = new Vector2();

    /**
     * Reused list of the tokens that share a cell, cleared at the start of each
     * spreadOverlappingTokens call.
     */
    ArrayList<Token> overlapObjectList = new ArrayList<>();
    /**
     * Holds the full-screen background. It lives on LudoGame.uiStage, which render draws before
     * stage.
     */
    private Group backgroundGroup;

    /**
     * Groups are added in draw order: board, tokens and settings on stage. backgroundGroup goes on
     * uiStage, which render draws behind stage. The board group never takes touches.
     */
    public LudoScreen2(Stage stage, AssetManager game) {
        this.stage = stage;
        this.game = game;
        boardGroup = new Group();
        boardGroup.setTouchable(Touchable.disabled);
        this.stage.addActor(boardGroup);

        tokenGroup = new Group();
        this.stage.addActor(tokenGroup);
        settingsGroup = new Group();

        this.stage.addActor(settingsGroup);
        backgroundGroup = new Group();
        // uiStage is a static stage outside this screen's stage, so dispose removes this group
        // from it explicitly.
        LudoGame.uiStage.addActor(backgroundGroup);

    }

    /**
     * Starts the next turn. advance moves to the next seat; false keeps currentPlayer, which is
     * used after a six and for the first turn.
     */
    public void nextTurn(boolean advance) {

        // Once the win dialog is open, turn chains still running in actions, such as a ladder jump
        // or a passed turn, end here instead of starting a new turn.
        if (winPanel != null)
            return;

        if (advance) {
            currentPlayer++;
        }

        // Wraps the seat index. For example, with three seats, advancing from seat 2 gives 3,
        // which resets to 0.
        if (currentPlayer >= playerCount) {
            currentPlayer = 0;
        }

        // A seat whose token has finished is skipped by recursing with advance true. The recursion
        // ends because TokenMoveEnd opens the win dialog once only one seat is left unfinished,
        // and while play goes on at least two seats are still in it.
        if (players[currentPlayer].finished) {
            // Keep skipping until we find a player that's still in the game
            nextTurn(true);
            return;
        }

        // Only fills dicePosition; the slide below moves the image there.
        moveDiceOverPlayer(currentPlayer);
        // Taps are blocked while the dice slides, so a human cannot roll mid-slide or during a CPU
        // turn. The run step enables them again only for a human seat.
        tokenGroup.setTouchable(Touchable.disabled);
        // The dice takes 0.51 s to glide over, and the turn logic waits in the run step that
        // follows the move.
        diceImage.addAction(Actions.sequence(
                Actions.moveTo(dicePosition.x, dicePosition.y, 0.51f, Interpolation.circleOut),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {

                        // Switches back to the static face and moves the animator onto the dice's
                        // new spot, so the next roll animates where the dice now sits.
                        diceImage.setVisible(true);
                        diceAnimator.setVisible(false);
                        diceAnimator.setDrawPosition(
                                diceImage.getX(),
                                diceImage.getY()
                        );

                        showAvatar(playersAvtar[currentPlayer]);

                        // CPU seats roll straight away. Human seats get tokenGroup touch back, and
                        // the listener added in buildBoard calls rollDice when the dice is tapped.
                        if (!isHuman(currentPlayer)) {
                            System.out.println("system " + currentPlayer + " turn ");
                            rollDice();
                        } else if (isHuman(currentPlayer)) {
                            System.out.println(" user " + currentPlayer + " turn "
                                    + " waiting for dice touch ");
                            tokenGroup.setTouchable(Touchable.enabled);
                        }
                    }
                })
        ));
    }

    /**
     * If exactly one other unfinished token shares the given token's cell,
     * reset it to full scale and snap it back to the cell centre.
     *
     */
    public void resolveSingleOccupant( Token srcPlayer) {
        // Counts the other unfinished tokens on srcPlayer's cell. Tokens with finished set have
        // finished and are ignored.
        cellTokenCount = 0;
        System.out.println(" checking only one ");
        for (byte i = 0; i < players.length; i++) {

            if (!players[i].finished && srcPlayer != players[i]) {
                if (players[i].cellNo == srcPlayer.cellNo) {

                    if (srcPlayer != players[i]) {
                        cellTokenCount++;
                    }
                }
            }

        }

        // Called before srcPlayer leaves its cell. If it shared the cell with just one token,
        // spreadOverlappingTokens had shrunk that token into the 0.65 grid, and it is now alone,
        // so it returns to full size at the cell spot. Example: A and B on cell 12, A moves, the
        // count is 1 and B snaps back. With A, B and C, the count is 2 and B and C keep their grid
        // spots.
        if (cellTokenCount == 1) {
            // Only one other token on the cell: restore it to the cell centre
            for (byte i = 0; i < players.length; i++) {
                if (!players[i].finished && srcPlayer != players[i]) {

                    if (players[i].cellNo == srcPlayer.cellNo) {
                        players[i].setScale(1f);
                        cellToPosition(players[i].cellNo);
                        players[i].setPosition(pos[0], pos[1]);
                    }

                }
            }
        }

    }

    /**
     * Removes the dice image and every token from the stage and nulls their slots, then empties
     * tokenGroup of anything else and sets finishedCount back to 0. hide and the win dialog's Home
     * path call this before the screen changes.
     */
    public void clearBoard() {

        if (diceImage != null) {
            // clear drops pending actions such as a roll timer, so none can fire after removal.
            diceImage.clear();

            diceImage.remove();
            diceImage = null;
        }

        for (byte i = 0; i < players.length; i++) {
            if (players[i] != null) {
                players[i].clear();
                players[i].remove();
                players[i] = null;
            }
        }

        if (tokenGroup != null)
            tokenGroup.clear();

        finishedCount = 0;
    }

    /**
     * Fades all avatars to full opacity, resets scale/rotation,
     * then fades in img.
     */
    public void showAvatar( Image img) {
        // clearActions stops any running avatar effect first, so the scale, rotation and alpha set
        // next are not overwritten by a tween still in progress. fadeIn with a duration of 0 sets
        // alpha to 1 on the next act.
        for (byte a = 0; a < playersAvtar.length; a++) {
            playersAvtar[a].clearActions();
            playersAvtar[a].setScale(1);
            playersAvtar[a].setRotation(0);
            playersAvtar[a].addAction(Actions.fadeIn(0f));
        }
        img.addAction(Actions.fadeIn(0f));
    }

    /**
     * Hides the static dice and shows the animator for 0.6 s, then picks the value, updates the
     * face and either moves the current seat's token or passes the turn. Both callers, nextTurn
     * and the dice listener, disable tokenGroup touch first, so no second roll starts while this
     * one runs.
     */
    public void rollDice() {


        System.out.println(" dice diceanimation starts");
        if (!LudoGame.soundOn) LudoGame.diceSound.play();
        diceImage.setVisible(false);
        diceAnimator.setVisible(true);
        diceAnimator.reset();
        // The timer runs on diceImage even though it is hidden, because scene2d acts on invisible
        // actors, so the delay still counts down.
        diceImage.addAction(
                Actions.sequence(
                        Actions.delay(0.6f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                // Roll random 1-6
                                diceValue = (byte) (LudoGame.random.nextInt(6) + 1);
                                System.out.println("dice diceanimation finished "+ diceValue);
                                // No third six in a row
                                if (players[currentPlayer].lastRolls[0] == 6
                                        && players[currentPlayer].lastRolls[1] == 6
                                        && diceValue == 6) {
                                    // Third-six rule: lastRolls holds the two rolls before this
                                    // one, and if both were six, a new draw from 1 to 5 replaces
                                    // this six. Example: lastRolls {6, 6} with a draw of 6 ends
                                    // with a value between 1 and 5.
                                    diceValue = (byte) (LudoGame.random.nextInt(5) + 1);
                                }
                                // CPU re-rolls a six once
                                if (!isHuman(currentPlayer) && diceValue == 6) {
                                    // A CPU six is drawn once more over 1 to 6 and the second draw
                                    // stands, so a CPU six turns up with about 1 chance in 36
                                    // instead of 1 in 6.
                                    diceValue = (byte) (LudoGame.random.nextInt(6) + 1);
                                }
                                if (diceValue < 1 || diceValue > 6) {
                                    diceValue = 1;
                                }
                                System.out.println("dice final "+ diceValue);
                                // Record last-two rolls for six-detection
                                players[currentPlayer].lastRolls[0] = players[currentPlayer].lastRolls[1];
                                // Slides the two-roll window: the older entry takes the newer one,
                                // and this roll becomes the newer. Example: {3, 6} followed by a 6
                                // becomes {6, 6}, so the next roll from this seat cannot be a six.
                                players[currentPlayer].lastRolls[1] = diceValue;


                                diceImage.setVisible(true);
                                diceAnimator.setVisible(false);

                                if (diceValue > 0 && diceValue <= 6) {
                                    // The face picture is looked up by value, so faces are
                                    // expected as 1.png to 6.png in LudoGame.assetDir.
                                    diceImage.setDrawable(new SpriteDrawable(new Sprite(
                                            ActorFactory.loadGlobalTexture(LudoGame.assetDir + diceValue + ".png"))));

                                }
                                // A move is only made if the token stays below cell 100
                                if (isHuman(currentPlayer)
                                        && (players[currentPlayer].cellNo + diceValue) < 100) {
                                    // Human move
                                    players[currentPlayer].clearActions();
                                    // This branch runs only when cellNo plus the roll stays below
                                    // 100, so a token can end on 99 but never beyond. Example:
                                    // from 96, a 3 lands on 99 and finishes, while a 4 would give
                                    // 100 and the turn passes. The human and CPU branches make the
                                    // same calls, so a human's token also moves as soon as the
                                    // roll settles.
                                    players[currentPlayer].setScale(1.f);
                                    // With a cellNo below 0 there is no board cell to leave, so
                                    // the occupant check is skipped.
                                    if (players[currentPlayer].cellNo >= 0) {

                                        resolveSingleOccupant(players[currentPlayer]);
                                    }
                                    // Starts the step animation. TokenMoveEnd then carries the
                                    // turn forward, so nothing after this call starts the next
                                    // turn.
                                    moveToken(players[currentPlayer], diceValue);

                                    System.out.println(currentPlayer
                                            + "  waiting for user touch to move ");

                                } else if (!isHuman(currentPlayer)
                                        && (players[currentPlayer].cellNo + diceValue) < 100) {
                                    // CPU move
                                    players[currentPlayer].clearActions();
                                    players[currentPlayer].setScale(1.f);
                                    if (players[currentPlayer].cellNo >= 0) {
                                        resolveSingleOccupant(players[currentPlayer]);
                                    }
                                    System.out.println(" system movement automatic not waiting ");
                                    moveToken(players[currentPlayer], diceValue);

                                } else {

                                    // The roll would pass cell 99, so the token stays and the turn
                                    // moves on; advance is true here even after a six.
                                    nextTurn(true);

                                }
                            }
                        })
                )
        );
    }

    /**
     * Translates a linear cell index to a board position stored in pos.
     * Boards are drawn in serpentine rows: even rows go left-to-right,
     * odd rows go right-to-left.
     */
    public void cellToPosition(int cellNo) {
        float x;

        float y;

        // Rows are ten cells; even rows run left to right and odd rows right to left. Example:
        // cell 23 is in row 2, so x = boardX + 3 cells; cell 15 is in row 1, so x = boardX + (9 -
        // 5) cells = boardX + 4 cells; cell 99 is in row 9, so x = boardX.
        int row = cellNo / 10;
        if (row % 2 == 0) {

            x = boardX + ((cellNo % 10) * cellSize);
        } else {
            x = boardX + ((9 * cellSize) - ((cellNo % 10) * cellSize));
        }
        // Row 0 is the bottom row and each row sits one cell higher, so cell 99 lies in the top
        // row at boardY + 9 cells.
        y = boardY + (row * cellSize);

        // Small inward offset so tokens sit centred in the cell
        x += cellSize * 0.125f;
        y += (cellSize * 0.1f);

        pos[0] = x;
        pos[1] = y;

    }

    /**
     * Computes the dice position next to the given player's avatar.
     */
    public void moveDiceOverPlayer(int playerNo) {
        // The dice goes 1.26 cells right of the avatar's x and half a cell below its y. Only the
        // vector changes here; nextTurn and buildBoard move the image.
        dicePosition.set(playersAvtar[playerNo].getX() + (cellSize * 1.26f),
                playersAvtar[playerNo].getY() - (cellSize * 0.5f));

    }

    /**
     * Needs show to have set cellSize, boardX, boardY and diceTextures. Picks a random first face
     * and a random starting seat, then builds boxes, tokens, avatars, labels, the dice and the
     * board picture and starts the first turn. The tap listener comes last, which is in time
     * because touch is only enabled after the 0.51 s dice slide.
     */
    public void buildBoard() {

        diceValue = (byte) (LudoGame.random.nextInt(6) + 1);
        // nextInt(humanPlayers) picks from the first humanPlayers seats; with 2 it starts on seat
        // 0 or 1, and nextTurn(false) below keeps that seat.
        currentPlayer = (byte) LudoGame.random.nextInt(LudoGame.humanPlayers);
        players = new Token[LudoGame.playerCount];
        playersAvtar = new Image[LudoGame.playerCount];
        playerBgImages = new Image[LudoGame.playerCount];

        // Seat boxes: with two seats, one sits at the left edge at 12.5% of the height and one at
        // the right at 25%. With three or four seats, seats 0 and 1 stack on the left at 12.5% and
        // 25%, seat 2 goes right at 25% and seat 3 right at 12.5%.
        if (LudoGame.playerCount == 2) {

            playerBgImages[0] = ActorFactory.addImageFromAsset(boardGroup,
                    LudoGame.assetDir + LudoGame.boxNames[0] + ".png", (LudoGame.virtualWidth * 0f), (LudoGame.virtualHeight * 0.125f), (LudoGame.virtualWidth * 0.3f), (LudoGame.virtualWidth * 0.15f), 1, true, Touchable.disabled, game);

            playerBgImages[1] = ActorFactory.addImageFromAsset(boardGroup,
                    LudoGame.assetDir + LudoGame.boxNames[1] + ".png", (LudoGame.virtualWidth * 0.7f), (LudoGame.virtualHeight * 0.25f), (LudoGame.virtualWidth * 0.3f), (LudoGame.virtualWidth * 0.15f), 1, true, Touchable.disabled, game);


        } else if (LudoGame.playerCount >= 3) {
            playerBgImages[0] = ActorFactory.addImageFromAsset(boardGroup,
                    LudoGame.assetDir + LudoGame.boxNames[0] + ".png", (LudoGame.virtualWidth * 0f), (LudoGame.virtualHeight * 0.125f), (LudoGame.virtualWidth * 0.3f), (LudoGame.virtualWidth * 0.15f), 1, true, Touchable.disabled, game);

            playerBgImages[1] = ActorFactory.addImageFromAsset(boardGroup,
                    LudoGame.assetDir + LudoGame.boxNames[1] + ".png", (LudoGame.virtualWidth * 0f), (LudoGame.virtualHeight * 0.25f), (LudoGame.virtualWidth * 0.3f), (LudoGame.virtualWidth * 0.15f), 1, true, Touchable.disabled, game);

            playerBgImages[2] = ActorFactory.addImageFromAsset(boardGroup,
                    LudoGame.assetDir + LudoGame.boxNames[2] + ".png", (LudoGame.virtualWidth * 0.7f), (LudoGame.virtualHeight * 0.25f), (LudoGame.virtualWidth * 0.3f), (LudoGame.virtualWidth * 0.15f), 1, true, Touchable.disabled, game);

            if (LudoGame.playerCount == 4) {

                playerBgImages[3] = ActorFactory.addImageFromAsset(boardGroup,
                        LudoGame.assetDir + LudoGame.boxNames[3] + ".png", (LudoGame.virtualWidth * 0.7f), (LudoGame.virtualHeight * 0.125f), (LudoGame.virtualWidth * 0.3f), (LudoGame.virtualWidth * 0.15f), 1, true, Touchable.disabled, game);

            }

        }


        // Each token starts in a waiting row at 2% of the width plus 1.1 cells per seat, at 36% of
        // the height. Every token is created untouchable, so tokenGroup.hit skips tokens and only
        // the dice can be tapped.
        for (byte a = 0; a < LudoGame.playerCount; a++) {

            players[a] = new Token(tokenGroup,
                    ActorFactory.loadTexture(LudoGame.assetDir
                            + LudoGame.tokenKeys[a] + ".png", game),
                    isHuman(a),
                    LudoGame.playerNames[a], a,
                    (LudoGame.virtualWidth * 0.02f) + (a * (cellSize * 1.1f)), (LudoGame.virtualHeight * 0.36f), (cellSize * .8f), (cellSize),
                    1, true, Touchable.disabled);

        }

        // Avatars reuse each seat's token picture and mirror the box layout, with the left column
        // at 5% of the width and the right column at 75%.
        if (LudoGame.playerCount >= 3) {

            playersAvtar[0] = ActorFactory.addImageFromAsset(boardGroup,
                    LudoGame.assetDir + LudoGame.tokenKeys[0] + ".png", (LudoGame.virtualWidth * 0.05f), (LudoGame.virtualHeight * 0.165f), (cellSize * .78f), (cellSize * .97f), 1, true, Touchable.disabled, game);

            playersAvtar[1] = ActorFactory.addImageFromAsset(boardGroup,
                    LudoGame.assetDir + LudoGame.tokenKeys[1] + ".png", (LudoGame.virtualWidth * 0.05f), (LudoGame.virtualHeight * 0.29f), (cellSize * .78f), (cellSize * .97f), 1, true, Touchable.disabled, game);

            playersAvtar[2] = ActorFactory.addImageFromAsset(boardGroup,
                    LudoGame.assetDir + LudoGame.tokenKeys[2] + ".png", (LudoGame.virtualWidth * 0.75f), (LudoGame.virtualHeight * 0.29f), (cellSize * .78f), (cellSize * .97f), 1, true, Touchable.disabled, game);

            if (LudoGame.playerCount == 4) {

                playersAvtar[3] = ActorFactory.addImageFromAsset(boardGroup,
                        LudoGame.assetDir + LudoGame.tokenKeys[3] + ".png", (LudoGame.virtualWidth * 0.75f), (LudoGame.virtualHeight * 0.165f), (cellSize * .78f), (cellSize * .97f), 1, true, Touchable.disabled, game);


            }

        } else {

            playersAvtar[0] = ActorFactory.addImageFromAsset(boardGroup,
                    LudoGame.assetDir + LudoGame.tokenKeys[0] + ".png", (LudoGame.virtualWidth * 0.05f), (LudoGame.virtualHeight * 0.165f), (cellSize * .78f), (cellSize * .97f), 1, true, Touchable.disabled, game);


            playersAvtar[1] = ActorFactory.addImageFromAsset(boardGroup,
                    LudoGame.assetDir + LudoGame.tokenKeys[1] + ".png", (LudoGame.virtualWidth * 0.75f), (LudoGame.virtualHeight * 0.29f), (cellSize * .78f), (cellSize * .97f), 1, true, Touchable.disabled, game);

        }

        // One name label per seat, offset from its avatar. playersAvtar has playerCount entries
        // like players, so the indexes match.
        for (byte a = 0; a < playersAvtar.length; a++) {
            ActorFactory.addLabel(boardGroup, players[a].label, LudoGame.fontTiny,
                    Color.WHITE, (playersAvtar[a].getX() + (LudoGame.virtualWidth * 0.03f)), (playersAvtar[a].getY() + (LudoGame.virtualWidth * 0.025f)), (LudoGame.virtualWidth * 0.01f), (LudoGame.virtualWidth
                    * 0.01f), true, Touchable.disabled, false, Align.top);

        }
        // The dice is named for the tap listener and, without a slide, is put straight onto the
        // starting seat's dice spot.
        diceImage = ActorFactory.addScaledImage(tokenGroup, LudoGame.assetDir + diceValue + ".png",
                (LudoGame.virtualWidth * 0.5f) - cellSize, (LudoGame.virtualHeight * 0.11f), (LudoGame.virtualWidth * 0.11f), (LudoGame.virtualWidth * 0.11f), 1, 1, true, Touchable.enabled, game);
        diceImage.setName("diceanimation");
        moveDiceOverPlayer(currentPlayer);
        diceImage.setPosition(dicePosition.x, dicePosition.y);

        // The animator is built after the dice is placed, so it takes the dice's final bounds, and
        // it gets all six roll frames.
        diceAnimator = new AnimatedActor(tokenGroup, diceTextures, 0.1f, diceTextures.length,
                diceImage.getX(), diceImage.getY(), diceImage.getWidth(), diceImage.getHeight());

        // The board picture covers ten by ten cells from boardX and boardY, the same grid
        // cellToPosition maps to. It is added last to boardGroup, so it draws above the group's
        // earlier children.
        ActorFactory.addScaledImage(boardGroup, LudoGame.assetDir + "snake"
                        + ".jpg",
                boardX, boardY, cellSize * 10, cellSize * 10,
                1, 1, true, Touchable.disabled, game);

        // Starts the first turn without advancing, so the randomly chosen seat plays first.
        nextTurn(false);

        tokenGroup.addListener(new InputListener() {

            @Override
            public boolean touchDown( InputEvent event, float x, float y, int pointer, int button) {
                // Only the first pointer counts. hit with touchable true ignores children that
                // cannot be touched, which leaves the dice as the only named target.
                if (pointer == 0) {
                    Actor lastHit = tokenGroup.hit(x, y, true);
                    if (lastHit != null && lastHit.getName() != null) {

                        if (lastHit.getName().equals("diceanimation")) {
                            System.out.println(" touch on diceanimation ");
                            // Touch goes off before the roll, so a double tap cannot start two
                            // rolls; nextTurn turns it back on for the next human seat.
                            tokenGroup.setTouchable(Touchable.disabled);
                            rollDice();
                        }
                    }
                }
                // Returning false leaves the touch unclaimed, so this listener gets no touchUp or
                // drag events for it.
                return false;
            }

        });

    }

    /**
     * Returns true and sets ladderTarget if cellNo is a ladder bottom square.
     */
    public boolean checkLadder(int cellNo) {

        // Ladder table, bottom to top: 4 to 25, 9 to 28, 20 to 56, 40 to 61, 45 to 64, 49 to 73,
        // 69 to 91, 83 to 97. No top is itself a ladder bottom or snake head, and LadderJump does
        // not check again, so a climb never chains.
        if (cellNo == 4) {
            ladderTarget = 25;
            return true;
        } else if (cellNo == 9) {
            ladderTarget = 28;
            return true;
        } else if (cellNo == 20) {
            ladderTarget = 56;
            return true;
        } else if (cellNo == 40) {
            ladderTarget = 61;
            return true;
        } else if (cellNo == 45) {
            ladderTarget = 64;
            return true;
        } else if (cellNo == 49) {
            ladderTarget = 73;
            return true;
        } else if (cellNo == 69) {
            ladderTarget = 91;
            return true;
        } else if (cellNo == 83) {
            ladderTarget = 97;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true and sets snakeTarget if cellNo is a snake head.
     */

    public boolean checkSnake(int cellNo) {

        // Snake table, head to tail: 34 to 6, 66 to 46, 87 to 68, 93 to 65, 98 to 18. No head is
        // also a ladder bottom, so TokenMoveEnd's ladder-first order never hides a snake;
        // snakeTarget keeps its old value when this returns false.
        if (cellNo == 34) {
            snakeTarget = 6;
            return true;
        } else if (cellNo == 66) {
            snakeTarget = 46;
            return true;
        } else if (cellNo == 87) {
            snakeTarget = 68;
            return true;
        } else if (cellNo == 93) {
            snakeTarget = 65;
            return true;
        } else if (cellNo == 98) {
            snakeTarget = 18;
            return true;
        }

        return false;
    }

    /**
     * A seat is human only if it falls inside LudoGame.humanSeats and its entry is true; any seat
     * past the end of that array counts as CPU.
     */
    public boolean isHuman(byte playerNo) {

        if (playerNo < LudoGame.humanSeats.length) {
            return LudoGame.humanSeats[playerNo];
        }
        return false;
    }

    /**
     * After a token lands on a cell, collect it and all other unfinished tokens
     * on the same cell and spread them out in a 2-column grid with scale 0.65.
     * If the token is alone, snap it to the cell centre.
     */
    public void spreadOverlappingTokens( Token srcPlayer) {
        int row = 0;
        int col = 0;

        // The moved token goes in first, so it takes grid slot 0, the lower-left spot.
        overlapObjectList.clear();
        System.out.println(" checking more than once");
        overlapObjectList.add(srcPlayer);

        for (byte i = 0; i < players.length; i++) {
            if (!players[i].finished && srcPlayer != players[i]) {

                if (players[i].cellNo == srcPlayer.cellNo) {
                    System.out.println(" found more than one at " + i + "    "
                            + players[i]);
                    overlapObjectList.add(players[i]);

                }
            }
        }
        System.out.println(" almore than 1 size " + overlapObjectList.size());
        // Every token sharing the cell is shrunk to 0.65 and placed in a two-column grid filled
        // left to right, then upward. With a cellSize of 64, the offsets from the cell spot are:
        // slot 0 (-6.4, -6.4), slot 1 (25.6, -6.4), slot 2 (-6.4, 25.6) and slot 3 (25.6, 25.6).
        if (overlapObjectList.size() > 1) {

            for (int i = 0; i < overlapObjectList.size(); i++) {

                // srcPlayer is reused as the loop variable; the list already holds the original
                // token in slot 0.
                srcPlayer = overlapObjectList.get(i);
                srcPlayer.setScale(0.65f);

                cellToPosition(srcPlayer.cellNo);
                srcPlayer.setPosition(
                        pos[0]
                                + (col * (cellSize * 0.4f))
                                + ((col == 0) ? -(cellSize * 0.1f) : 0),
                        pos[1] + (row * (cellSize * 0.4f))
                                - ((row == 0) ? (cellSize * 0.1f) : 0));
                col++;
                if (col > 1) {
                    col = 0;
                    row++;
                }
            }
        } else if (overlapObjectList.size() == 1) {

            // Alone on the cell, the token goes to the plain cell spot, and its scale stays at the
            // 1 that moveToken set.
            srcPlayer = overlapObjectList.get(0);
            cellToPosition(srcPlayer.cellNo);
            srcPlayer.setPosition(pos[0], pos[1]);
        }

    }

    @Override
    public void resume() {
        // Only clears the flag; render resumes calling act on the next frame.
        paused = false;
    }

    /**
     * Animate moveCount steps one at a time, moving the token one cell per step;
     * win, ladder and snake checks follow once all steps are done.
     */
    public void moveToken(final Token token, final int moveCount) {

        // Drops any action still running on the token, such as an earlier tween, so the new steps
        // start from an empty queue.
        token.clearActions();

        // Re-add so the moving token is drawn on top
        token.remove();
        tokenGroup.addActor(token);

        // Tokens still in play have finished false, so any grid shrink is undone before the move.
        if (!token.finished)
            token.setScale(1f);
        if (!LudoGame.soundOn) LudoGame.playerSound.play();

        // Each repeat advances cellNo by one and tweens one cell over LudoGame.speed, then waits
        // the same time, so steps never overlap. Example: from cell 10 with moveCount 3, cellNo
        // becomes 11, 12 and 13 in turn, and TokenMoveEnd runs on 13. cellNo changes at the start
        // of each step, ahead of the token's drawn position.
        token.addAction(Actions.sequence(
                Actions.repeat(moveCount, Actions.sequence(
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                token.cellNo++;
                                animateStep(token);
                            }
                        }),
                        Actions.delay(LudoGame.speed))),
                Actions.run(new TokenMoveEnd(this, token, moveCount))
        ));
    }

    @Override
    public void pause() {
        // Freezes every stage action, including dice timers and token steps, until resume.
        paused = true;
    }

    /**
     * Builds the end panel once: it blocks settings and board touch, adds the result to the saved
     * scores, adds Home and Replay buttons and slides the panel down from above the view. The
     * winner shown is the seat whose token holds rank 0.
     */
    public void showWinDialog() {
        if (winPanel == null) {
            if (!LudoGame.soundOn) LudoGame.finalSound.play();

            settingsGroup.setTouchable(Touchable.disabled);
            dialogOpen = true;
            boardGroup.setTouchable(Touchable.disabled);
            winPanel = new Group();
            winPanel.setSize(LudoGame.virtualWidth,
                    LudoGame.virtualHeight);
            // Starts one zoomed screen height above the view; the action at the end slides it to
            // 0, 0 in 0.5 s.
            winPanel.setPosition(0, (LudoGame.virtualHeight) * LudoGame.zoom);
            stage.addActor(winPanel);

            // The dim layer is twice the zoomed size and offset by one zoomed size, so it covers
            // the view around the panel. It stays hidden until the slide ends.
            final Image dark = ActorFactory.addScaledImage(winPanel,
                    LudoGame.assetDir + "dark.png", -(LudoGame.virtualWidth * LudoGame.zoom),
                    -(LudoGame.virtualHeight * LudoGame.zoom),
                    LudoGame.virtualWidth * (LudoGame.zoom * 2),
                    LudoGame.virtualHeight * (LudoGame.zoom * 2), 1, 1,
                    false, Touchable.enabled, game);

            ActorFactory.addImageFromAsset(winPanel, LudoGame.assetDir + "ludobg.jpg",
                    (LudoGame.virtualWidth * 0.08f),
                    (LudoGame.virtualHeight * 0.45f),
                    LudoGame.virtualWidth * 0.84f,
                    (LudoGame.virtualWidth * 0.40f), 1, true,
                    Touchable.disabled, game);
            ActorFactory.addImageFromAsset(winPanel, LudoGame.assetDir + "winner.png",
                    (LudoGame.virtualWidth * 0.1f),
                    (LudoGame.virtualHeight * 0.6f),
                    LudoGame.virtualWidth * 0.8f,
                    (LudoGame.virtualWidth * 0.4f), 1, true,
                    Touchable.disabled, game);

            String winners = "";

            // The label of the seat whose rank is 0 becomes the winner text. TokenMoveEnd sets
            // rank to finishing order.
            for (byte a = 0; a < players.length; a++) {
                // When several seats match, the last one in seat order is named; the null check
                // covers slots that clearBoard has emptied.
                if (players[a] != null && players[a].rank == 0) {

                    winners = players[a].label;
                }
            }
            // Tallies the round: snakeTotal on every call, then one of three counters chosen by
            // the winner's label compared without case (you, then P 1 to P 3, then any other
            // label). saveSettings then stores them.
            LudoGame.snakeTotal++;

            if ("you".equalsIgnoreCase(winners)) {
                LudoGame.snakeYouScore++;
            } else if ("P 1".equalsIgnoreCase(winners) || "P 2".equalsIgnoreCase(winners) || "P 3".equalsIgnoreCase(winners)) {
                LudoGame.snakeUserScore++;
            } else {
                LudoGame.snakeCpuScore++;
            }
            LudoGame.instance.saveSettings();
            ActorFactory.addLabel(winPanel, winners.toUpperCase(),
                    LudoGame.fontLarge, Color.WHITE,
                    (LudoGame.virtualWidth * 0.48f),
                    (LudoGame.virtualHeight * 0.62f),
                    (LudoGame.virtualWidth * 0.05f),
                    (LudoGame.virtualWidth * 0.05f), true,
                    Touchable.disabled, false, Align.top);

            // Each button carries its label container as user object, so the listener can pulse
            // the label with the button; the button's name, home or retry, picks the action.
            Actor btn = ActorFactory.addTintedImageFromAsset(
                    winPanel, LudoGame.assetDir + "btn.png", Color.WHITE,
                    LudoGame.virtualWidth * 0.125f,
                    LudoGame.virtualHeight * 0.47f,
                    LudoGame.virtualWidth * 0.2f,
                    LudoGame.virtualWidth * 0.12f, 1, true,
                    Touchable.enabled, game, "home");

            btn.setUserObject(ActorFactory.addLabelContainer(
                    winPanel,
                    "Home",
                    LudoGame.fontMedium,
                    Color.WHITE,
                    btn.getX() + (btn.getWidth() * 0.36f),
                    btn.getY() + (btn.getHeight() * 0.59f),
                    (LudoGame.virtualWidth * 0.05f),
                    btn.isVisible(), Touchable.disabled, false, Align.center, ""));

            btn = ActorFactory.addTintedImageFromAsset(
                    winPanel, LudoGame.assetDir + "btn.png", Color.WHITE,
                    LudoGame.virtualWidth * 0.675f,
                    LudoGame.virtualHeight * 0.47f,
                    LudoGame.virtualWidth * 0.2f,
                    LudoGame.virtualWidth * 0.12f, 1, true,
                    Touchable.enabled, game, "retry");

            btn.setUserObject(ActorFactory.addLabelContainer(
                    winPanel,
                    "Replay",
                    LudoGame.fontMedium,
                    Color.WHITE,
                    btn.getX() + (btn.getWidth() * 0.36f),
                    btn.getY() + (btn.getHeight() * 0.59f),
                    (LudoGame.virtualWidth * 0.05f),
                    btn.isVisible(), Touchable.disabled, false, Align.center, ""));

            winPanel.addListener(new InputListener() {
                @Override
                public boolean touchDown( InputEvent event, float x, float y, int pointer, int button) {
                    if (pointer == 0) {
                        // hit respects touchability and returns the deepest actor under the touch.
                        // Only named actors lead to an action, so taps on unnamed parts are
                        // ignored.
                        final Actor lastHit = winPanel.hit(x, y, true);

                        if (lastHit != null && lastHit.getName() != null) {
                            winPanel.setTouchable(Touchable.disabled);
                            Container labelContainer = (Container) lastHit.getUserObject();

                            if (labelContainer != null)
                                labelContainer.addAction(Actions.sequence(
                                                Actions.scaleTo(0.95f, 0.95f, 0.1f),
                                                Actions.scaleTo(1, 1, 0.1f))
                                        );

                            // The action waits for a pulse to 0.95 and back, 0.2 s in all, before
                            // switching screens.
                            lastHit.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f, 0.1f),
                                            Actions.scaleTo(1, 1, 0.1f),
                                            Actions.run(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Replay fades both stages, removes the panel while
                                                    // the stage is faded out, opens a new LudoScreen2 on
                                                    // the same stage and asset manager, then fades back
                                                    // in.
                                                    if ("retry"
                                                            .equalsIgnoreCase(lastHit.getName())) {

                                                        LudoGame.uiStage
                                                                .addAction(Actions
                                                                        .sequence(
                                                                                Actions.fadeOut(0.25f),
                                                                                Actions.fadeIn(0.25f)));

                                                        stage.addAction(Actions.sequence(
                                                                Actions.fadeOut(0.25f),
                                                                Actions.run(new Runnable() {
                                                                    @Override
                                                                    public void run() {

                                                                        if (winPanel != null) {
                                                                            winPanel.clear();
                                                                            winPanel.remove();
                                                                            winPanel = null;
                                                                        }
                                                                        LudoGame.instance.setScreen(new LudoScreen2(
                                                                                stage, LudoScreen2.this.game));

                                                                    }
                                                                }),
                                                                Actions.fadeIn(0.25f)));

                                                    } else {

                                                        if ("rate".equalsIgnoreCase(lastHit.getName())) {
                                                            Gdx.net.openURI(LudoGame.instance.listener.getName());
                                                        }

                                                        LudoGame.uiStage
                                                                .addAction(Actions
                                                                        .sequence(
                                                                                Actions.fadeOut(0.25f),
                                                                                Actions.fadeIn(0.25f)));

                                                        stage.addAction(Actions.sequence(
                                                                Actions.fadeOut(0.25f),
                                                                Actions.run(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        // Home clears the board first, then removes the
                                                                        // panel and opens the menu screen on the same stage.
                                                                        clearBoard();
                                                                        if (winPanel != null) {
                                                                            winPanel.clear();
                                                                            winPanel.remove();
                                                                            winPanel = null;
                                                                        }
                                                                        LudoGame.instance.setScreen(new MenuScreen(
                                                                                stage, LudoScreen2.this.game));
                                                                        dialogOpen = false;
                                                                    }

                                                                }),
                                                                Actions.fadeIn(0.25f)));
                                                    }
                                                }
                                            })));
                            winPanel.setTouchable(Touchable.enabled);

                        }
                    }

                    return false;
                }
            });

            // After the slide the dim layer appears, and onReady is called on the platform
            // listener when one is set.
            winPanel.addAction(Actions.sequence(
                    Actions.moveTo(0, 0, 0.5f, Interpolation.sineOut),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            dark.setVisible(true);

                            GameListener listener = LudoGame.instance.listener;
                            if (listener != null) {
                                listener.onReady();
                            }

                        }
                    })));

        }
    }

    /**
     * Order matters: the board geometry and dice frames must exist before buildBoard reads
     * cellSize and diceTextures, and the input processor is set last, once the stage holds the
     * board.
     */
    @Override
    public void show() {

        playerCount = (byte) LudoGame.playerCount;

        final GameListener listener = LudoGame.instance.listener;
        if (listener != null) {
            listener.setAudioEnabled(false, true);
        }

        // Geometry example with a width of 720 and a height of 1280: boardX = 18, cellSize = (720
        // - 36) / 10 = 68.4, boardY = 1152 - 684 + 68.4 = 536.4. The board then spans 18 to 702
        // across and 536.4 to 1220.4 upward, its top one cell above 90% of the height.
        boardX = LudoGame.virtualWidth * 0.025f;

        boardY = (LudoGame.virtualHeight * 0.9f);
        cellSize = ((LudoGame.virtualWidth) - (boardX * 2)) / 10f;
        boardY = (boardY - (10 * cellSize));
        boardY += cellSize;
        // Frames are named dice0 to dice5 by index and loaded through the asset manager.
        diceTextures = new TextureRegion[6];
        for (byte a = 0; a < diceTextures.length; a++) {

            diceTextures[a] = new TextureRegion(ActorFactory.loadTexture(LudoGame.assetDir + "dice" + (a) + ".png", game));
        }

        ActorFactory.addScaledImage(backgroundGroup, LudoGame.assetDir + "ludobg.jpg", 0f,
                0f, LudoGame.virtualWidth, LudoGame.virtualHeight, 1f, 1f,
                true, Touchable.disabled, game);

        // The settings button is named back; its tap opens the exit dialog.
        Actor settingButton = ActorFactory.addTintedImageFromAsset(
                settingsGroup, LudoGame.assetDir + "btn.png", Color.WHITE,
                LudoGame.virtualWidth * 0.81f,
                LudoGame.virtualHeight * 0.36f,
                LudoGame.virtualWidth * 0.18f,
                LudoGame.virtualWidth * 0.08f, 1, true,
                Touchable.enabled, game, "back");

        settingButton.setUserObject(ActorFactory.addLabelContainer(
                settingsGroup,
                "Setting",
                LudoGame.fontSmall,
                Color.WHITE,
                (settingButton.getX() + (settingButton.getWidth() * 0.35f)),
                (settingButton.getY()
                        + (settingButton.getHeight() * 0.54f)),
                (LudoGame.virtualWidth * 0.05f),
                settingButton.isVisible(), Touchable.disabled, false, Align.center, ""));

        settingsGroup.addListener(new InputListener() {
            @Override
            public boolean touchDown( InputEvent event, float x, float y, int pointer, int button) {
                if (pointer == 0) {
                    final Actor lastHit = settingsGroup.hit(x, y, true);

                    if (lastHit != null && lastHit.getName() != null) {
                        // The settings group stays untouchable until the exit dialog's Close or No
                        // sets it back to childrenOnly, so repeated taps cannot stack dialogs.
                        settingsGroup.setTouchable(Touchable.disabled);
                        if (!LudoGame.soundOn) LudoGame.tapSound.play();
                        Container labelContainer = (Container) lastHit.getUserObject();

                        if (labelContainer != null)
                            labelContainer.addAction(Actions.sequence(
                                            Actions.scaleTo(0.95f, 0.95f, 0.1f),
                                            Actions.scaleTo(1, 1, 0.1f))
                                    );

                        // The same 0.2 s pulse the dialog buttons use; the dialog opens only after
                        // it.
                        lastHit.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f, 0.1f),
                                        Actions.scaleTo(1, 1, 0.1f),
                                        Actions.run(new Runnable() {
                                            @Override
                                            public void run() {

                                                if ("back"
                                                        .equalsIgnoreCase(lastHit.getName())) {
                                                    showExitDialog();
                                                }

                                            }
                                        })));

                    }
                }
                return false;
            }

        });
        buildBoard();
        // This object comes first in the multiplexer, so keyDown sees back and escape before the
        // stage does; keyDown returns false, so the stage still gets the key.
        Gdx.input.setInputProcessor(new InputMultiplexer(this, stage));
        // Catching the Android back key keeps the system from handling it.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
    }

    /**
     * Moves the token to the position of its current cell over one step's time.
     */
    public void animateStep( Token p) {
        // The tween lasts LudoGame.speed, the same as the delay moveToken waits after each step,
        // so each step ends as the next begins.
        cellToPosition(p.cellNo);
        p.addAction(Actions.moveTo(pos[0], pos[1], LudoGame.speed));
    }

    @Override
    public void resize(int width, int height) {
        // After the viewport update, the camera is pinned to a fixed centre of 360, 640, replacing
        // any centring the update did, and update recomputes its matrices.
        stage.getViewport().update(width, height);
        stage.getCamera().position.x = 360f;
        stage.getCamera().position.y = 640f;
        stage.getCamera().update();
    }

    /**
     * Builds the panel once and slides it in from the right over 0.5 s. Buttons are told apart by
     * name: exit (Close), back (No), home (Yes), son or soff (Sound) and, once a token has
     * finished, finish. The tap listener is attached only after the slide, so taps during it do
     * nothing.
     */
    public void showExitDialog() {
        if (exitPanel == null) {
            exitPanel = new Group();
            stage.addActor(exitPanel);
            exitPanel
                    .setPosition((LudoGame.virtualWidth) * LudoGame.zoom, 0);

            // Board and tokens stay untouchable while the dialog is open; Close and No re-enable
            // the board and give the tokens back the touch they had.
            dialogOpen = true;
            tokenTouchable = tokenGroup.getTouchable();
            boardGroup.setTouchable(Touchable.disabled);
            tokenGroup.setTouchable(Touchable.disabled);

            final Image dark = ActorFactory.addNamedImageFromAsset(exitPanel,
                    LudoGame.assetDir + "dark.png", -(LudoGame.virtualWidth * LudoGame.zoom),
                    -(LudoGame.virtualHeight * LudoGame.zoom),
                    LudoGame.virtualWidth * (LudoGame.zoom * 2),
                    LudoGame.virtualHeight * (LudoGame.zoom * 2), 1,
                    false, Touchable.enabled, game, null);

            ActorFactory.addNamedImageFromAsset(exitPanel,
                    LudoGame.assetDir + "ludobg.jpg",
                    (LudoGame.virtualWidth * 0.06f),
                    (LudoGame.virtualHeight * 0.42f),
                    LudoGame.virtualWidth * 0.88f,
                    (LudoGame.virtualWidth * 0.5f), 1, true,
                    Touchable.disabled, game, null);

            ActorFactory.addSquareLabel(exitPanel, "Lose Current Progress ?",
                    LudoGame.fontMedium, Color.WHITE,
                    LudoGame.virtualWidth * 0.465f,
                    LudoGame.virtualHeight * 0.66f,
                    LudoGame.virtualWidth * 0.05f, Align.center,
                    true, Touchable.disabled);

            Actor tempBtn = ActorFactory.addTintedImageFromAsset(
                    exitPanel, LudoGame.assetDir + "btn.png", Color.WHITE,
                    LudoGame.virtualWidth * 0.8f,
                    LudoGame.virtualHeight * 0.69f,
                    LudoGame.virtualWidth * 0.175f,
                    LudoGame.virtualWidth * 0.1f, 1, true,
                    Touchable.enabled, game, "exit");

            tempBtn.setUserObject(ActorFactory.addLabelContainer(
                    exitPanel,
                    "Close",
                    LudoGame.fontSmall,
                    Color.WHITE,
                    tempBtn.getX() + (tempBtn.getWidth() * 0.36f),
                    tempBtn.getY() + (tempBtn.getHeight() * 0.55f),
                    (LudoGame.virtualWidth * 0.05f),
                    tempBtn.isVisible(), Touchable.disabled, false, Align.center, ""));

            // The Sound button is named soff when soundOn is true and son when it is false; each
            // tap swaps the name along with the flag.
            tempBtn = ActorFactory.addTintedImageFromAsset(
                    exitPanel, LudoGame.assetDir + "btn.png", Color.WHITE,
                    LudoGame.virtualWidth * 0.2f,
                    LudoGame.virtualHeight * 0.45f,
                    LudoGame.virtualWidth * 0.2f,
                    LudoGame.virtualWidth * 0.1f, 1, true,
                    Touchable.enabled, game, (LudoGame.soundOn ? "soff"
                            : "son"));

            tempBtn.setUserObject(ActorFactory.addLabelContainer(
                    exitPanel,
                    "Sound",
                    LudoGame.fontMedium,
                    Color.WHITE,
                    tempBtn.getX() + (tempBtn.getWidth() * 0.36f),
                    tempBtn.getY() + (tempBtn.getHeight() * 0.58f),
                    (LudoGame.virtualWidth * 0.05f),
                    tempBtn.isVisible(), Touchable.disabled, false, Align.center, ""));

            // Grey goes with soundOn true; every play call in this screen runs only while soundOn
            // is false.
            if (LudoGame.soundOn) {
                tempBtn.setColor(Color.DARK_GRAY);
                ((Label) (((Container) tempBtn.getUserObject())
                        .getActor())).setColor(Color.DARK_GRAY);
            }

            tempBtn = ActorFactory.addTintedImageFromAsset(
                    exitPanel, LudoGame.assetDir + "btn.png", Color.WHITE,
                    LudoGame.virtualWidth * 0.6f,
                    LudoGame.virtualHeight * 0.55f,
                    LudoGame.virtualWidth * 0.2f,
                    LudoGame.virtualWidth * 0.1f, 1, true,
                    Touchable.enabled, game, "back");

            tempBtn.setUserObject(ActorFactory.addLabelContainer(
                    exitPanel,
                    "No",
                    LudoGame.fontMedium,
                    Color.WHITE,
                    tempBtn.getX() + (tempBtn.getWidth() * 0.36f),
                    tempBtn.getY() + (tempBtn.getHeight() * 0.58f),
                    (LudoGame.virtualWidth * 0.05f),
                    tempBtn.isVisible(), Touchable.disabled, false, Align.center, ""));

            tempBtn = ActorFactory.addTintedImageFromAsset(
                    exitPanel, LudoGame.assetDir + "btn.png", Color.WHITE,
                    LudoGame.virtualWidth * 0.2f,
                    LudoGame.virtualHeight * 0.55f,
                    LudoGame.virtualWidth * 0.2f,
                    LudoGame.virtualWidth * 0.1f, 1, true,
                    Touchable.enabled, game, "home");

            tempBtn.setUserObject(ActorFactory.addLabelContainer(
                    exitPanel,
                    "Yes",
                    LudoGame.fontMedium,
                    Color.WHITE,
                    tempBtn.getX() + (tempBtn.getWidth() * 0.36f),
                    tempBtn.getY() + (tempBtn.getHeight() * 0.58f),
                    (LudoGame.virtualWidth * 0.05f),
                    tempBtn.isVisible(), Touchable.disabled, false, Align.center, ""));

            // Finish appears only once at least one token has finished, so the win dialog it opens
            // has a rank 0 seat to name.
            if (finishedCount > 0) {

                tempBtn = ActorFactory.addTintedImageFromAsset(
                        exitPanel, LudoGame.assetDir + "btn.png", Color.WHITE,
                        LudoGame.virtualWidth * 0.6f,
                        LudoGame.virtualHeight * 0.45f,
                        LudoGame.virtualWidth * 0.2f,
                        LudoGame.virtualWidth * 0.1f, 1, true,
                        Touchable.enabled, game, "finish");

                tempBtn.setUserObject(ActorFactory.addLabelContainer(
                        exitPanel,
                        "Finish",
                        LudoGame.fontMedium,
                        Color.WHITE,
                        tempBtn.getX() + (tempBtn.getWidth() * 0.36f),
                        tempBtn.getY() + (tempBtn.getHeight() * 0.58f),
                        (LudoGame.virtualWidth * 0.05f),
                        tempBtn.isVisible(), Touchable.disabled, false, Align.center, ""));

            }

            exitPanel.addAction(Actions.sequence(Actions.moveTo(0, 0, 0.5f,
                            Interpolation.sineOut),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            dark.setVisible(true);

                            exitPanel.addListener(new InputListener() {
                                @Override
                                public boolean touchDown( InputEvent event, float x,
                                                         float y, int pointer, int button) {
                                    if (pointer == 0) {
                                        final Actor lastHit = exitPanel.hit(x, y,
                                                true);

                                        if (lastHit != null
                                                && lastHit.getName() != null) {
                                            final Container labelContainer = (Container) lastHit
                                                    .getUserObject();
                                            if (labelContainer != null)
                                                labelContainer.addAction(Actions.sequence(
                                                                Actions.scaleTo(0.95f, 0.95f, 0.1f),
                                                                Actions.scaleTo(1, 1, 0.1f))
                                                        );

                                            lastHit.addAction(Actions
                                                    .sequence(
                                                            Actions.scaleTo(
                                                                    0.95f, 0.95f, 0.1f),
                                                            Actions.scaleTo(1, 1, 0.1f),
                                                            Actions.run(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    if ("home"
                                                                            .equals(lastHit.getName())) {
                                                                        // Yes fades the stage out, switches to the menu
                                                                        // screen on the same stage and asset manager, then
                                                                        // fades back in.
                                                                        stage.addAction(Actions
                                                                                .sequence(
                                                                                        Actions.fadeOut(0.25f),
                                                                                        Actions.run(new Runnable() {
                                                                                            @Override
                                                                                            public void run() {

                                                                                                LudoGame.instance
                                                                                                        .setScreen(new MenuScreen(
                                                                                                                stage, LudoScreen2.this.game));
                                                                                            }
                                                                                        }),
                                                                                        Actions.fadeIn(0.25f)));
                                                                    } else if ("soff"
                                                                            .equals(lastHit.getName())) {
                                                                        // Sound swaps the button's name and colour, so the
                                                                        // next tap does the opposite, and the panel stays
                                                                        // open.
                                                                        lastHit.setName("son");
                                                                        LudoGame.soundOn = false;
                                                                        lastHit.setColor(Color.WHITE);
                                                                        ((Label) (labelContainer.getActor()))
                                                                                .setColor(Color.WHITE);
                                                                        boardGroup
                                                                                .setTouchable(Touchable.enabled);
                                                                        dialogOpen = false;

                                                                    } else if ("son"
                                                                            .equals(lastHit.getName())) {
                                                                        lastHit.setName("soff");
                                                                        LudoGame.soundOn = true;
                                                                        lastHit.setColor(Color.DARK_GRAY);
                                                                        ((Label) (labelContainer.getActor()))
                                                                                .setColor(Color.DARK_GRAY);
                                                                        boardGroup
                                                                                .setTouchable(Touchable.enabled);
                                                                        dialogOpen = false;
                                                                    } else if ("rate"
                                                                            .equals(lastHit.getName())) {
                                                                        Gdx.net.openURI(LudoGame.instance.listener
                                                                                .getName());
                                                                        boardGroup
                                                                                .setTouchable(Touchable.enabled);
                                                                        dialogOpen = false;

                                                                    } else if ("exit"
                                                                            .equals(lastHit.getName())) {
                                                                        // Close and No slide the panel back out and free it.
                                                                        // Then touch is restored on the board, the tokens
                                                                        // (as they were) and the settings button.
                                                                        dark.setVisible(false);
                                                                        exitPanel
                                                                                .addAction(Actions
                                                                                        .sequence(
                                                                                                Actions.moveTo(
                                                                                                        LudoGame.virtualWidth
                                                                                                                * LudoGame.zoom,
                                                                                                        0,
                                                                                                        0.5f,
                                                                                                        Interpolation.sineOut),
                                                                                                Actions.run(new Runnable() {
                                                                                                    @Override
                                                                                                    public void run() {

                                                                                                        if (exitPanel != null) {
                                                                                                            exitPanel
                                                                                                                    .clear();
                                                                                                            exitPanel
                                                                                                                    .remove();
                                                                                                            exitPanel = null;
                                                                                                        }
                                                                                                        dialogOpen = false;
                                                                                                        boardGroup
                                                                                                                .setTouchable(Touchable.enabled);
                                                                                                        // A turn that went on under the dialog keeps the touch it set.
                                                                                                        if (tokenGroup.getTouchable() == Touchable.disabled)
                                                                                                            tokenGroup.setTouchable(tokenTouchable);

                                                                                                        // childrenOnly lets the settings button take taps
                                                                                                        // again, while the group itself is never a hit
                                                                                                        // target.
                                                                                                        settingsGroup.setTouchable(Touchable.childrenOnly);

                                                                                                    }
                                                                                                })));
                                                                    } else if ("back"
                                                                            .equals(lastHit.getName())) {
                                                                        dark.setVisible(false);
                                                                        exitPanel
                                                                                .addAction(Actions
                                                                                        .sequence(
                                                                                                Actions.moveTo(
                                                                                                        LudoGame.virtualWidth
                                                                                                                * LudoGame.zoom,
                                                                                                        0,
                                                                                                        0.5f,
                                                                                                        Interpolation.sineOut),
                                                                                                Actions.run(new Runnable() {
                                                                                                    @Override
                                                                                                    public void run() {

                                                                                                        if (exitPanel != null) {
                                                                                                            exitPanel
                                                                                                                    .clear();
                                                                                                            exitPanel
                                                                                                                    .remove();
                                                                                                            exitPanel = null;
                                                                                                        }
                                                                                                        dialogOpen = false;
                                                                                                        boardGroup
                                                                                                                .setTouchable(Touchable.enabled);
                                                                                                        // A turn that went on under the dialog keeps the touch it set.
                                                                                                        if (tokenGroup.getTouchable() == Touchable.disabled)
                                                                                                            tokenGroup.setTouchable(tokenTouchable);
                                                                                                        settingsGroup.setTouchable(Touchable.childrenOnly);

                                                                                                    }
                                                                                                })));
                                                                    } else if ("finish"
                                                                            .equals(lastHit.getName())) {

                                                                        // Finish slides the panel away and then opens the
                                                                        // win dialog at once, ranking only the tokens that
                                                                        // have finished so far.
                                                                        dark.setVisible(false);
                                                                        exitPanel
                                                                                .addAction(Actions
                                                                                        .sequence(
                                                                                                Actions.moveTo(
                                                                                                        LudoGame.virtualWidth
                                                                                                                * LudoGame.zoom,
                                                                                                        0,
                                                                                                        0.5f,
                                                                                                        Interpolation.sineOut),
                                                                                                Actions.run(new Runnable() {
                                                                                                    @Override
                                                                                                    public void run() {

                                                                                                        if (exitPanel != null) {
                                                                                                            exitPanel
                                                                                                                    .clear();
                                                                                                            exitPanel
                                                                                                                    .remove();
                                                                                                            exitPanel = null;
                                                                                                        }
                                                                                                        dialogOpen = false;
                                                                                                        showWinDialog();
                                                                                                    }
                                                                                                })));
                                                                    }
                                                                }

                                                            })));

                                        }
                                    }

                                    return false;
                                }
                            });

                        }
                    })));

        }
    }

    /**
     * Takes every group this screen added off its stage, including backgroundGroup on the shared
     * uiStage and any open dialog panel. The stage and the asset manager are left in place for the
     * screen that Replay or Home creates with them.
     */
    @Override
    public void dispose() {

        if (boardGroup != null) {
            boardGroup.clear();
            boardGroup.remove();
        }

        if (tokenGroup != null) {
            tokenGroup.clear();
            tokenGroup.remove();
        }

        if (winPanel != null) {
            winPanel.clear();
            winPanel.remove();
        }

        if (exitPanel != null) {
            exitPanel.clear();
            exitPanel.remove();
        }

        if (backgroundGroup != null) {
            backgroundGroup.clear();
            backgroundGroup.remove();
        }

        if (settingsGroup != null) {
            settingsGroup.clear();
            settingsGroup.remove();
        }
    }

    /**
     * Clears to black and, unless paused, advances both stages and the asset manager, then draws
     * uiStage first so its background sits behind everything on stage.
     */
    @Override
    public void render(float delta) {

        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        if (!paused) {
            LudoGame.uiStage.act();
            stage.act();
            // update lets the AssetManager carry on any queued loading a step at a time.
            game.update();
        }

        LudoGame.uiStage.draw();
        stage.draw();

    }

    /**
     * Clears tokens and dice, resets dialogOpen, then removes all groups through dispose.
     */
    @Override
    public void hide() {
        clearBoard();
        dialogOpen = false;
        dispose();
    }

    /**
     * Back and escape open the exit dialog when none is up. dialogOpen is set before the call, so
     * a repeated key finds it true and does nothing, and returning false lets the stage see the
     * key too.
     */
    @Override
    public boolean keyDown(int keycode) {

        if ((keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE)
                && !dialogOpen) {
            if (exitPanel == null) {
                dialogOpen = true;
                showExitDialog();
            }
        }
        return false;
    }

    /**
     * Handles everything that happens after a token finishes all its movement steps:
     * win detection, ladder/snake jumps, turn advancement.
     */
    static class TokenMoveEnd implements Runnable {
        /**
         * The screen whose state this changes, the token that moved and the roll that moved it,
         * which decides whether the seat plays again.
         */
        final LudoScreen2 screen;
        final Token p;
        final int moveCount;

        TokenMoveEnd( LudoScreen2 screen, Token p, int moveCount) {
            this.screen = screen;
            this.p = p;
            this.moveCount = moveCount;
        }

        @Override
        public void run() {

            System.out.println(" all movement finished " + p.cellNo);
            // The move rule in rollDice keeps a token at or below 99, so reaching 99 is the
            // finish. Example: from 95, a roll of 4 lands on 99 here.
            if (p.cellNo >= 99) {
                System.out.println(" object is red ");
                // From here on, finished is set. nextTurn skips the token, and both
                // overlap methods ignore it when looking for tokens on the same cell.
                p.finished = true;
                // rank records finishing order, so the first token to finish gets 0. showWinDialog
                // names the player whose rank is 0.
                p.rank = screen.finishedCount;
                // Finished tokens line up along the top row. The cell terms in x cancel, leaving
                // boardX plus a quarter cell per earlier finisher, and y is 9.2 cells above
                // boardY. Example: the first finisher sits at boardX and the second a quarter cell
                // to its right.
                p.setPosition(
                        screen.boardX + (screen.cellSize * 9 - (9 * screen.cellSize))
                                + (screen.finishedCount * (screen.cellSize * 0.25f)),
                        screen.boardY + (screen.cellSize * 9) + (screen.cellSize * 0.2f));
                p.setScale(0.75f);

                // RANK labels are made for the first three finishers only, next to the current
                // seat's box. The token here belongs to the current seat, because rollDice moves
                // only players[currentPlayer].
                if (screen.finishedCount >= 0 && screen.finishedCount < 3) {
                    ActorFactory.addSquareWrappedLabel(
                            screen.settingsGroup,
                            "RANK " + (screen.finishedCount + 1),
                            LudoGame.fontSmall,
                            Color.WHITE,
                            screen.playerBgImages[screen.currentPlayer].getX()
                                    + screen.cellSize * 2.2f,
                            screen.playerBgImages[screen.currentPlayer].getY()
                                    + screen.playerBgImages[screen.currentPlayer]
                                    .getHeight() * .875f,
                            LudoGame.virtualWidth * 0.02f, true,
                            Touchable.disabled, false, Align.top);
                }

                // The round ends when only one seat is left. With three seats, the first finisher
                // makes the count 1 and play goes on; the second makes it 2, 2 + 1 equals 3, and
                // the win dialog opens. With two seats, the first finisher ends the round.
                screen.finishedCount++;
                if (screen.finishedCount + 1 == LudoGame.playerCount) {

                    // Touch on tokenGroup goes off so the dice can no longer be tapped under the
                    // dialog.
                    screen.tokenGroup.setTouchable(Touchable.disabled);
                    screen.showWinDialog();
                } else {
                    screen.nextTurn(true);
                }
            } else {
                System.out.println(" object is not red  " + p.cellNo);
                // Both checks run, each writing its target only on a hit; the tables share no
                // cell, so at most one is true.
                final boolean ladder = screen.checkLadder(p.cellNo);

                final boolean snake = screen.checkSnake(p.cellNo);

                if (ladder) {

                    // The token glides to the ladder top in 0.5 s while cellNo still holds the
                    // bottom; LadderJump sets the new cell only after the glide.
                    screen.cellToPosition(screen.ladderTarget);
                    if (!LudoGame.soundOn) LudoGame.finalSound.play();
                    p.addAction(Actions.sequence(Actions.moveTo(
                                    screen.pos[0],
                                    screen.pos[1], 0.5f, Interpolation.sineOut),
                            Actions.run(
                                    new LadderJump(this)
                            )));

                } else if (snake) {
                    if (!LudoGame.soundOn) LudoGame.cutSound.play();
                    // Same pattern as the ladder, with a slower 0.65 s glide down to the tail.
                    screen.cellToPosition(screen.snakeTarget);
                    p.addAction(Actions.sequence(Actions.moveTo(
                                    screen.pos[0],
                                    screen.pos[1], 0.65f, Interpolation.sineOut),
                            Actions.run(
                                    new SnakeBite(this)
                            )));
                } else {
                    System.out.println(" normal found so calling morethanone");
                    // A plain landing arranges any tokens sharing the cell; then a six keeps the
                    // turn with this seat and any other roll moves it on. moveCount is the roll
                    // that started the move.
                    screen.spreadOverlappingTokens(p);
                    screen.nextTurn(moveCount == 6 ? false : true);
                }

            }

        }

        /** Deferred runnable: sets the token's cell to the ladder target. */
        static class LadderJump implements Runnable {
            /**
             * Gives access to the moved token and to the screen whose ladderTarget checkLadder has
             * just set.
             */
            final TokenMoveEnd owner;

            LadderJump( TokenMoveEnd owner) {
                this.owner = owner;
            }

            @Override
            public void run() {
                // cellNo changes only now, after the glide, so the grid layout and later moves
                // start from the ladder top.
                owner.p.cellNo = owner.screen.ladderTarget;
                System.out.println(" ladder found calling more than one");
                owner.screen.spreadOverlappingTokens(owner.p);

                // Same extra-turn rule as a plain landing; diceValue is the roll that led here.
                if (owner.screen.diceValue == 6) {

                    owner.screen.nextTurn(false);
                } else {
                    owner.screen.nextTurn(true);
                }

            }
        }

        /** Deferred runnable: sets the token's cell to the snake tail. */
        static class SnakeBite implements Runnable {
            final TokenMoveEnd owner;

            SnakeBite( TokenMoveEnd owner) {
                this.owner = owner;
            }

            @Override
            public void run() {
                // As in LadderJump, but the cell becomes the snake's tail; a six still gives the
                // seat another turn after a bite.
                owner.p.cellNo = owner.screen.snakeTarget;
                System.out.println(" snake bites calling more than one");
                owner.screen.spreadOverlappingTokens(owner.p);
                if (owner.screen.diceValue == 6) {

                    owner.screen.nextTurn(false);
                } else {
                    owner.screen.nextTurn(true);
                }

            }
        }
    }

}
