/*
 * Plays a TextureRegion animation after reset(). act advances stateTime only while playing, and
 * draw renders the current frame in a draw rectangle kept apart from the actor's own position.
 * draw also clears playing once the animation has passed its last frame.
 */
package app.ui;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.Gdx;

public class AnimatedActor extends Actor {
  @Override
  public void act(float delta) {
    if (playing){
      stateTime += Gdx.graphics.getDeltaTime();
    }

  }

  public float stateTime = 0;
  public boolean playing;

  public AnimatedActor(Group parent, TextureRegion[] t, float frameDuration, int index, float x, float y, float w, float h) {
    this.frameDuration = frameDuration;
    startIndex = index;
    drawX = x;
    drawY = y;
    drawWidth = w;
    drawHeight = h;
    setPosition(x, y);
    setVisible(true);
    setSize(w, h);
    parent.addActor(this);
    animation = new Animation<>(frameDuration, t);
    animation.setPlayMode(Animation.PlayMode.LOOP);
  }
  public float frameDuration;

  @Override
  public void draw(Batch batch, float parentAlpha) {
    if (playing) {
      TextureRegion t = animation.getKeyFrame(stateTime);
      if (t != null) {
        // isAnimationFinished counts frames from stateTime whatever the LOOP mode, so with 4
        // frames of 0.1 s it turns true at 0.4 s and the frames are not shown again until reset.
        if (!animation.isAnimationFinished(stateTime)) {
          batch.draw(t, drawX, drawY, drawWidth, drawHeight);
        }
      }
    }
    // Stop playing once the animation has run through
    if (animation.isAnimationFinished(stateTime)) {
      if(playing){
        playing = false;
      }
    }
  }

  int startIndex;
  Animation<TextureRegion> animation;
  float drawX, drawY, drawWidth, drawHeight;
  /**
   * Moves only where frames are drawn; the actor's own position and bounds stay where the
   * constructor put them.
   */
  public void setDrawPosition(float x, float y) {
    drawX = x;
    drawY = y;
  }

  public void reset() {
    stateTime = 0;
    playing = true;
  }
}
