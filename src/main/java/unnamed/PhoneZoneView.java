/*
 * View side of the country/area code picker: receives the list of phone zones.
 */
package unnamed;

import java.util.ArrayList;

public interface PhoneZoneView extends BaseCallback {
    void showZones(ArrayList<String> zones);
}
