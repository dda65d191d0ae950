/*
 * Adds no members; it simply names a BaseView role for item listeners.
 */
package unnamed;

public interface ItemListener extends CallbackListener
{
}
