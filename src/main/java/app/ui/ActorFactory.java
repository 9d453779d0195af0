/*
 * Static helpers that fetch textures from an AssetManager, or from the game's shared resources,
 * switch them to linear filtering, and wrap them in scene2d actors. Each add method builds an
 * Image, Label or label Container. It sets position, size and a centred origin, plus whichever of
 * scale, visibility, touchability, tint and name it takes, then attaches the actor to the given
 * parent Group and returns it. Textures must already be loaded in the AssetManager, since its get
 * call throws for assets that are not loaded. Filtering is set on the shared Texture itself, so it
 * affects every actor that draws that texture.
 */
package app.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import app.state.LudoGame;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;

public class ActorFactory {

  /**
   * Wraps the loaded texture in a Sprite covering the whole texture; the sprite is new on each
   * call but the texture is shared.
   */
  public static Sprite loadTextureRegion(String s, AssetManager g) {
    Texture t = g.get(s, Texture.class);
    t.setFilter(TextureFilter.Linear, TextureFilter.Linear);
    return new Sprite(t);
  }

  /**
   * Same as loadTextureRegion, then flips the sprite's region: u mirrors it horizontally and v
   * vertically, so true, false gives a left-right mirror.
   */
  public static Sprite loadTextureRegionWrapped(String s, AssetManager g, boolean u, boolean v) {
    Texture t = g.get(s, Texture.class);
    t.setFilter(TextureFilter.Linear, TextureFilter.Linear);
    Sprite r = new Sprite(t);
    r.flip(u, v);
    return r;
  }

  /**
   * Reads from LudoGame.instance.resources instead of a passed AssetManager, so the game instance
   * and its resources must exist before this is called.
   */
  public static Texture loadGlobalTexture(String s) {
    Texture t = LudoGame.instance.resources.get(s, Texture.class);
    t.setFilter(TextureFilter.Linear, TextureFilter.Linear);
    return t;
  }

  public static Texture loadTexture(String s, AssetManager g) {
    Texture t = g.get(s, Texture.class);
    t.setFilter(TextureFilter.Linear, TextureFilter.Linear);
    return t;
  }

  /**
   * Builds a new BitmapFont from an internal file on every call, so the caller owns it and each
   * call loads the font again. The scale applies to both axes, so 0.5 draws glyphs at half size,
   * and linear filtering keeps the scaled glyphs smooth.
   */
  public static BitmapFont loadFont(String s, float scale) {
    BitmapFont f = new BitmapFont(Gdx.files.internal(s));
    f.getData().setScale(scale, scale);
    f.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
    return f;
  }

  public static Image addImage(Group parent, Sprite region, float x, float y, float w, float h, float scale, boolean v, Touchable po) {
    Image img = new Image(region);
    img.setPosition(x, y);
    img.setSize(w, h);
    // The origin is read after setSize, so it is the centre of the w by h box. With w 100 and h 50
    // it is (50, 25), and setScale then grows or shrinks the image around that centre while the
    // position stays the unscaled lower-left corner.
    img.setOrigin(img.getWidth() / 2.0f, img.getHeight() / 2.0f);
    img.setScale(scale);
    img.setVisible(v);
    img.setTouchable(po);
    parent.addActor(img);
    return img;
  }

  /**
   * Unlike the other image helpers, scaleX and scaleY are separate, so an image can be stretched
   * on one axis only.
   */
  public static Image addScaledImage(Group parent, String path, float x, float y, float w, float h, float scaleX, float scaleY, boolean v, Touchable po,
                                     AssetManager g) {
    Texture t = loadTexture(path, g);
    Image img = new Image(t);
    img.setPosition(x, y);
    img.setSize(w, h);
    img.setOrigin(img.getWidth() / 2.0f, img.getHeight() / 2.0f);
    img.setScale(scaleX, scaleY);
    img.setVisible(v);
    img.setTouchable(po);
    parent.addActor(img);
    return img;
  }

  public static Image addNamedImage(Group parent, String path, float x, float y, float w, float h, float scale, boolean v, Touchable po,
      String n, AssetManager g) {
    Texture t = loadTexture(path, g);
    Image img = new Image(t);
    img.setPosition(x, y);
    img.setSize(w, h);
    img.setOrigin(img.getWidth() / 2.0f, img.getHeight() / 2.0f);
    img.setScale(scale, scale);
    img.setVisible(v);
    img.setTouchable(po);
    img.setName(n);
    parent.addActor(img);
    return img;
  }

  public static Image addImageFromAsset(Group parent, String path, float x, float y, float w, float h, float scale, boolean v, Touchable po,
                                        AssetManager g) {
    Texture t = loadTexture(path, g);
    Image img = new Image(t);
    img.setPosition(x, y);
    img.setSize(w, h);
    img.setOrigin(img.getWidth() / 2.0f, img.getHeight() / 2.0f);
    img.setScale(scale, scale);
    img.setVisible(v);
    img.setTouchable(po);
    parent.addActor(img);
    return img;
  }

  public static Image addNamedImageFromAsset(Group parent, String path, float x, float y, float w, float h, float scale, boolean v, Touchable po,
                                        AssetManager g, String name) {
    Texture t = loadTexture(path, g);
    Image img = new Image(t);
    img.setPosition(x, y);
    img.setSize(w, h);
    img.setOrigin(img.getWidth() / 2.0f, img.getHeight() / 2.0f);
    img.setScale(scale, scale);
    img.setVisible(v);
    img.setTouchable(po);
    img.setName(name);
    parent.addActor(img);
    return img;
  }

  public static Image addTintedNamedImage(Group parent, String path, Color c, float x, float y, float w, float h, float scale, boolean v, Touchable po,
      String n, AssetManager g) {
    Texture t = loadTexture(path, g);
    Image img = new Image(t);
    img.setPosition(x, y);
    img.setSize(w, h);
    img.setOrigin(img.getWidth() / 2.0f, img.getHeight() / 2.0f);
    img.setScale(scale, scale);
    img.setVisible(v);
    img.setTouchable(po);
    // The colour multiplies the texture's colours when drawn, so Color.WHITE leaves the image
    // unchanged.
    img.setColor(c);
    img.setName(n);
    parent.addActor(img);
    return img;
  }

  public static Image addTintedImageFromAsset(Group parent, String path, Color c, float x, float y, float w, float h, float scale, boolean v,
      Touchable po, AssetManager g, String n) {
    Texture t = loadTexture(path, g);
    Image img = new Image(t);
    img.setPosition(x, y);
    img.setSize(w, h);
    img.setOrigin(img.getWidth() / 2.0f, img.getHeight() / 2.0f);
    img.setScale(scale, scale);
    img.setVisible(v);
    img.setTouchable(po);
    img.setColor(c);
    img.setName(n);
    parent.addActor(img);
    return img;
  }

  public static Label addLabel(Group parent, String s, BitmapFont font, Color c, float x, float y, float w, float h, boolean v, Touchable po, boolean wrap,
      int align) {
    // Each label gets its own LabelStyle, so changing one label's style does not change the others
    // that share the font.
    Label label = new Label(s, new Label.LabelStyle(font, c));
    label.setPosition(x, y);
    label.setSize(w, h);
    label.setOrigin(label.getWidth() / 2.0f, label.getHeight() / 2.0f);
    label.setVisible(v);
    label.setTouchable(po);
    // Wrapping breaks lines at the width set above; align takes Align bit flags such as
    // Align.center.
    label.setWrap(wrap);
    label.setAlignment(align);
    parent.addActor(label);
    return label;
  }

  /**
   * Square label of size by size with no wrap setting, so its text stays on one line unless wrap
   * is turned on later.
   */
  public static Label addSquareLabel(Group parent, String s, BitmapFont font, Color c, float x, float y, float size, int align, boolean v,
      Touchable po) {
    Label label = new Label(s, new Label.LabelStyle(font, c));
    label.setPosition(x, y);
    label.setSize(size, size);
    label.setOrigin(label.getWidth() / 2.0f, label.getHeight() / 2.0f);
    label.setVisible(v);
    label.setTouchable(po);
    label.setAlignment(align);
    parent.addActor(label);
    return label;
  }

  public static Label addSquareWrappedLabel(Group parent, String s, BitmapFont font, Color c, float x, float y, float size, boolean v, Touchable po,
                                     boolean wrap, int align) {
    Label label = new Label(s, new Label.LabelStyle(font, c));
    label.setPosition(x, y);
    label.setSize(size, size);
    label.setOrigin(label.getWidth() / 2.0f, label.getHeight() / 2.0f);
    label.setVisible(v);
    label.setTouchable(po);
    label.setWrap(wrap);
    label.setAlignment(align);
    parent.addActor(label);
    return label;
  }

  /**
   * The label sits inside a Container of size by size, and setTransform(true) makes the container
   * apply its own scale and rotation, about its centred origin, when drawing the label. The name
   * is given to the label, not to the returned container.
   */
  public static Container<Label> addLabelContainer(Group parent, String s, BitmapFont font, Color c, float x, float y, float size, boolean v,
                                                   Touchable po, boolean wrap,
                                 int align, String name) {
    Label label = new Label(s, new Label.LabelStyle(font, c));
    Container<Label> container = new Container<>(label);
    container.setTransform(true);
    container.setPosition(x, y);
    container.setSize(size, size);
    container.setOrigin(container.getWidth() / 2.0f, container.getHeight() / 2.0f);
    container.setVisible(v);
    container.setTouchable(po);
    label.setWrap(wrap);
    label.setAlignment(align);
    label.setName(name);
    parent.addActor(container);
    return container;
  }
}
