package game.resource;

import com.badlogic.gdx.utils.Disposable;

/**
 * A Disposable that also exposes elapsedMillis.
 */
public interface TimedDisposable extends Disposable {
    long elapsedMillis();

    @Override
    void dispose();
}
