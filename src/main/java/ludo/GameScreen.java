/*
 * Shows a loading screen while textures load into the shared AssetManager. show installs input,
 * loads the three textures it needs at once, builds the background, the bar frame and a
 * LoadingBar, and then queues the asset list. Each render call moves loading forward with
 * assets.update unless the screen is paused, draws uiStage and then stage, and fills the bar from
 * getProgress. When progress hits 1, a single action on stage fades out, clears the bar group,
 * switches to a MenuScreen built on the same stage and assets, and fades back in. hide finishes
 * any queued loads and then removes both groups.
 */
package ludo;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import app.state.LudoGame;
import app.ui.ActorFactory;
import ui.LoadingBar;

/**
 * Loading screen. It shows a progress bar, passes every name in assetNames to assets under
 * LudoGame.assetDir, and switches to MenuScreen once assets.getProgress() reaches 1.
 */
public class GameScreen extends InputAdapter implements Screen {

    /**
     * Paths relative to LudoGame.assetDir. Each entry is queued as a Texture, including the jpg.
     */
    public static String[] assetNames={
            "dark.png",
            "ludo.png",
            "mod1.png",
            "mod2.png",
            "close.png",
            "boxc.png",
            "yes.png",
            "light.png",
            "winner.png",
            "game0.png",
            "game1.png",
            "gname.png",
            "snake.jpg",
            "btn.png",
            "rect.png",
            "tt0.png",
            "tt1.png",
            "tt2.png",
            "tt3.png",
            "1.png",
            "2.png",
            "3.png",
            "4.png",
            "5.png",
            "6.png",
            "dice0.png",
            "dice1.png",
            "dice2.png",
            "dice3.png",
            "dice4.png",
            "dice5.png",
            "bb0.png",
            "bb1.png",
            "bb2.png",
            "bb3.png",
            "arrow.png",
            "rotate.png",
            "line.png",
            "back.png"
    };
    /**
     * Optional. render writes the whole percentage into it only when it has been set, so 0.456
     * shows as "45 % ".
     */
    public Label progressLabel;
    /**
     * Created in show, so render checks it for null.
     */
    private LoadingBar progressBar;
    /**
     * Last value read from assets.getProgress(), from 0 to 1.
     */
    float progress;
    /**
     * Set once when loading completes, so the switch to MenuScreen is queued only one time.
     */
    private boolean finished;

    /**
     * Set by pause and cleared by resume. While it is set, render skips act and assets.update.
     */
    boolean paused;


    private Stage stage;
    private AssetManager assets;
    /**
     * Holds the bar frame and bar on this screen's stage. It is cleared just before the switch and
     * removed in dispose.
     */
    private Group backgroundGroup;
    /**
     * The stage comes first, so its actors get each event before this screen's keyDown.
     */
    private InputMultiplexer inputHandler;

    /**
     * Lives on LudoGame.uiStage. render draws uiStage before stage, so its full-screen background
     * sits behind the bar.
     */
    private Group boardGroup;

    /**
     * Only builds and attaches the groups and the multiplexer. Input is installed in show.
     */
    public GameScreen(AssetManager assets, Stage stage) {
        this.stage=stage;
        this.assets=assets;
        backgroundGroup=new Group();
        stage.addActor(backgroundGroup);

        inputHandler = new InputMultiplexer();
        inputHandler.addProcessor(stage);
        inputHandler.addProcessor(this);

        boardGroup=new Group();
        LudoGame.uiStage.addActor(boardGroup);
    }
    /**
     * Queues without blocking. The files load later, in assets.update or finishLoading. For
     * example, prefix "a/" with "1.png" queues "a/1.png".
     */
    public static void loadAssetsWithPrefix(String prefix, String[] asset,AssetManager assets) {
        for (int i = 0; i < asset.length; i++) {
            assets.load(prefix + asset[i], Texture.class);
        }
    }

    @Override
    public void resume() {
        paused=false;
    }

    @Override
    public void pause() {
        paused=true;
    }

    @Override
    public void show() {
        Gdx.input.setInputProcessor(inputHandler);
        // Catches the Back key so the platform does not act on it. keyDown here returns false.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);

        assets.load(LudoGame.assetDir+"ludobg.jpg", Texture.class);
        assets.load(LudoGame.assetDir+"pout.png", Texture.class);
        assets.load(LudoGame.assetDir+"pin.png", Texture.class);
        // Blocks until the three textures are ready, because the image and bar below are built
        // from them right away.
        assets.finishLoading();
        assets.update();
        ActorFactory.addImageFromAsset(boardGroup,LudoGame.assetDir+"ludobg.jpg",0,0,LudoGame.virtualWidth,LudoGame.virtualHeight,1f,true, Touchable.disabled, assets);

        ActorFactory.addScaledImage(backgroundGroup,LudoGame.assetDir+"pin.png",LudoGame.virtualWidth*.1f,LudoGame.virtualHeight*.54f,LudoGame.virtualWidth*.8f,LudoGame.virtualWidth*.12f,1f,1,true, Touchable.disabled, assets);
        // The bar is inset inside the frame: 11% versus 10% of width for x, 78% versus 80% for
        // width, and raised by 1% of width.
        progressBar = new LoadingBar(backgroundGroup, ActorFactory.loadTexture(LudoGame.assetDir+"pout.png", assets),LudoGame.virtualWidth*.11f,LudoGame.virtualHeight*.54f+LudoGame.virtualWidth*.01f ,LudoGame.virtualWidth*.78f,LudoGame.virtualWidth*.1f);

        // Queued last, so only these files are loaded bit by bit across later render calls.
        loadAssetsWithPrefix(LudoGame.assetDir,assetNames,assets);
    }

    @Override
    public void resize(int width, int height) {
        stage.getViewport().update(width, height);
        // After the viewport update, the camera is pinned at a fixed world point, so the layout
        // does not shift when the window is resized.
        stage.getCamera().position.x=360.0F;
        stage.getCamera().position.y=640.0F;
        stage.getCamera().update();
    }

    @Override
    public void dispose() {
        // Null checks let dispose run safely more than once. clear drops the children and remove
        // detaches the group from its stage.
        if(backgroundGroup!=null){
            backgroundGroup.clear();
            backgroundGroup.remove();
        }
        if(boardGroup!=null){
            boardGroup.clear();
            boardGroup.remove();
        }
    }

    @Override
    public void render(float delta) {

        Gdx.gl.glClearColor(0f, 0f, 0f, 1);
        // clear the color buffer
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // While paused nothing acts and assets.update is not called, but both stages still draw.
        if (!paused) {
            LudoGame.uiStage.act();
            stage.act();
            assets.update();
        }


        LudoGame.uiStage.draw();
        stage.draw();

        progress = assets.getProgress();

        if (progressLabel != null)
            progressLabel.setText((int) (assets.getProgress() * 100) + " % ");
        // Fill width is progress times bar width. For example, 0.5 on a 300-wide bar fills 150.
        if (progressBar != null)
            progressBar.setFill(progress * progressBar.getWidth(), progressBar.getY());

        // Needs getProgress() to equal exactly 1. finished keeps the switch to one time, even though render keeps
        // running through the fade.
        boolean loadFinished = (assets.getProgress() == 1 && !finished);//check if loading is finished
        //one time set action when  loading of assets finished
        if (loadFinished) {
            finished = true;
            // Fade out over 0.35s, swap screens, then fade back in over 0.35s. The action belongs
            // to stage, so it keeps running after MenuScreen takes over that stage.
            stage.addAction(Actions.sequence(Actions.fadeOut(.35f), Actions.run(new Runnable() {
                @Override
                public void run() {

                    // Game.setScreen then calls hide on this screen, which disposes both groups.
                    backgroundGroup.clear();
                    //set new screen
                    LudoGame.instance.setScreen(new MenuScreen(stage, assets));

                }
            }), Actions.fadeIn(.35f)));
        }
    }

    @Override
    public void hide() {
        // If the screen is left before loading ends, this blocks until every queued asset is
        // loaded.
        assets.finishLoading();

        dispose();
    }

    @Override
    public boolean keyDown(int keycode) {
        // Returning false leaves every key unhandled here.
        return false;
    }
}
