/*
 * Adds no members to libGDX Disposable; implementers supply only dispose().
 */
package game.resource;

import com.badlogic.gdx.utils.Disposable;

public interface DisposableResource extends Disposable {
}
