/*
 * Adds nothing to BaseCallback and only gives that contract a second type name.
 */
package unnamed;

public interface CallbackListener extends BaseCallback {
}
