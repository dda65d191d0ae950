/*
 * View side of the welcome and API environment screens; it needs nothing beyond BaseCallback.
 */
package unnamed;

public interface ApiEnvView extends BaseCallback {
}
