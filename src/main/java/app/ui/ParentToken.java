/*
 * Groups the four ChildTokens of one side, whose type selects its route from PathTable.buildPath,
 * and places a name label beside its home area. The constructor creates the pieces and the label
 * and attaches them to their groups. rank and both lastRolls entries start at -1.
 */
package app.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

import java.util.ArrayList;

import app.state.LudoGame;
import com.badlogic.gdx.graphics.Texture;
import ludo.LudoScreen;

public class ParentToken {
  public byte type;
  public byte rank;
  public float x, y;
  public boolean active;
  public String name;
  public ChildToken[] children;
  public Container<Label> label;
  public ArrayList<Cell> path;
  public int[] lastRolls;
  public boolean finished;
  public byte tokensFinished;
  public byte tokensOnBoard;

  public ParentToken(String n, byte t, Texture parentRegion, Group group,
      float x, float y, float w, float h, Group labelGroup) {
    type = t;
    this.x = x;
    this.y = y;
    this.name = n;
    active = false;
    rank = -1;
    path = new ArrayList<>();
    lastRolls = new int[2];
    for (byte i = 0; i < lastRolls.length; i++){
      lastRolls[i] = -1;
    }
    ArrayList<Cell> paths = PathTable.buildPath(t);
    // buildPath returns its shared static list and clears it on the next call, so this copy keeps
    // each side's route separate.
    path = new ArrayList<>(paths);
    children = new ChildToken[4];
    // Pieces sit at x offsets of 0.4 and 2.6 cells and y offsets of 0.5 and 2.7 cells; with a cell
    // size of 40 that is x+16 or x+104 and y+20 or y+108.
    children[0] = new ChildToken(group, parentRegion, this, 0, x + LudoScreen.cellSize * 0.4f, y + LudoScreen.cellSize * 0.25f + LudoScreen.cellSize * 0.25f, w, h, true);
    children[1] = new ChildToken(group, parentRegion, this, 1, x + LudoScreen.cellSize * 0.4f, y + LudoScreen.cellSize * 2.45f + LudoScreen.cellSize * 0.25f, w, h, true);
    children[2] = new ChildToken(group, parentRegion, this, 2, x + LudoScreen.cellSize * 2.6f, y + LudoScreen.cellSize * 2.45f + LudoScreen.cellSize * 0.25f, w, h, true);
    children[3] = new ChildToken(group, parentRegion, this, 3, x + LudoScreen.cellSize * 2.6f, y + LudoScreen.cellSize * 0.25f + LudoScreen.cellSize * 0.25f, w, h, true);

    // Types 0 and 1 shift the label 0.4 cells right, the others 0.8. Types 0 and 3 put it 3 cells
    // below y, the others 6.5 above, so type 2 with cell size 40 gives (x+32, y+260).
    label = ActorFactory.addLabelContainer(labelGroup, n, LudoGame.fontSmall, Color.WHITE,
        x + (type < 2 ? 0.4f * LudoScreen.cellSize : 0.8f * LudoScreen.cellSize),
        y + (type == 0 || type == 3 ? (-LudoScreen.cellSize * 3f) : LudoScreen.cellSize * 6.5f), w,
        true, Touchable.disabled, false, Align.center,"");
  }


  @Override
  public String toString() {
    return "parent "+type+" "+ name;
  }
}
