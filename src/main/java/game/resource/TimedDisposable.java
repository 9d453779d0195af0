package game.resource;

import com.badlogic.gdx.utils.Disposable;

/**
 * A Disposable that also exposes elapsedMillis. LudoGame holds its sounds as this type.
 */
public interface TimedDisposable extends Disposable {
    long elapsedMillis();

    @Override
    void dispose();
}
