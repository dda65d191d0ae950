/*
 * View side of the push message detail screen: receives the city resolved for the login IP.
 */
package unnamed;

public interface GlSecurityPushInfoMoreView extends BaseCallback {
    void onCityResolved(String city);
}
