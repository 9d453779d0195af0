/*
 * Draws a fill bar as a scene2d actor that adds itself to the given group when it is built.
 * setFill sets how much of the bar is drawn and moves it vertically. draw stretches the texture
 * over that width, at the actor's position and height.
 */
package ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * A progress bar: its texture is drawn over the filled width only, while getWidth() stays the
 * full width of the bar.
 */
public class LoadingBar extends Actor {
    private final Texture texture;
    /**
     * Starts at 0, so the bar draws nothing until setFill is called.
     */
    private float fillWidth;

    public LoadingBar(Group parent, Texture texture, float x, float y, float width, float height) {
        this.texture = texture;
        setBounds(x, y, width, height);
        parent.addActor(this);
    }

    public void setFill(float width, float y) {
        fillWidth = width;
        setY(y);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        // Multiplying by parentAlpha makes the bar fade along with its group.
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        batch.draw(texture, getX(), getY(), fillWidth, getHeight());
    }
}
