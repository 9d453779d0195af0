/*
 * One playing piece of a ParentToken, drawn as an Image that starts at its home point with touches
 * disabled. A touch by the first pointer disables touches on the whole token group and hands this
 * piece and LudoGame.diceValue to MoveHelper.movePiece. A rotating marker kept just beneath the
 * piece in draw order can be shown and hidden.
 */
package app.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.state.LudoGame;
import com.badlogic.gdx.graphics.Texture;
import ludo.LudoScreen;
import ludo.MoveHelper;

public class ChildToken extends Image {
  public int row;
  public int column;
  public int pathIndex;
  public ParentToken parent;
  public int childIndex;
  public boolean onBoard, finished;
  public float homeX, homeY;
  /**
   * These store the home coordinates and size, not the rotation origin, which setOrigin sets to
   * the centre.
   */
  public float originX, originY;
  public float width, height;
  public float scale;
  public Group parentGroup;
  public Image marker;

  @Override
  public void act(float delta) {
    super.act(delta);
  }

  public void initListener() {
    this.addListener(new InputListener() {
      @Override
      public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        if (pointer == 0) {
          System.out.println(" touch on child object  " + ChildToken.this);
          parentGroup.setTouchable(Touchable.disabled);
          MoveHelper.movePiece(ChildToken.this, LudoGame.diceValue);

        }
        // Returning false leaves the touch unclaimed, so this listener gets no touchUp or drag for
        // it.
        return false;
      }
    });
  }

  public ChildToken(Group parentGroup, Texture t, ParentToken parent, int i,
      float x, float y, float w, float h, boolean v) {
    super(t);
    this.childIndex = i;
    this.homeX = x;
    this.homeY = y;
    originX = x;
    originY = y;
    width = w;
    height = h;
    this.parentGroup = parentGroup;
    this.parent = parent;

    setSize(width, height);
    setPosition(homeX, homeY);
    setX(homeX);
    setY(homeY);
    setOrigin(getWidth() / 2F, getHeight() / 2F);
    setVisible(true);
    setTouchable(Touchable.disabled);

    row = -1;
    column = -1;
    pathIndex = -1;
    scale = 1;
    parentGroup.addActor(this);
    initListener();
    marker = ActorFactory.addImage(parentGroup, LudoScreen.current.rotateRegion, x, y, w, w, 1f, false, Touchable.disabled);
    marker.remove();
    // addImage has already attached the marker, so it is removed and reinserted just before this
    // piece to draw underneath it.
    parentGroup.addActorBefore(this, marker);

  }

  public void showMarker() {
    marker.remove();
    parentGroup.addActorBefore(this, marker);
    // The marker sits 20% of its width below the piece, 10 units for width 50, and turns once
    // every 2 seconds about its centre. Each call adds another forever action, and hideMarker
    // clears them all.
    marker.setPosition(getX(), getY() - marker.getWidth()*0.2f);
    marker.setVisible(true);
    marker.addAction(Actions.forever(Actions.sequence(Actions.rotateBy(360f, 2))));

  }

  public void hideMarker() {
    marker.clearActions();
    marker.setVisible(false);
  }


  @Override
  public String toString() {
    // Row and column are joined without a separator, so row 1, column 12 prints as pos 112.
    return "child " + childIndex + " pos " + row + column + " path " + pathIndex;
  }
}
