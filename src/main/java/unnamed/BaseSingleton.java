/*
 * Base of the NullObject sentinel; it adds nothing to Object.
 */
package unnamed;

public abstract class BaseSingleton {
}
