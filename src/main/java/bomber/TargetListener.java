/*
 * Callback that gives an implementer, such as Aircraft, an entity to pursue.
 */
package bomber;

public interface TargetListener {

	public void setTarget(Entity target);
}
