/*
 * Runs the main menu screen of a libGDX scene2d board game app. It puts menu buttons on a shared
 * stage over a backdrop on LudoGame.uiStage, and builds four modal dialogs as Groups only when
 * they are needed: exit, play mode, player setup and stats. A menu tap sets LudoGame.gameType and
 * opens the mode dialog, which sets mode and then opens the setup dialog. That dialog stores
 * player counts and a colour index in LudoGame's static fields, and Start turns them into per-seat
 * tables before switching to LudoScreen or LudoScreen2. The locked flag and rootGroup's
 * touchability block the back key and menu taps while a dialog is up, and every tap plays a short
 * press animation before its effect runs.
 */
package ludo;

import com.badlogic.gdx.graphics.Color;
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

import app.state.LudoGame;
import app.ui.ActorFactory;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.math.Interpolation;

/**
 * Acts as the libGDX Screen and, through InputAdapter, as the key processor that show() places
 * ahead of the stage in a multiplexer. That order lets keyDown see back and escape before scene2d
 * does.
 */
public class MenuScreen extends InputAdapter implements Screen {

    /**
     * Each dialog field holds its Group from the moment its show method builds it until a close
     * action or dispose() removes it and sets the field back to null. Every show method does
     * nothing while its field is non-null, so at most one copy of each dialog exists at a time.
     */
    Group exitDialog;
    Group modeDialog;
    Group setupDialog;
    Group statsDialog;
    /**
     * Set by pause() and cleared by resume(). While set, render() stops advancing actions but still draws.
     */
    boolean paused;
    /**
     * True while a dialog is open or a menu tap's effect is running. keyDown ignores back and
     * escape while it is set. The dialogs' close actions clear it, as do the sound and rate taps
     * and hide().
     */
    boolean locked;
    /**
     * Play mode picked in the mode dialog: 0 is against bots, 1 is local humans only and 2 is a
     * mix of both. showSetupDialog builds a different layout for each value, and its tap handler
     * branches on the same value again.
     */
    private int mode;
    /**
     * Tick images that the tap handler moves beside the current choice. In modes 0 and 1,
     * colorMarker follows the count buttons and playerMarker follows the colour swatches. In mode
     * 2, playerMarker follows the user column, colorMarker the bot column and humanColorMarker the
     * colour column.
     */
    Image colorMarker;
    Image playerMarker;
    Image humanColorMarker;
    /**
     * Filled only by the mode 2 layout. The handler reads them to move a marker when a choice in
     * one column forces a change in the other, and it null-checks userBoxes before use.
     */
    Image[] botBoxes;
    Image[] userBoxes;
    /**
     * Start button of the setup dialog. It is created hidden, and the tap handler reveals it
     * together with its caption once the stored choices form a playable game.
     */
    Image startButton;
    /**
     * Shared with the game screens: Start passes this same stage and asset manager to the next
     * screen, and every image here is loaded through game.
     */
    public Stage stage;
    public AssetManager game;
    /**
     * rootGroup holds the main menu buttons on stage, and backgroundGroup holds the backdrop on
     * LudoGame.uiStage. Keeping them apart lets dispose() remove each one from its own stage.
     */
    Group rootGroup;
    private Group backgroundGroup;

    /**
     * The backdrop goes on uiStage, which render() draws before this stage, so it always sits behind
     * the menu and dialogs.
     */
    public MenuScreen(Stage stage, AssetManager game) {
        this.stage = stage;
        this.game = game;
        // Only the empty groups are created here. show() fills them with images and the tap
        // listener, so the groups need show() before they hold anything.
        rootGroup = new Group();
        this.stage.addActor(rootGroup);
        backgroundGroup = new Group();
        LudoGame.uiStage.addActor(backgroundGroup);
    }

    /**
     * Called when Start is tapped. Turns the setup choices into per-seat tables on LudoGame. Here
     * selectedIndex is the colour tapped (0..3). Seat 0 is always
     * the local player, named "You".
     */
    public void setupPlayers() {

        // playerCount is recomputed from the final counts rather than taken from the dialog, so
        // every table below uses the same total.
        LudoGame.playerCount = LudoGame.humanPlayers + LudoGame.botCount;
        // Names are picked by the pair of human and bot counts, with seat 0 always first. A pair
        // that matches no branch, such as 3 humans with 2 bots, leaves the earlier names in place.
        // Example: 1 human and 3 bots give You, Bot 1, Bot 2, Bot 3.
        if (LudoGame.humanPlayers == 4) {
            LudoGame.playerNames[0] = "You";
            LudoGame.playerNames[1] = "P 1";
            LudoGame.playerNames[2] = "P 2";
            LudoGame.playerNames[3] = "P 3";
        } else if (LudoGame.humanPlayers == 1 && LudoGame.botCount == 1) {
            LudoGame.playerNames[0] = "You";
            LudoGame.playerNames[1] = "Bot";
            LudoGame.playerNames[2] = "P 3";
            LudoGame.playerNames[3] = "P 4";
        } else if (LudoGame.humanPlayers == 1 && LudoGame.botCount > 1) {
            LudoGame.playerNames[0] = "You";
            LudoGame.playerNames[1] = "Bot 1";
            LudoGame.playerNames[2] = "Bot 2";
            LudoGame.playerNames[3] = "Bot 3";
        } else if (LudoGame.humanPlayers == 2 && LudoGame.botCount == 0) {
            LudoGame.playerNames[0] = "You";
            LudoGame.playerNames[1] = "P 1";
            LudoGame.playerNames[2] = "Bot";
            LudoGame.playerNames[3] = "P 2";
        } else if (LudoGame.humanPlayers == 2 && LudoGame.botCount == 1) {
            LudoGame.playerNames[0] = "You";
            LudoGame.playerNames[1] = "P 1";
            LudoGame.playerNames[2] = "Bot";
            LudoGame.playerNames[3] = "P 4";
        } else if (LudoGame.humanPlayers == 2 && LudoGame.botCount > 1) {
            LudoGame.playerNames[0] = "You";
            LudoGame.playerNames[1] = "P 1";
            LudoGame.playerNames[2] = "Bot 1";
            LudoGame.playerNames[3] = "Bot 2";
        } else if (LudoGame.humanPlayers == 3 && LudoGame.botCount == 0) {
            LudoGame.playerNames[0] = "You";
            LudoGame.playerNames[1] = "P 1";
            LudoGame.playerNames[2] = "P 2";
            LudoGame.playerNames[3] = "Bot";
        } else if (LudoGame.humanPlayers == 3 && LudoGame.botCount == 1) {
            LudoGame.playerNames[0] = "You";
            LudoGame.playerNames[1] = "P 1";
            LudoGame.playerNames[2] = "P 2";
            LudoGame.playerNames[3] = "Bot";
        }

        // Seat i gets the token key and box name with suffix (selectedIndex + i) mod 4, except
        // that colour 0 with exactly two players pairs opposite corners. Example: selectedIndex 2
        // gives tt2, tt3, tt0, tt1. For colour 0 with three or four players, only seats 0 to
        // playerCount-1 are written, with suffixes equal to the seat number.
        if (LudoGame.selectedIndex == 0 && LudoGame.playerCount > 2) {
            for (int i = 0; i < LudoGame.humanPlayers + LudoGame.botCount; i++)
                LudoGame.tokenKeys[i] = "tt" + i;
            for (int k = 0; k < LudoGame.humanPlayers + LudoGame.botCount; k++)
                LudoGame.boxNames[k] = "bb" + k;
        } else if (LudoGame.selectedIndex == 0 && LudoGame.playerCount == 2) {
            LudoGame.tokenKeys[0] = "tt0";
            LudoGame.tokenKeys[1] = "tt2";
            LudoGame.tokenKeys[2] = "tt2";
            LudoGame.tokenKeys[3] = "tt0";

            LudoGame.boxNames[0] = "bb0";
            LudoGame.boxNames[1] = "bb2";
            LudoGame.boxNames[2] = "bb2";
            LudoGame.boxNames[3] = "bb0";
        } else if (LudoGame.selectedIndex == 1) {
            LudoGame.tokenKeys[0] = "tt1";
            LudoGame.tokenKeys[1] = "tt2";
            LudoGame.tokenKeys[2] = "tt3";
            LudoGame.tokenKeys[3] = "tt0";

            LudoGame.boxNames[0] = "bb1";
            LudoGame.boxNames[1] = "bb2";
            LudoGame.boxNames[2] = "bb3";
            LudoGame.boxNames[3] = "bb0";
        } else if (LudoGame.selectedIndex == 2) {
            LudoGame.tokenKeys[0] = "tt2";
            LudoGame.tokenKeys[1] = "tt3";
            LudoGame.tokenKeys[2] = "tt0";
            LudoGame.tokenKeys[3] = "tt1";

            LudoGame.boxNames[0] = "bb2";
            LudoGame.boxNames[1] = "bb3";
            LudoGame.boxNames[2] = "bb0";
            LudoGame.boxNames[3] = "bb1";
        } else if (LudoGame.selectedIndex == 3) {
            LudoGame.tokenKeys[0] = "tt3";
            LudoGame.tokenKeys[1] = "tt0";
            LudoGame.tokenKeys[2] = "tt1";
            LudoGame.tokenKeys[3] = "tt2";

            LudoGame.boxNames[0] = "bb3";
            LudoGame.boxNames[1] = "bb0";
            LudoGame.boxNames[2] = "bb1";
            LudoGame.boxNames[3] = "bb2";
        }

        // Highlight colours follow the same rotation as the token keys, so seat i gets
        // playerColors[(selectedIndex + i) mod 4], with the same 0, 2, 2, 0 pattern for two
        // players on colour 0. Start is only visible once selectedIndex is 0 to 3 and playerCount
        // is at least 2, so exactly one branch applies.
        if (LudoGame.selectedIndex == 0 && LudoGame.playerCount == 2) {
            LudoGame.highlightColors[0] = LudoGame.playerColors[0];
            LudoGame.highlightColors[1] = LudoGame.playerColors[2];
            LudoGame.highlightColors[2] = LudoGame.playerColors[2];
            LudoGame.highlightColors[3] = LudoGame.playerColors[0];
        } else if (LudoGame.selectedIndex == 0 && LudoGame.playerCount > 2) {
            LudoGame.highlightColors[0] = LudoGame.playerColors[0];
            LudoGame.highlightColors[1] = LudoGame.playerColors[1];
            LudoGame.highlightColors[2] = LudoGame.playerColors[2];
            LudoGame.highlightColors[3] = LudoGame.playerColors[3];
        } else if (LudoGame.selectedIndex == 1) {
            LudoGame.highlightColors[0] = LudoGame.playerColors[1];
            LudoGame.highlightColors[1] = LudoGame.playerColors[2];
            LudoGame.highlightColors[2] = LudoGame.playerColors[3];
            LudoGame.highlightColors[3] = LudoGame.playerColors[0];
        } else if (LudoGame.selectedIndex == 2) {
            LudoGame.highlightColors[0] = LudoGame.playerColors[2];
            LudoGame.highlightColors[1] = LudoGame.playerColors[3];
            LudoGame.highlightColors[2] = LudoGame.playerColors[0];
            LudoGame.highlightColors[3] = LudoGame.playerColors[1];
        } else if (LudoGame.selectedIndex == 3) {
            LudoGame.highlightColors[0] = LudoGame.playerColors[3];
            LudoGame.highlightColors[1] = LudoGame.playerColors[0];
            LudoGame.highlightColors[2] = LudoGame.playerColors[1];
            LudoGame.highlightColors[3] = LudoGame.playerColors[2];

        }

        // gameType 1 is the snake game. Human seats 0..humans-1 are marked active and bot seats
        // humans..humans+bots-1 inactive. For example, 2 humans and 1 bot give true, true, false.
        if (LudoGame.gameType == 1) {
            for (int i = 0; i < LudoGame.humanPlayers; i++)
                LudoGame.humanSeats[i] = true;
            for (int k = 0; k < LudoGame.botCount; k++)
                LudoGame.humanSeats[LudoGame.humanPlayers + k] = false;
        }

        // labels count up from tt0 by seat number and do not follow the colour rotation applied to
        // tokenKeys.
        for (int i = 0; i < LudoGame.humanPlayers + LudoGame.botCount; i++)
            LudoGame.labels[i] = "tt" + i;
    }

    /**
     * Builds the exit confirmation, slides it down into view and wires up its three buttons. A
     * second call while it exists does nothing.
     */
    public void showExitDialog() {

        if (exitDialog == null) {
            // Set before anything is built, so keyDown cannot start another copy. rootGroup is
            // disabled so the menu buttons under the dialog ignore taps until a close action
            // restores them.
            locked = true;
            exitDialog = new Group();
            exitDialog.setSize(LudoGame.virtualWidth, LudoGame.virtualHeight);
            // Sized to the virtual screen with its origin at the centre, so any scale action on
            // the group pivots about the middle.
            exitDialog.setOrigin(exitDialog.getWidth() / 2f, exitDialog.getHeight() / 2f);
            stage.addActor(exitDialog);
            rootGroup.setTouchable(Touchable.disabled);
            // The dialog stays disabled until its slide-in ends, when the final action switches it
            // to childrenOnly.
            exitDialog.setTouchable(Touchable.disabled);

            // Starts offset upward by virtualWidth times zoom. The action at the end of this
            // method moves it to 0, 0 over 0.51 seconds.
            exitDialog.setPosition(0, LudoGame.virtualWidth * LudoGame.zoom);

            // A dimming layer twice the virtual size times zoom, anchored at minus that size, so
            // it covers the screen around the group's origin. It starts hidden and is shown when
            // the slide ends. Because it is touchable but unnamed, a tap on it reaches the
            // listener, which drops it.
            final Image darkImage = ActorFactory.addNamedImage(exitDialog, LudoGame.assetDir + "dark.png",
                    -LudoGame.virtualWidth * LudoGame.zoom, -LudoGame.virtualHeight * LudoGame.zoom,
                    LudoGame.virtualWidth * (LudoGame.zoom * 2.f), LudoGame.virtualHeight * (LudoGame.zoom * 2.f), 1.f,
                    false, Touchable.enabled, null, game);
            ActorFactory.addTintedNamedImage(exitDialog, LudoGame.assetDir + "ludobg.jpg", Color.WHITE,
                    LudoGame.virtualWidth * 0.1f, LudoGame.virtualHeight * 0.45f, LudoGame.virtualWidth * 0.8f,
                    LudoGame.virtualWidth * 0.35f, 1.f, true, Touchable.disabled, null, game);

            ActorFactory.addSquareLabel(exitDialog, " Really Want to Exit ?", LudoGame.fontLarge, Color.WHITE,
                    LudoGame.virtualWidth * 0.465f, LudoGame.virtualHeight * 0.6f, LudoGame.virtualWidth * 0.05f, 1,
                    true, Touchable.disabled);

            // Button names are the lowercased captions yes, rate and not, which the listener
            // compares against. Buttons step 0.3 virtual widths from 0.125, so their x values are
            // 0.125, 0.425 and 0.725 times virtualWidth.
            String[] labels = {"Yes", "Rate", "Not"};
            for (byte i = 0; i < labels.length; i++) {
                Actor actor = ActorFactory.addTintedImageFromAsset(exitDialog, LudoGame.assetDir + "btn.png",
                        Color.WHITE, LudoGame.virtualWidth * 0.125f + (i * (LudoGame.virtualWidth * 0.3f)),
                        LudoGame.virtualHeight * 0.47f, LudoGame.virtualWidth * 0.15f, LudoGame.virtualWidth * 0.10f,
                        1, true, Touchable.enabled, game, labels[i].toLowerCase());
                // Each button keeps its caption container as its user object, so the listener can
                // animate the caption along with the button.
                actor.setUserObject(ActorFactory.addLabelContainer(exitDialog, labels[i], LudoGame.fontMedium,
                        Color.WHITE, actor.getX() + actor.getWidth() * 0.33f,
                        actor.getY() + actor.getHeight() * 0.575f, LudoGame.virtualWidth * 0.05f,
                        actor.isVisible(), Touchable.disabled, false, 1, ""));
            }
            exitDialog.addListener(new InputListener() {

                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Only the first finger counts, and a second touch at the same time is
                    // ignored.
                    if (pointer != 0)
                        return false;

                    // hit with touchable set to true skips disabled actors such as the captions,
                    // so a tap on a caption lands on the button beneath it. The coordinates are
                    // already local to exitDialog because the listener is attached to that group.
                    final Actor hitActor = exitDialog.hit(x, y, true);

                    // Unnamed actors such as the backdrop images are not buttons, so the tap is
                    // dropped and touch stays enabled.
                    if (hitActor == null || hitActor.getName() == null)
                        return false;

                    // Disabling the dialog for the 0.2-second press animation stops a quick second
                    // tap from queuing another effect.
                    exitDialog.setTouchable(Touchable.disabled);
                    if (!LudoGame.soundOn)
                        LudoGame.tapSound.play();
                    @SuppressWarnings("unchecked")
                    final Container<Label> labelContainer = (Container<Label>) hitActor.getUserObject();

                    if (labelContainer != null) {
                        // Caption and button both shrink to 0.95 and back in two 0.1-second steps
                        // so they move together. The real effect waits for the end of the button's
                        // own sequence.
                        labelContainer.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f, 0.1f),
                                Actions.scaleTo(1f, 1f, 0.1f)));
                    }

                    hitActor.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f, 0.1f),
                            Actions.scaleTo(1f, 1f, 0.1f), Actions.run(new Runnable() {

                                @Override
                                public void run() {
                                    darkImage.setVisible(false);
                                    // Yes fades both stages to transparent in 0.25 seconds, and
                                    // the app exits only after the main stage's fade ends.
                                    if ("yes".equalsIgnoreCase(hitActor.getName())) {
                                        LudoGame.uiStage.addAction(Actions.sequence(Actions.alpha(0.f, 0.25f)));
                                        stage.addAction(Actions.sequence(Actions.alpha(0.f, 0.25f), Actions.run(new Runnable() {
                                            @Override
                                            public void run() {
                                                locked = false;
                                                Gdx.app.exit();
                                            }
                                        })));
                                    } else {
                                        // Rate opens the URI that the platform listener's getName
                                        // returns, then closes the dialog the same way as Not.
                                        if ("rate".equals(hitActor.getName()) && LudoGame.instance.listener != null) {
                                            Gdx.net.openURI(LudoGame.instance.listener.getName());
                                        }
                                        // Slides the dialog back up the distance it came down,
                                        // then drops it and sets the menu to childrenOnly so its
                                        // buttons respond again. The null check covers a dialog
                                        // that dispose() has already removed.
                                        exitDialog.addAction(Actions.sequence(
                                                Actions.moveTo(0, LudoGame.virtualWidth * LudoGame.zoom, 0.51f, Interpolation.sine),
                                                Actions.run(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (exitDialog != null) {
                                                            exitDialog.clear();
                                                            exitDialog.remove();
                                                            exitDialog = null;
                                                        }
                                                        rootGroup.setTouchable(Touchable.childrenOnly);
                                                        locked = false;
                                                    }
                                                })));
                                    }
                                    // Runs for all three buttons, right after their follow-up
                                    // animations have been queued.
                                    exitDialog.setTouchable(Touchable.enabled);
                                }
                            })));

                    return false;
                }
            });
            // The slide-in takes 0.51 seconds with sine easing. Only when it ends is the dark
            // layer shown and the dialog made touchable, so taps during the slide do nothing.
            exitDialog.addAction(Actions.sequence(Actions.moveTo(0, 0, 0.51f, Interpolation.sine), Actions.run(new Runnable() {
                @Override
                public void run() {
                    darkImage.setVisible(true);
                    exitDialog.setTouchable(Touchable.childrenOnly);
                }
            })));
        }
    }

    /**
     * Builds the play-mode chooser and slides it in from the right. A choice slides it out to the
     * left and opens the setup dialog.
     */
    public void showModeDialog() {

        if (modeDialog == null) {
            // mode goes back to 0 each time this dialog is built, so it starts at vs robot
            // whenever the dialog opens.
            mode = 0;
            locked = true;
            modeDialog = new Group();
            stage.addActor(modeDialog);

            // Starts virtualWidth times zoom to the right, and the swingOut easing below brings it
            // to 0 with a slight overshoot.
            modeDialog.setPosition(LudoGame.virtualWidth * LudoGame.zoom, 0);
            final Image darkImage = ActorFactory.addNamedImage(modeDialog, LudoGame.assetDir + "dark.png",
                    -LudoGame.virtualWidth * LudoGame.zoom, -LudoGame.virtualHeight * LudoGame.zoom,
                    LudoGame.virtualWidth * (LudoGame.zoom * 2.f), LudoGame.virtualHeight * (LudoGame.zoom * 2.f), 1.f,
                    false, Touchable.enabled, null, game);

            ActorFactory.addTintedNamedImage(modeDialog, LudoGame.assetDir + "ludobg.jpg", Color.WHITE,
                    LudoGame.virtualWidth * 0.05f, LudoGame.virtualHeight * 0.25f, LudoGame.virtualWidth * 0.9f,
                    LudoGame.virtualWidth * 0.95f, 1.f, true, Touchable.disabled, null, game);

            // close is the only name that dismisses the dialog without picking a mode.
            ActorFactory.addTintedNamedImage(modeDialog, LudoGame.assetDir + "close.png", Color.WHITE,
                    LudoGame.virtualWidth * 0.825f, LudoGame.virtualHeight * 0.725f, LudoGame.virtualWidth * 0.15f,
                    LudoGame.virtualWidth * 0.15f, 1, true, Touchable.enabled, "close", game);

            ActorFactory.addSquareLabel(modeDialog, "Select  Play  With".toUpperCase(), LudoGame.fontMedium,
                    Color.WHITE, LudoGame.virtualWidth * 0.465f, LudoGame.virtualHeight * 0.74f,
                    LudoGame.virtualWidth * 0.05f, 1, true, Touchable.disabled);

            // The names com, local and mix pick the mode. Captions sit 1.73 icon widths to the
            // right of their icon's left edge.
            final Image actor = ActorFactory.addTintedImageFromAsset(modeDialog, LudoGame.assetDir + "mod1.png",
                    Color.WHITE, LudoGame.virtualWidth * 0.15f, LudoGame.virtualHeight * 0.56f,
                    LudoGame.virtualWidth * 0.25f, LudoGame.virtualWidth * 0.20f, 1, true, Touchable.enabled, game,
                    "com");
            actor.setUserObject(ActorFactory.addLabelContainer(modeDialog, "Vs. Robot", LudoGame.fontMedium, Color.WHITE,
                    actor.getX() + actor.getWidth() * 1.73f, actor.getY() + actor.getHeight() * 0.575f,
                    LudoGame.virtualWidth * 0.05f, actor.isVisible(), Touchable.disabled, false, 1, ""));

            final Image actor1 = ActorFactory.addTintedImageFromAsset(modeDialog, LudoGame.assetDir + "mod2.png",
                    Color.WHITE, LudoGame.virtualWidth * 0.15f, LudoGame.virtualHeight * 0.41f,
                    LudoGame.virtualWidth * 0.25f, LudoGame.virtualWidth * 0.20f, 1, true, Touchable.enabled, game,
                    "local");
            actor1.setUserObject(ActorFactory.addLabelContainer(modeDialog, "Vs. Local", LudoGame.fontMedium,
                    Color.WHITE, actor1.getX() + actor1.getWidth() * 1.73f, actor1.getY() + actor1.getHeight() * 0.575f,
                    LudoGame.virtualWidth * 0.05f, actor1.isVisible(), Touchable.disabled, false, 1, ""));

            // Two images share the name mix and both select mode 2. Only the left one, actor3,
            // carries the caption. Its caption sits 2.35 widths right, about 0.69 virtualWidth,
            // which clears the second icon that ends at 0.585.
            ActorFactory.addTintedImageFromAsset(modeDialog, LudoGame.assetDir + "mod2.png", Color.WHITE,
                    LudoGame.virtualWidth * 0.335f, LudoGame.virtualHeight * 0.26f, LudoGame.virtualWidth * 0.25f,
                    LudoGame.virtualWidth * 0.20f, 1, true, Touchable.enabled, game, "mix");

            final Image actor3 = ActorFactory.addTintedImageFromAsset(modeDialog, LudoGame.assetDir + "mod1.png",
                    Color.WHITE, LudoGame.virtualWidth * 0.1f, LudoGame.virtualHeight * 0.26f,
                    LudoGame.virtualWidth * 0.25f, LudoGame.virtualWidth * 0.20f, 1, true, Touchable.enabled, game,
                    "mix");
            actor3.setUserObject(ActorFactory.addLabelContainer(modeDialog, "Vs. Both", LudoGame.fontMedium,
                    Color.WHITE, actor3.getX() + actor3.getWidth() * 2.35f, actor3.getY() + actor3.getHeight() * 0.575f,
                    LudoGame.virtualWidth * 0.05f, actor3.isVisible(), Touchable.disabled, false, 1, ""));

            // The listener is attached only once the slide-in ends, so the dialog takes no taps
            // while it is moving.
            modeDialog.addAction(Actions.sequence(Actions.moveTo(0, 0, 0.5f, Interpolation.swingOut), Actions.run(new Runnable() {
                @Override
                public void run() {
                    darkImage.setVisible(true);
                    modeDialog.setTouchable(Touchable.childrenOnly);

                    modeDialog.addListener(new InputListener() {
                        @Override
                        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                            if (pointer != 0)
                                return false;

                            // Same hit test as in the exit dialog: disabled captions are skipped
                            // and unnamed images are ignored.
                            final Actor hitActor = modeDialog.hit(x, y, true);

                            if (hitActor == null || hitActor.getName() == null)
                                return false;

                            // Disabled for the press animation and never re-enabled, because every
                            // named button here ends by removing the dialog.
                            modeDialog.setTouchable(Touchable.disabled);
                            if (!LudoGame.soundOn)
                                LudoGame.tapSound.play();
                            @SuppressWarnings("unchecked")
                            final Container<Label> labelContainer = (Container<Label>) hitActor.getUserObject();

                            if (labelContainer != null) {
                                labelContainer.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f, 0.1f),
                                        Actions.scaleTo(1f, 1f, 0.1f)));
                            }

                            hitActor.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f, 0.1f),
                                    Actions.scaleTo(1f, 1f, 0.1f), Actions.run(new Runnable() {

                                        @Override
                                        public void run() {
                                            // Close slides the dialog out to the left, then clears
                                            // locked and gives the menu its touch back. rootGroup
                                            // has stayed disabled since the menu tap that opened
                                            // this dialog.
                                            if ("close".equalsIgnoreCase(hitActor.getName())) {
                                                darkImage.setVisible(false);
                                                modeDialog.addAction(Actions.sequence(
                                                        Actions.moveTo(-LudoGame.virtualWidth * LudoGame.zoom, 0, 0.5f, Interpolation.swingIn),
                                                        Actions.run(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                locked = false;
                                                                if (modeDialog != null) {
                                                                    modeDialog.remove();
                                                                    modeDialog.clear();
                                                                    modeDialog = null;
                                                                }
                                                                rootGroup.setTouchable(Touchable.childrenOnly);
                                                            }
                                                        })));
                                                return;
                                            }
                                            darkImage.setVisible(false);
                                            // Any name other than com and local, which means
                                            // either mix image, gives mode 2.
                                            if ("com".equalsIgnoreCase(hitActor.getName()))
                                                mode = 0;
                                            else if ("local".equalsIgnoreCase(hitActor.getName()))
                                                mode = 1;
                                            else
                                                mode = 2;
                                            // mode is set before the slide-out, so
                                            // showSetupDialog, which runs when the slide ends,
                                            // builds the layout for that mode. modeDialog is
                                            // nulled first. locked and the disabled menu carry
                                            // over into the setup dialog.
                                            modeDialog.addAction(Actions.sequence(
                                                    Actions.moveTo(-LudoGame.virtualWidth * LudoGame.zoom, 0, 0.5f, Interpolation.swingIn),
                                                    Actions.run(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            if (modeDialog != null) {
                                                                modeDialog.remove();
                                                                modeDialog.clear();
                                                                modeDialog = null;
                                                            }
                                                            showSetupDialog();
                                                        }
                                                    })));
                                        }
                                    })));
                            return false;
                        }
                    });
                }
            })));
        }
    }

    /**
     * Builds the player setup dialog for the current mode, slides it up from below, and records
     * each choice in LudoGame's static fields until Start or close.
     */
    public void showSetupDialog() {

        if (setupDialog == null) {
            // -1 marks a choice as not made yet. The Start test needs humanPlayers above 0,
            // botCount at least 0 and selectedIndex at least 0, so Start stays hidden until enough
            // has been picked.
            LudoGame.humanPlayers = -1;
            LudoGame.botCount = -1;
            LudoGame.selectedIndex = -1;
            locked = true;
            setupDialog = new Group();
            stage.addActor(setupDialog);

            // Starts virtualHeight times zoom below the screen and swings up to 0, 0 in 0.5
            // seconds.
            setupDialog.setPosition(0, -LudoGame.virtualHeight * LudoGame.zoom);
            final Image darkImage = ActorFactory.addNamedImage(setupDialog, LudoGame.assetDir + "dark.png",
                    -LudoGame.virtualWidth * LudoGame.zoom, -LudoGame.virtualHeight * LudoGame.zoom,
                    LudoGame.virtualWidth * (LudoGame.zoom * 2.f), LudoGame.virtualHeight * (LudoGame.zoom * 2.f), 1.f,
                    false, Touchable.enabled, null, game);

            ActorFactory.addTintedNamedImage(setupDialog, LudoGame.assetDir + "ludobg.jpg", Color.WHITE,
                    LudoGame.virtualWidth * 0.05f, LudoGame.virtualHeight * 0.25f, LudoGame.virtualWidth * 0.9f,
                    LudoGame.virtualWidth * 0.95f, 1.f, true, Touchable.disabled, null, game);

            ActorFactory.addTintedNamedImage(setupDialog, LudoGame.assetDir + "close.png", Color.WHITE,
                    LudoGame.virtualWidth * 0.825f, LudoGame.virtualHeight * 0.745f, LudoGame.virtualWidth * 0.15f,
                    LudoGame.virtualWidth * 0.15f, 1, true, Touchable.enabled, "close", game);
            // Created hidden, and its caption is hidden too because the container copies
            // startButton.isVisible(). Its name, play, sends a tap to setupPlayers and the screen
            // switch.
            startButton = ActorFactory.addTintedImageFromAsset(setupDialog, LudoGame.assetDir + "btn.png", Color.YELLOW,
                    LudoGame.virtualWidth * 0.4f, LudoGame.virtualHeight * 0.22f, LudoGame.virtualWidth * 0.2f,
                    LudoGame.virtualWidth * 0.11f, 1, false, Touchable.enabled, game, "play");
            startButton.setUserObject(ActorFactory.addLabelContainer(setupDialog, "Start".toUpperCase(),
                    LudoGame.fontSmall, Color.WHITE, startButton.getX() + startButton.getWidth() * 0.35f,
                    startButton.getY() + startButton.getHeight() * 0.55f, LudoGame.virtualWidth * 0.05f,
                    startButton.isVisible(), Touchable.disabled, false, 1, ""));

            // Mode 0: one human is fixed, with three bot-count buttons and four colour swatches.
            if (mode == 0) {
                LudoGame.humanPlayers = 1;

                ActorFactory.addSquareLabel(setupDialog,
                        (LudoGame.gameType != 0 ? "Snake & Ladder Game" : "Ludo Game").toUpperCase(),
                        LudoGame.fontMedium, Color.WHITE, LudoGame.virtualWidth * 0.465f,
                        LudoGame.virtualHeight * 0.74f, LudoGame.virtualWidth * 0.05f, 1, true, Touchable.disabled);

                ActorFactory.addLabelContainer(setupDialog, "Select Bot Player".toUpperCase(), LudoGame.fontMedium,
                        Color.WHITE, LudoGame.virtualWidth * 0.475f, LudoGame.virtualHeight * 0.65f,
                        LudoGame.virtualWidth * 0.05f, true, Touchable.disabled, false, 1, "");

                // Buttons robot0 to robot2 step 0.27 virtual widths from 0.15. Their labels are i
                // + 1, which matches the bot count each one sets.
                for (byte i = 0; i < 3; i++) {
                    final Image actor = ActorFactory.addTintedImageFromAsset(setupDialog, LudoGame.assetDir + "btn.png",
                            Color.WHITE, LudoGame.virtualWidth * 0.15f + (i * (LudoGame.virtualWidth * 0.27f)),
                            LudoGame.virtualHeight * 0.53f, LudoGame.virtualWidth * 0.15f, LudoGame.virtualWidth * 0.11f,
                            1, true, Touchable.enabled, game, "robot" + i);
                    actor.setUserObject(ActorFactory.addLabelContainer(setupDialog, i + 1 + "", LudoGame.fontXXLarge,
                            Color.WHITE, actor.getX() + actor.getWidth() * 0.325f,
                            actor.getY() + actor.getHeight() * 0.725f, LudoGame.virtualWidth * 0.05f, actor.isVisible(),
                            Touchable.disabled, false, 1, ""));
                }

                colorMarker = ActorFactory.addTintedNamedImage(setupDialog, LudoGame.assetDir + "yes.png", Color.WHITE,
                        LudoGame.virtualWidth * 0.1f, LudoGame.virtualHeight * 0.625f, LudoGame.virtualWidth * 0.08f,
                        LudoGame.virtualWidth * 0.10f, 1.f, true, Touchable.disabled, null, game);

                ActorFactory.addLabelContainer(setupDialog, "Select Color".toUpperCase(), LudoGame.fontMedium,
                        Color.WHITE, LudoGame.virtualWidth * 0.475f, LudoGame.virtualHeight * 0.45f,
                        LudoGame.virtualWidth * 0.05f, true, Touchable.disabled, false, 1, "");

                // Swatches color0 to color3 are tinted with playerColors in index order and step
                // 0.2 virtual widths from 0.125. The tapped index is the colour that setupPlayers
                // rotates from.
                for (byte i = 0; i < 4; i++) {
                    ActorFactory.addTintedImageFromAsset(setupDialog, LudoGame.assetDir + "rect.png",
                            LudoGame.playerColors[i], LudoGame.virtualWidth * 0.125f
                                    + (i * (LudoGame.virtualWidth * 0.2f)),
                            LudoGame.virtualHeight * 0.33f, LudoGame.virtualWidth * 0.15f, LudoGame.virtualWidth * 0.11f,
                            1, true, Touchable.enabled, game, "color" + i);

                }
                playerMarker = ActorFactory.addTintedNamedImage(setupDialog, LudoGame.assetDir + "yes.png", Color.WHITE,
                        LudoGame.virtualWidth * 0.2f, LudoGame.virtualHeight * 0.425f, LudoGame.virtualWidth * 0.08f,
                        LudoGame.virtualWidth * 0.10f, 1.f, true, Touchable.disabled, null, game);

            } else if (mode != 1) {

                ActorFactory.addSquareLabel(setupDialog,
                        (LudoGame.gameType != 0 ? "Snake & Ladder Game" : "Ludo Game").toUpperCase(),
                        LudoGame.fontTiny, Color.WHITE, LudoGame.virtualWidth * 0.465f, LudoGame.virtualHeight * 0.77f,
                        LudoGame.virtualWidth * 0.05f, 1, true, Touchable.disabled);

                // Rows run top down at 0.635 virtualHeight minus i times 0.185 virtualWidth. Row
                // 2, for example, sits at 0.635 virtualHeight minus 0.37 virtualWidth.
                userBoxes = new Image[4];
                botBoxes = new Image[4];

                ActorFactory.addLabelContainer(setupDialog, "User".toUpperCase(), LudoGame.fontSmall, Color.WHITE,
                        LudoGame.virtualWidth * 0.15f, LudoGame.virtualHeight * 0.74f, LudoGame.virtualWidth * 0.05f,
                        true, Touchable.disabled, false, 1, "");

                for (byte i = 0; i < userBoxes.length; i++) {
                    userBoxes[i] = ActorFactory.addTintedImageFromAsset(setupDialog, LudoGame.assetDir + "boxc.png",
                            Color.WHITE, LudoGame.virtualWidth * 0.12f,
                            LudoGame.virtualHeight * (0.635f) - (i * (LudoGame.virtualWidth * 0.185f)),
                            LudoGame.virtualWidth * 0.125f, LudoGame.virtualWidth * 0.125f, 1f, true, Touchable.enabled,
                            game, "ply" + i);
                    // User boxes ply0 to ply3 are labelled 1 to 4, and bot boxes bot0 to bot3 are
                    // labelled 0 to 3, so each label equals the count its box sets.
                    userBoxes[i].setUserObject(ActorFactory.addLabelContainer(setupDialog, i + 1 + "", LudoGame.fontXLarge,
                            Color.WHITE, userBoxes[i].getX() + userBoxes[i].getWidth() * 0.3f,
                            userBoxes[i].getY() + userBoxes[i].getHeight() * 0.65f, LudoGame.virtualWidth * 0.05f,
                            userBoxes[i].isVisible(), Touchable.disabled, false, 1, ""));

                }

                ActorFactory.addLabelContainer(setupDialog, "Bot".toUpperCase(), LudoGame.fontSmall, Color.WHITE,
                        LudoGame.virtualWidth * 0.45f, LudoGame.virtualHeight * 0.74f, LudoGame.virtualWidth * 0.05f,
                        true, Touchable.disabled, false, 1, "");

                for (byte i = 0; i < botBoxes.length; i++) {
                    botBoxes[i] = ActorFactory.addTintedImageFromAsset(setupDialog, LudoGame.assetDir + "boxc.png",
                            Color.WHITE, LudoGame.virtualWidth * 0.42f,
                            LudoGame.virtualHeight * (0.635f) - (i * (LudoGame.virtualWidth * 0.185f)),
                            LudoGame.virtualWidth * 0.125f, LudoGame.virtualWidth * 0.125f, 1f, true, Touchable.enabled,
                            game, "bot" + i);
                    botBoxes[i].setUserObject(ActorFactory.addLabelContainer(setupDialog, i + "", LudoGame.fontXLarge,
                            Color.WHITE, botBoxes[i].getX() + botBoxes[i].getWidth() * 0.3f,
                            botBoxes[i].getY() + botBoxes[i].getHeight() * 0.65f, LudoGame.virtualWidth * 0.05f,
                            botBoxes[i].isVisible(), Touchable.disabled, false, 1, ""));

                }
                // In this layout playerMarker follows the user column and colorMarker follows the
                // bot column, the reverse of how modes 0 and 1 use them.
                playerMarker = ActorFactory.addTintedNamedImage(setupDialog, LudoGame.assetDir + "yes.png", Color.WHITE,
                        LudoGame.virtualWidth * 0.06f, LudoGame.virtualHeight * 0.72f, LudoGame.virtualWidth * 0.06f,
                        LudoGame.virtualWidth * 0.08f, 1.f, true, Touchable.disabled, null, game);

                colorMarker = ActorFactory.addTintedNamedImage(setupDialog, LudoGame.assetDir + "yes.png", Color.WHITE,
                        LudoGame.virtualWidth * 0.34f, LudoGame.virtualHeight * 0.72f, LudoGame.virtualWidth * 0.06f,
                        LudoGame.virtualWidth * 0.08f, 1.f, true, Touchable.disabled, null, game);

                ActorFactory.addLabelContainer(setupDialog, "Color".toUpperCase(), LudoGame.fontSmall, Color.WHITE,
                        LudoGame.virtualWidth * 0.775f, LudoGame.virtualHeight * 0.74f, LudoGame.virtualWidth * 0.05f,
                        true, Touchable.disabled, false, 1, "");

                for (byte i = 0; i < 4; i++) {
                    ActorFactory.addTintedImageFromAsset(setupDialog, LudoGame.assetDir + "rect.png",
                            LudoGame.playerColors[i], LudoGame.virtualWidth * 0.74f,
                            LudoGame.virtualHeight * (0.635f) - (i * (LudoGame.virtualWidth * 0.185f)),
                            LudoGame.virtualWidth * 0.15f, LudoGame.virtualWidth * 0.11f, 1, true, Touchable.enabled,
                            game, "color" + i);

                }

                // humanColorMarker is created only in this layout and follows the colour column.
                humanColorMarker = ActorFactory.addTintedNamedImage(setupDialog, LudoGame.assetDir + "yes.png", Color.WHITE,
                        LudoGame.virtualWidth * 0.65f, LudoGame.virtualHeight * 0.72f, LudoGame.virtualWidth * 0.06f,
                        LudoGame.virtualWidth * 0.08f, 1.f, true, Touchable.disabled, null, game);
            } else {
                // Mode 1: humans only, so botCount is fixed at 0 and the three count buttons set
                // 2, 3 or 4 players.
                LudoGame.botCount = 0;

                ActorFactory.addSquareLabel(setupDialog,
                        (LudoGame.gameType != 0 ? "Snake & Ladder Game" : "Ludo Game").toUpperCase(),
                        LudoGame.fontMedium, Color.WHITE, LudoGame.virtualWidth * 0.465f,
                        LudoGame.virtualHeight * 0.74f, LudoGame.virtualWidth * 0.05f, 1, true, Touchable.disabled);

                ActorFactory.addLabelContainer(setupDialog, "Select Your Player".toUpperCase(), LudoGame.fontMedium,
                        Color.WHITE, LudoGame.virtualWidth * 0.475f, LudoGame.virtualHeight * 0.65f,
                        LudoGame.virtualWidth * 0.05f, true, Touchable.disabled, false, 1, "");

                for (byte i = 0; i < 3; i++) {
                    final Image actor = ActorFactory.addTintedImageFromAsset(setupDialog, LudoGame.assetDir + "btn.png",
                            Color.WHITE, LudoGame.virtualWidth * 0.15f + (i * (LudoGame.virtualWidth * 0.27f)),
                            LudoGame.virtualHeight * 0.53f, LudoGame.virtualWidth * 0.15f, LudoGame.virtualWidth * 0.11f,
                            1, true, Touchable.enabled, game, "user" + i);
                    // Labels are i + 2, the human count each user button sets.
                    actor.setUserObject(ActorFactory.addLabelContainer(setupDialog, i + 2 + "", LudoGame.fontXXLarge,
                            Color.WHITE, actor.getX() + actor.getWidth() * 0.325f,
                            actor.getY() + actor.getHeight() * 0.725f, LudoGame.virtualWidth * 0.05f, actor.isVisible(),
                            Touchable.disabled, false, 1, ""));
                }

                colorMarker = ActorFactory.addTintedNamedImage(setupDialog, LudoGame.assetDir + "yes.png", Color.WHITE,
                        LudoGame.virtualWidth * 0.1f, LudoGame.virtualHeight * 0.625f, LudoGame.virtualWidth * 0.08f,
                        LudoGame.virtualWidth * 0.10f, 1.f, true, Touchable.disabled, null, game);

                ActorFactory.addLabelContainer(setupDialog, "Select Color".toUpperCase(), LudoGame.fontMedium,
                        Color.WHITE, LudoGame.virtualWidth * 0.475f, LudoGame.virtualHeight * 0.45f,
                        LudoGame.virtualWidth * 0.05f, true, Touchable.disabled, false, 1, "");

                for (byte i = 0; i < 4; i++) {
                    ActorFactory.addTintedImageFromAsset(setupDialog, LudoGame.assetDir + "rect.png",
                            LudoGame.playerColors[i], LudoGame.virtualWidth * 0.125f
                                    + (i * (LudoGame.virtualWidth * 0.2f)),
                            LudoGame.virtualHeight * 0.33f, LudoGame.virtualWidth * 0.15f, LudoGame.virtualWidth * 0.11f,
                            1, true, Touchable.enabled, game, "color" + i);

                }
                playerMarker = ActorFactory.addTintedNamedImage(setupDialog, LudoGame.assetDir + "yes.png", Color.WHITE, LudoGame.virtualWidth * 0.2f,
                        LudoGame.virtualHeight * 0.425f, LudoGame.virtualWidth * 0.08f, LudoGame.virtualWidth * 0.10f,
                        1.f, true, Touchable.disabled, null, game);
            }

            // As in the mode dialog, the listener is attached only after the slide ends, so taps
            // during the 0.5-second swing are not handled.
            setupDialog.addAction(Actions.sequence(Actions.moveTo(0, 0, 0.5f, Interpolation.swingOut), Actions.run(new Runnable() {
                @Override
                public void run() {
                    darkImage.setVisible(true);
                    setupDialog.addListener(new InputListener() {
                        @Override
                        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                            if (pointer != 0)
                                return false;

                            final Actor hitActor = setupDialog.hit(x, y, true);

                            if (hitActor == null || hitActor.getName() == null)
                                return false;

                            // Each branch that keeps the dialog open sets it back to childrenOnly
                            // once the tap has been handled.
                            setupDialog.setTouchable(Touchable.disabled);

                            if (!LudoGame.soundOn)
                                LudoGame.tapSound.play();
                            @SuppressWarnings("unchecked")
                            final Container<Label> labelContainer = (Container<Label>) hitActor.getUserObject();

                            if (labelContainer != null) {
                                labelContainer.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f, 0.1f),
                                        Actions.scaleTo(1f, 1f, 0.1f)));
                            }

                            hitActor.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f, 0.1f),
                                    Actions.scaleTo(1f, 1f, 0.1f), Actions.run(new Runnable() {

                                @Override
                                public void run() {
                                    // Close sends the dialog back down and restores the menu.
                                    // Choices already stored in LudoGame stay until the next setup
                                    // dialog resets them to -1.
                                    if ("close".equalsIgnoreCase(hitActor.getName())) {
                                        darkImage.setVisible(false);

                                        setupDialog.addAction(Actions.sequence(Actions.moveTo(0, LudoGame.virtualHeight * LudoGame.zoom, 0.5f, Interpolation.swingIn), Actions.run(new Runnable() {
                                            @Override
                                            public void run() {
                                                locked = false;
                                                if (setupDialog != null) {
                                                    setupDialog.remove();
                                                    setupDialog.clear();
                                                    setupDialog = null;
                                                }
                                                rootGroup.setTouchable(Touchable.childrenOnly);
                                            }
                                        })));
                                        return;
                                    }
                                    // setupPlayers runs before any fade, so the tables are
                                    // complete when the next screen is built. uiStage fades out
                                    // and back in over 0.5 seconds. The main stage fades out, the
                                    // screen switches, and the stage then fades back in so the
                                    // next screen starts opaque on the same stage.
                                    if ("play".equalsIgnoreCase(hitActor.getName())) {
                                        setupPlayers();
                                        LudoGame.uiStage.addAction(Actions.sequence(Actions.fadeOut(0.25f), Actions.fadeIn(0.25f)));
                                        stage.addAction(Actions.sequence(Actions.fadeOut(0.25f), Actions.run(new Runnable() {
                                            public void run() {

                                                // gameType 0 picks LudoScreen and any other value
                                                // picks LudoScreen2.
                                                if (LudoGame.gameType == 0)
                                                    LudoGame.instance.setScreen(new LudoScreen(stage, game));
                                                else {
                                                    LudoGame.instance.setScreen(new LudoScreen2(stage, game));
                                                }
                                            }
                                        }), Actions.fadeIn(0.25f)));
                                        return;
                                    }
                                    // Mode 0 keeps humanPlayers at 1, so playerCount is the bot
                                    // count plus one; robot1, for example, gives 3.
                                    if (mode == 0) {
                                        LudoGame.humanPlayers = 1;
                                        if (hitActor.getName().startsWith("robot")) {
                                            if ("robot0".equalsIgnoreCase(hitActor.getName()))
                                                LudoGame.botCount = 1;
                                            else if ("robot1".equalsIgnoreCase(hitActor.getName()))
                                                LudoGame.botCount = 2;
                                            else if ("robot2".equalsIgnoreCase(hitActor.getName()))
                                                LudoGame.botCount = 3;
                                            // The marker sits 0.025 virtualWidth left of the
                                            // tapped button, at the same y.
                                            if (colorMarker != null)
                                                colorMarker.setPosition(hitActor.getX() - LudoGame.virtualWidth * 0.025f, hitActor.getY());
                                            setupDialog.setTouchable(Touchable.childrenOnly);
                                        } else if (hitActor.getName().startsWith("color")) {
                                            if (playerMarker != null)
                                                playerMarker.setPosition(hitActor.getX() - LudoGame.virtualWidth * 0.025f, hitActor.getY());
                                            if ("color0".equals(hitActor.getName()))
                                                LudoGame.selectedIndex = 0;
                                            else if ("color1".equals(hitActor.getName()))
                                                LudoGame.selectedIndex = 1;
                                            else if ("color2".equals(hitActor.getName()))
                                                LudoGame.selectedIndex = 2;
                                            else if ("color3".equals(hitActor.getName()))
                                                LudoGame.selectedIndex = 3;
                                            setupDialog.setTouchable(Touchable.childrenOnly);
                                        }
                                        // Recomputed after every tap. While botCount is still -1
                                        // the sum is 0, so the test below fails.
                                        LudoGame.playerCount = LudoGame.humanPlayers + LudoGame.botCount;
                                        // Once shown, Start is not hidden again by a later tap in
                                        // this dialog.
                                        if (LudoGame.humanPlayers > 0 && LudoGame.botCount >= 0 && LudoGame.selectedIndex >= 0 && startButton != null && LudoGame.playerCount >= 2) {
                                            startButton.setVisible(true);
                                            @SuppressWarnings("unchecked")
                                            final Container<Label> labelContainerX = (Container<Label>) startButton.getUserObject();
                                            if (labelContainerX != null)
                                                labelContainerX.setVisible(true);
                                        }
                                    } else if (mode == 1) {
                                        // botCount is held at 0, so playerCount equals the chosen
                                        // 2, 3 or 4 humans.
                                        LudoGame.botCount = 0;

                                        if (hitActor.getName().startsWith("user")) {
                                            if ("user0".equalsIgnoreCase(hitActor.getName()))
                                                LudoGame.humanPlayers = 2;
                                            else if ("user1".equalsIgnoreCase(hitActor.getName()))
                                                LudoGame.humanPlayers = 3;
                                            else if ("user2".equalsIgnoreCase(hitActor.getName()))
                                                LudoGame.humanPlayers = 4;
                                            if (colorMarker != null)
                                                colorMarker.setPosition(hitActor.getX() - LudoGame.virtualWidth * 0.025f, hitActor.getY());
                                            setupDialog.setTouchable(Touchable.childrenOnly);
                                        } else if (hitActor.getName().startsWith("color")) {
                                            if (playerMarker != null)
                                                playerMarker.setPosition(hitActor.getX() - LudoGame.virtualWidth * 0.025f, hitActor.getY());
                                            if ("color0".equals(hitActor.getName()))
                                                LudoGame.selectedIndex = 0;
                                            else if ("color1".equals(hitActor.getName()))
                                                LudoGame.selectedIndex = 1;
                                            else if ("color2".equals(hitActor.getName()))
                                                LudoGame.selectedIndex = 2;
                                            else if ("color3".equals(hitActor.getName()))
                                                LudoGame.selectedIndex = 3;
                                            setupDialog.setTouchable(Touchable.childrenOnly);
                                        }
                                        LudoGame.playerCount = LudoGame.humanPlayers + LudoGame.botCount;
                                        if (LudoGame.humanPlayers > 0 && LudoGame.botCount >= 0
                                                && LudoGame.selectedIndex >= 0 && startButton != null && LudoGame.playerCount >= 2) {
                                            startButton.setVisible(true);

                                            @SuppressWarnings("unchecked")
                                            final Container<Label> labelContainerX = (Container<Label>) startButton.getUserObject();
                                            if (labelContainerX != null)
                                                labelContainerX.setVisible(true);
                                        }
                                    } else if (mode == 2) {
                                        // Mode 2: colour taps set selectedIndex, and the final
                                        // else treats any colour name other than color0 to color2
                                        // as 3.
                                        if (hitActor.getName().startsWith("color")) {
                                            if (humanColorMarker != null)
                                                humanColorMarker.setPosition(hitActor.getX() - LudoGame.virtualWidth * 0.025f, hitActor.getY());
                                            if ("color0".equals(hitActor.getName()))
                                                LudoGame.selectedIndex = 0;
                                            else if ("color1".equals(hitActor.getName()))
                                                LudoGame.selectedIndex = 1;
                                            else if ("color2".equals(hitActor.getName()))
                                                LudoGame.selectedIndex = 2;
                                            else
                                                LudoGame.selectedIndex = 3;
                                            setupDialog.setTouchable(Touchable.childrenOnly);
                                        } else if (hitActor.getName().startsWith("ply")) {
                                            if (playerMarker != null)
                                                playerMarker.setPosition(hitActor.getX() - LudoGame.virtualWidth * 0.025f, hitActor.getY());
                                            // One human needs at least one bot, so an unset or
                                            // zero bot count becomes 1 with the marker on bot box
                                            // 1.
                                            if ("ply0".equals(hitActor.getName())) {
                                                LudoGame.humanPlayers = 1;
                                                if (LudoGame.botCount < 1) {
                                                    if (colorMarker != null)
                                                        colorMarker.setPosition(botBoxes[1].getX() - LudoGame.virtualWidth * 0.025f, botBoxes[1].getY());
                                                    LudoGame.botCount = 1;
                                                }
                                            } else if ("ply1".equalsIgnoreCase(hitActor.getName())) {
                                                // Two humans allow up to 2 bots, and 3 bots are cut
                                                // to 0. A bot count still at -1 is left alone, so
                                                // Start waits for a bot tap.
                                                LudoGame.humanPlayers = 2;
                                                if (LudoGame.botCount > 2) {
                                                    if (colorMarker != null)
                                                        colorMarker.setPosition(botBoxes[0].getX() - LudoGame.virtualWidth * 0.025f, botBoxes[0].getY());
                                                    LudoGame.botCount = 0;
                                                }
                                            } else if ("ply2".equalsIgnoreCase(hitActor.getName())) {
                                                LudoGame.humanPlayers = 3;
                                                if (LudoGame.botCount > 1) {
                                                    if (colorMarker != null)
                                                        colorMarker.setPosition(botBoxes[0].getX() - LudoGame.virtualWidth * 0.025f, botBoxes[0].getY());
                                                    LudoGame.botCount = 0;
                                                }
                                            } else if ("ply3".equalsIgnoreCase(hitActor.getName())) {
                                                // Four humans fill all seats, so bots always go to
                                                // 0.
                                                LudoGame.humanPlayers = 4;
                                                if (colorMarker != null)
                                                    colorMarker.setPosition(botBoxes[0].getX() - LudoGame.virtualWidth * 0.025f, botBoxes[0].getY());
                                                LudoGame.botCount = 0;
                                            }
                                            setupDialog.setTouchable(Touchable.childrenOnly);
                                        } else if (hitActor.getName().startsWith("bot")) {
                                            if (colorMarker != null)
                                                colorMarker.setPosition(hitActor.getX() - LudoGame.virtualWidth * 0.025f, hitActor.getY());
                                            // Zero bots need at least two humans, so an unset or
                                            // single human count becomes 2 with the marker on user
                                            // box 1.
                                            if ("bot0".equalsIgnoreCase(hitActor.getName())) {
                                                LudoGame.botCount = 0;
                                                if (userBoxes != null && LudoGame.humanPlayers < 2) {
                                                    LudoGame.humanPlayers = 2;
                                                    if (playerMarker != null)
                                                        playerMarker.setPosition(userBoxes[1].getX() - LudoGame.virtualWidth * 0.025f, userBoxes[1].getY());
                                                }
                                            } else if ("bot1".equalsIgnoreCase(hitActor.getName())) {
                                                // One bot allows up to 3 humans, so 4 humans are cut
                                                // to 3.
                                                LudoGame.botCount = 1;
                                                if (userBoxes != null && LudoGame.humanPlayers > 3) {
                                                    LudoGame.humanPlayers = 3;
                                                    if (playerMarker != null)
                                                        playerMarker.setPosition(userBoxes[2].getX() - LudoGame.virtualWidth * 0.025f, userBoxes[2].getY());
                                                }
                                            } else if ("bot2".equalsIgnoreCase(hitActor.getName())) {
                                                // Two bots allow up to 2 humans, so 3 or 4 are cut
                                                // to 2.
                                                LudoGame.botCount = 2;
                                                if (userBoxes != null && LudoGame.humanPlayers > 2) {
                                                    LudoGame.humanPlayers = 2;
                                                    if (playerMarker != null)
                                                        playerMarker.setPosition(userBoxes[1].getX() - LudoGame.virtualWidth * 0.025f, userBoxes[1].getY());
                                                }
                                            } else if ("bot3".equalsIgnoreCase(hitActor.getName())) {
                                                // Three bots leave room for one human only.
                                                LudoGame.botCount = 3;
                                                if (userBoxes != null && LudoGame.humanPlayers > 1) {
                                                    LudoGame.humanPlayers = 1;
                                                    if (playerMarker != null)
                                                        playerMarker.setPosition(userBoxes[0].getX() - LudoGame.virtualWidth * 0.025f, userBoxes[0].getY());
                                                }
                                            }
                                            setupDialog.setTouchable(Touchable.childrenOnly);
                                        }
                                        // Given the adjustments above, any pair reached here sums
                                        // to between 2 and 4 once both columns have a choice.
                                        LudoGame.playerCount = LudoGame.humanPlayers + LudoGame.botCount;
                                        if (LudoGame.humanPlayers > 0 && LudoGame.botCount >= 0
                                                && LudoGame.selectedIndex >= 0 && startButton != null && LudoGame.playerCount >= 2) {
                                            startButton.setVisible(true);

                                            @SuppressWarnings("unchecked")
                                            final Container<Label> labelContainerX = (Container<Label>) startButton.getUserObject();
                                            if (labelContainerX != null)
                                                labelContainerX.setVisible(true);
                                        }
                                    }
                                }
                            })));
                            return false;
                        }
                    });
                }
            })));
        }
    }

    /**
     * Builds a static table of game counts with a Ludo column and a snakes-and-ladders column. It
     * appears at once, with no slide, and closes by shrinking away.
     */
    public void showStatsDialog() {

        if (statsDialog == null) {
            // Like the other dialogs it sets locked, but the menu's root is already disabled by
            // the tap that opened it.
            locked = true;
            statsDialog = new Group();
            stage.addActor(statsDialog);

            // Unlike the other dialogs, the dim layer is visible from the start.
            ActorFactory.addNamedImage(statsDialog, LudoGame.assetDir + "dark.png", -LudoGame.virtualWidth * LudoGame.zoom,
                    -LudoGame.virtualHeight * LudoGame.zoom, LudoGame.virtualWidth * (LudoGame.zoom * 2.f),
                    LudoGame.virtualHeight * (LudoGame.zoom * 2.f), 1.f, true, Touchable.enabled, null, game);

            ActorFactory.addTintedNamedImage(statsDialog, LudoGame.assetDir + "ludobg.jpg", Color.WHITE,
                    LudoGame.virtualWidth * 0.02f, LudoGame.virtualHeight * 0.25f, LudoGame.virtualWidth * 0.96f,
                    LudoGame.virtualWidth * 0.95f, 1.f, true, Touchable.disabled, null, game);

            ActorFactory.addTintedNamedImage(statsDialog, LudoGame.assetDir + "close.png", Color.WHITE,
                    LudoGame.virtualWidth * 0.86f, LudoGame.virtualHeight * 0.76f, LudoGame.virtualWidth * 0.125f,
                    LudoGame.virtualWidth * 0.125f, 1, true, Touchable.enabled, "close", game);

            // Column headers sit at 0.475 and 0.775 virtualWidth, and each value row uses the same
            // x. Rows step down 0.06 virtualHeight from 0.64 to 0.46, and their captions sit 0.01
            // lower.
            ActorFactory.addSquareLabel(statsDialog, "LUDO", LudoGame.fontMedium, Color.WHITE,
                    LudoGame.virtualWidth * 0.475f, LudoGame.virtualHeight * 0.72f, LudoGame.virtualWidth * 0.05f, 1,
                    true, Touchable.disabled);

            ActorFactory.addSquareLabel(statsDialog, "SNAKES &", LudoGame.fontMedium, Color.WHITE,
                    LudoGame.virtualWidth * 0.775f, LudoGame.virtualHeight * 0.74f, LudoGame.virtualWidth * 0.05f, 1,
                    true, Touchable.disabled);

            ActorFactory.addSquareLabel(statsDialog, "LADDER", LudoGame.fontMedium, Color.WHITE,
                    LudoGame.virtualWidth * 0.775f, LudoGame.virtualHeight * 0.70f, LudoGame.virtualWidth * 0.05f, 1,
                    true, Touchable.disabled);

            ActorFactory.addSquareLabel(statsDialog, "Total Game".toUpperCase(), LudoGame.fontTiny, Color.WHITE,
                    LudoGame.virtualWidth * 0.15f, LudoGame.virtualHeight * 0.63f, LudoGame.virtualWidth * 0.05f, 1, true,
                    Touchable.disabled);

            // Values are read once, when the dialog is built, so they show the counts as they were
            // at opening. Reopening the dialog rebuilds them.
            ActorFactory.addSquareLabel(statsDialog, "" + LudoGame.ludoTotal, LudoGame.fontMedium, Color.WHITE,
                    LudoGame.virtualWidth * 0.475f, LudoGame.virtualHeight * 0.64f, LudoGame.virtualWidth * 0.05f, 1,
                    true, Touchable.disabled);

            ActorFactory.addSquareLabel(statsDialog, "" + LudoGame.snakeTotal, LudoGame.fontMedium, Color.WHITE,
                    LudoGame.virtualWidth * 0.775f, LudoGame.virtualHeight * 0.64f, LudoGame.virtualWidth * 0.05f, 1,
                    true, Touchable.disabled);

            ActorFactory.addSquareLabel(statsDialog, "You Win".toUpperCase(), LudoGame.fontTiny, Color.WHITE,
                    LudoGame.virtualWidth * 0.15f, LudoGame.virtualHeight * 0.57f, LudoGame.virtualWidth * 0.05f, 1, true,
                    Touchable.disabled);

            ActorFactory.addSquareLabel(statsDialog, "" + LudoGame.ludoYouScore, LudoGame.fontMedium, Color.WHITE,
                    LudoGame.virtualWidth * 0.475f, LudoGame.virtualHeight * 0.58f, LudoGame.virtualWidth * 0.05f, 1,
                    true, Touchable.disabled);

            ActorFactory.addSquareLabel(statsDialog, "" + LudoGame.snakeYouScore, LudoGame.fontMedium, Color.WHITE,
                    LudoGame.virtualWidth * 0.775f, LudoGame.virtualHeight * 0.58f, LudoGame.virtualWidth * 0.05f, 1,
                    true, Touchable.disabled);

            ActorFactory.addSquareLabel(statsDialog, "Cpu Win".toUpperCase(), LudoGame.fontTiny, Color.WHITE,
                    LudoGame.virtualWidth * 0.15f, LudoGame.virtualHeight * 0.51f, LudoGame.virtualWidth * 0.05f, 1, true,
                    Touchable.disabled);

            ActorFactory.addSquareLabel(statsDialog, "" + LudoGame.ludoCpuScore, LudoGame.fontMedium, Color.WHITE,
                    LudoGame.virtualWidth * 0.475f, LudoGame.virtualHeight * 0.52f, LudoGame.virtualWidth * 0.05f, 1,
                    true, Touchable.disabled);

            ActorFactory.addSquareLabel(statsDialog, "" + LudoGame.snakeCpuScore, LudoGame.fontMedium, Color.WHITE,
                    LudoGame.virtualWidth * 0.775f, LudoGame.virtualHeight * 0.52f, LudoGame.virtualWidth * 0.05f, 1,
                    true, Touchable.disabled);

            ActorFactory.addSquareLabel(statsDialog, "Player Win".toUpperCase(), LudoGame.fontTiny, Color.WHITE,
                    LudoGame.virtualWidth * 0.15f, LudoGame.virtualHeight * 0.45f, LudoGame.virtualWidth * 0.05f, 1, true,
                    Touchable.disabled);

            ActorFactory.addSquareLabel(statsDialog, "" + LudoGame.ludoUserScore, LudoGame.fontMedium, Color.WHITE,
                    LudoGame.virtualWidth * 0.475f, LudoGame.virtualHeight * 0.46f, LudoGame.virtualWidth * 0.05f, 1,
                    true, Touchable.disabled);

            ActorFactory.addSquareLabel(statsDialog, "" + LudoGame.snakeUserScore, LudoGame.fontMedium, Color.WHITE,
                    LudoGame.virtualWidth * 0.775f, LudoGame.virtualHeight * 0.46f, LudoGame.virtualWidth * 0.05f, 1,
                    true, Touchable.disabled);

            statsDialog.addListener(new InputListener() {

                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    if (pointer != 0)
                        return false;

                    final Actor hitActor = statsDialog.hit(x, y, true);

                    if (hitActor == null || hitActor.getName() == null)
                        return false;

                    // close is the only named actor here, so every tap that gets this far ends by
                    // removing the dialog, and touch is never turned back on.
                    statsDialog.setTouchable(Touchable.disabled);
                    if (!LudoGame.soundOn)
                        LudoGame.tapSound.play();
                    @SuppressWarnings("unchecked")
                    final Container<Label> labelContainer = (Container<Label>) hitActor.getUserObject();

                    if (labelContainer != null) {
                        labelContainer.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f, 0.1f),
                                Actions.scaleTo(1f, 1f, 0.1f)));
                    }

                    hitActor.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f, 0.1f),
                            Actions.scaleTo(1f, 1f, 0.1f), Actions.run(new Runnable() {

                                @Override
                                public void run() {
                                    // Shrinks to nothing in 0.025 seconds, then frees the dialog
                                    // and hands input back to the menu.
                                    if ("close".equalsIgnoreCase(hitActor.getName()))
                                        statsDialog.addAction(Actions.sequence(Actions.scaleTo(0, 0, 0.025f),
                                                Actions.run(new Runnable() {
                                                    public void run() {
                                                        locked = false;
                                                        if (statsDialog != null) {
                                                            statsDialog.clear();
                                                            statsDialog.remove();
                                                            statsDialog = null;
                                                        }
                                                        rootGroup.setTouchable(Touchable.childrenOnly);
                                                    }
                                                })));

                                }
                            })));

                    return false;
                }
            });
        }
    }

    @Override
    public void resume() {
        // Only the flag changes. render reads it on every frame to decide whether actions and
        // loading advance.
        paused = false;
    }

    @Override
    public void pause() {
        paused = true;
    }

    @Override
    public void show() {
        // Called on the platform listener only when one is set.
        if (LudoGame.instance.listener != null)
            LudoGame.instance.listener.setAudioEnabled(false, true);

        // The backdrop fills the virtual size on uiStage, and the menu controls go on rootGroup
        // above it.
        ActorFactory.addScaledImage(backgroundGroup, LudoGame.assetDir + "ludobg.jpg", 0, 0,
                LudoGame.virtualWidth, LudoGame.virtualHeight, 1, 1, true, Touchable.disabled, game);

        ActorFactory.addScaledImage(rootGroup, LudoGame.assetDir + "gname.png",
                LudoGame.virtualWidth * 0.15f, LudoGame.virtualHeight * 0.80f, LudoGame.virtualWidth * 0.7f,
                LudoGame.virtualWidth * 0.175f, 1, 1, true, Touchable.disabled, game);

        // Menu buttons are named rate, son or soff, exit, ludo, snake and stats, and the rootGroup
        // listener below dispatches on these names.
        final Image actor = ActorFactory.addTintedImageFromAsset(rootGroup, LudoGame.assetDir + "btn.png", Color.WHITE,
                LudoGame.virtualWidth * 0.02f, LudoGame.virtualHeight * 0.20f, LudoGame.virtualWidth * 0.20f,
                LudoGame.virtualWidth * 0.10f, 1, true, Touchable.enabled, game, "rate");
        actor.setUserObject(ActorFactory.addLabelContainer(rootGroup, "Rate".toUpperCase(), LudoGame.fontSmall,
                Color.WHITE, actor.getX() + actor.getWidth() * 0.365f, actor.getY() + actor.getHeight() * 0.510f,
                LudoGame.virtualWidth * 0.05f, actor.isVisible(), Touchable.disabled, false, 1, ""));

        // a set soundOn flag means the sound is muted
        final Image actor1 = ActorFactory.addTintedImageFromAsset(rootGroup, LudoGame.assetDir + "btn.png", Color.WHITE,
                LudoGame.virtualWidth * 0.4f, LudoGame.virtualHeight * 0.20f, LudoGame.virtualWidth * 0.20f,
                LudoGame.virtualWidth * 0.10f, 1, true, Touchable.enabled, game,
                (LudoGame.soundOn ? "soff" : "son"));
        // The sound button's name records its state: soff while muted and son while sound plays.
        // Each tap swaps the name along with the flag.
        actor1.setUserObject(ActorFactory.addLabelContainer(rootGroup, "sound".toUpperCase(), LudoGame.fontSmall,
                Color.WHITE, actor1.getX() + actor1.getWidth() * 0.375f, actor1.getY() + actor1.getHeight() * 0.510f,
                LudoGame.virtualWidth * 0.05f, actor1.isVisible(), Touchable.disabled, false, 1, ""));

        // When muted, the button and its caption start dark grey, the same tint a tap would set.
        if (LudoGame.soundOn) {
            actor1.setColor(Color.DARK_GRAY);
            @SuppressWarnings("unchecked")
            Container<Label> labelContainer = (Container<Label>) actor1.getUserObject();
            ((Label) labelContainer.getActor()).setColor(Color.DARK_GRAY);
        }

        final Image actor2 = ActorFactory.addTintedImageFromAsset(rootGroup, LudoGame.assetDir + "btn.png", Color.WHITE,
                LudoGame.virtualWidth * 0.78f, LudoGame.virtualHeight * 0.20f, LudoGame.virtualWidth * 0.20f,
                LudoGame.virtualWidth * 0.10f, 1, true, Touchable.enabled, game, "exit");
        actor2.setUserObject(ActorFactory.addLabelContainer(rootGroup, "Exit".toUpperCase(), LudoGame.fontSmall,
                Color.WHITE, actor2.getX() + actor2.getWidth() * 0.365f, actor2.getY() + actor2.getHeight() * 0.510f,
                LudoGame.virtualWidth * 0.05f, actor2.isVisible(), Touchable.disabled, false, 1, ""));

        // The two game tiles are unnamed by caption. Their names ludo and snake set gameType
        // before the mode dialog opens.
        ActorFactory.addTintedImageFromAsset(rootGroup, LudoGame.assetDir + "game0.png", Color.WHITE,
                LudoGame.virtualWidth * 0.35f, LudoGame.virtualHeight * 0.525f, LudoGame.virtualWidth * 0.3f,
                LudoGame.virtualWidth * 0.3f, 1, true, Touchable.enabled, game, "ludo");

        ActorFactory.addTintedImageFromAsset(rootGroup, LudoGame.assetDir + "game1.png", Color.WHITE,
                LudoGame.virtualWidth * 0.35f, LudoGame.virtualHeight * 0.30f, LudoGame.virtualWidth * 0.3f,
                LudoGame.virtualWidth * 0.3f, 1, true, Touchable.enabled, game, "snake");

        final Image actor3 = ActorFactory.addTintedImageFromAsset(rootGroup, LudoGame.assetDir + "btn.png", Color.WHITE,
                LudoGame.virtualWidth * 0.02f, LudoGame.virtualHeight * 0.46f, LudoGame.virtualWidth * 0.14f,
                LudoGame.virtualWidth * 0.08f, 1, true, Touchable.enabled, game, "stats");
        actor3.setUserObject(ActorFactory.addLabelContainer(rootGroup, "Stats".toUpperCase(), LudoGame.fontTiny,
                Color.WHITE, actor3.getX() + actor3.getWidth() * 0.31f, actor3.getY() + actor3.getHeight() * 0.510f,
                LudoGame.virtualWidth * 0.05f, actor3.isVisible(), Touchable.disabled, false, 1, ""));

        // Menu taps are not blocked while the press animation runs. locked and the disabled root
        // are set only when it ends.
        rootGroup.addListener(new InputListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer != 0)
                    return false;

                // Disabled captions are skipped, so a tap on the word lands on its button, and
                // unnamed images such as the title are ignored.
                final Actor hitActor = rootGroup.hit(x, y, true);

                if (hitActor == null || hitActor.getName() == null)
                    return false;

                if (!LudoGame.soundOn)
                    LudoGame.tapSound.play();

                @SuppressWarnings("unchecked")
                final Container<Label> labelContainer = (Container<Label>) hitActor.getUserObject();
                if (labelContainer != null) {
                    labelContainer.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f, 0.1f),
                            Actions.scaleTo(1f, 1f, 0.1f)));
                }

                hitActor.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f, 0.1f), Actions.scaleTo(1f, 1f, 0.1f),
                        Actions.run(new Runnable() {

                            @Override
                            public void run() {
                                // Set first for every named button. Sound and rate undo it at
                                // once, while the dialog buttons keep it until that dialog's close
                                // action restores childrenOnly.
                                locked = true;
                                rootGroup.setTouchable(Touchable.disabled);
                                // soff means muted, so tapping it clears soundOn, renames the
                                // button to son and tints it white. son does the reverse.
                                if ("soff".equalsIgnoreCase(hitActor.getName())) {
                                    hitActor.setName("son");
                                    LudoGame.soundOn = false;
                                    hitActor.setColor(Color.WHITE);
                                    ((Label) labelContainer.getActor()).setColor(Color.WHITE);
                                    rootGroup.setTouchable(Touchable.enabled);
                                    locked = false;
                                } else if ("son".equalsIgnoreCase(hitActor.getName())) {
                                    hitActor.setName("soff");
                                    LudoGame.soundOn = true;
                                    hitActor.setColor(Color.DARK_GRAY);
                                    ((Label) labelContainer.getActor()).setColor(Color.DARK_GRAY);
                                    rootGroup.setTouchable(Touchable.enabled);
                                    locked = false;
                                } else if ("rate".equalsIgnoreCase(hitActor.getName())) {
                                    if (LudoGame.instance.listener != null)
                                        Gdx.net.openURI(LudoGame.instance.listener.getName());
                                    rootGroup.setTouchable(Touchable.enabled);
                                    locked = false;
                                } else if ("stats".equalsIgnoreCase(hitActor.getName())) {
                                    // Dialogs open from the end of the press animation, so the
                                    // button finishes scaling back before the dialog covers it.
                                    showStatsDialog();
                                } else if ("exit".equalsIgnoreCase(hitActor.getName())) {
                                    showExitDialog();
                                } else if ("ludo".equalsIgnoreCase(hitActor.getName())) {
                                    // gameType 0 is Ludo and 1 is snake. The setup title and the
                                    // Start step both read it.
                                    LudoGame.gameType = 0;
                                    showModeDialog();
                                } else if ("snake".equalsIgnoreCase(hitActor.getName())) {
                                    LudoGame.gameType = 1;
                                    showModeDialog();
                                }
                            }
                        })));
                return false;
            }
        });

        // This screen handles keys first. keyDown returns false, so the stage still receives every
        // key.
        Gdx.input.setInputProcessor(new InputMultiplexer(this, stage));
        // catch the back key (key code 4)
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
    }

    @Override
    public void resize(int width, int height) {
        // Viewport.update with no centring flag leaves the camera alone, and then the camera is
        // moved to a fixed point. The view therefore stays on the same world position whatever the
        // window size.
        stage.getViewport().update(width, height);
        stage.getCamera().position.x = 360.0f;
        stage.getCamera().position.y = 640.0f;
        stage.getCamera().update();
    }

    @Override
    public void dispose() {
        // Clears and removes every group this screen created and nulls its field. The shared stage
        // and asset manager are not disposed here, since the next screen receives them.
        if (rootGroup != null) {
            rootGroup.clear();
            rootGroup.remove();
            rootGroup = null;
        }
        if (exitDialog != null) {
            exitDialog.clear();
            exitDialog.remove();
            exitDialog = null;
        }

        if (modeDialog != null) {
            modeDialog.clear();
            modeDialog.remove();
            modeDialog = null;
        }

        // backgroundGroup lives on uiStage, so removing it also takes the backdrop off that stage.
        if (backgroundGroup != null) {
            backgroundGroup.clear();
            backgroundGroup.remove();
            backgroundGroup = null;
        }
        if (setupDialog != null) {
            setupDialog.clear();
            setupDialog.remove();
            setupDialog = null;
        }
        if (statsDialog != null) {
            statsDialog.clear();
            statsDialog.remove();
            statsDialog = null;
        }
    }

    @Override
    public void render(float delta) {
        // Clears to opaque black before either stage draws.
        Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // While paused, neither stage advances its actions, so slides, fades and press animations
        // hold still, and the asset manager loads nothing further.
        if (!paused) {
            LudoGame.uiStage.act();
            stage.act();
            // AssetManager.update advances queued asset loading by one step per frame.
            game.update();
        }

        LudoGame.uiStage.draw();
        stage.draw();
    }

    @Override
    public void hide() {
        // locked is cleared so a later keyDown is not blocked by a dialog that dispose is about to
        // remove.
        locked = false;
        dispose();
    }

    @Override
    public boolean keyDown(int keycode) {
        // 4 is the back key, 111 is escape
        if ((keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) && !locked) {
            // locked is set before the call so repeated back presses are ignored until the exit
            // dialog closes, and showExitDialog sets it as well. Returning false lets the stage
            // see the key too.
            locked = true;
            showExitDialog();
        }
        return false;
    }

}
