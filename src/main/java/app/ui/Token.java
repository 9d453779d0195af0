/*
 * A standalone board piece Image that records its side flag, kind, label and starting position. On
 * construction it attaches itself to the given parent group with the requested size, scale,
 * visibility and touchability.
 */
package app.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.badlogic.gdx.graphics.Texture;

public class Token extends Image {

  @Override
  public String toString() {
    return "[ user " + player + " " + kind + "  " + cellNo + "]";
  }

  /**
   * rank and cellNo start at -1 and are not assigned here.
   */
  public byte rank = -1;
  public boolean player;
  public byte kind;
  public float startX,startY;
  public String label = "";
  public boolean finished;
  public int cellNo = -1;
  public int[] lastRolls;

  public Token(Group parent, Texture t, boolean player,
      String label, byte knd, float x, float y, float w, float h, float scale,
      boolean v, Touchable po) {
    super(t);
    this.setPosition(x, y);
    startX = x;
    startY = y;
    kind = knd;
    this.player = player;
    this.label = label;

    setSize(w, h);
    setScale(scale);
    setVisible(v);
    setTouchable(po);
    parent.addActor(this);
    // Both entries start at 0, Java's default, not at -1 as in ParentToken.
    lastRolls = new int[2];



  }
}
