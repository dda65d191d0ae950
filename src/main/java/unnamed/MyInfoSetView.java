/*
 * View side of the settings screen: shows the upgrade dialog when the version check finds an
 * update.
 */
package unnamed;

public interface MyInfoSetView extends BaseCallback {
    void checkUpgrade();
}
