/*
 * Presenter side of the country/area code picker: the requests the screen starts.
 */
package com.drarania.tlgl.ui.viewContract;

public interface GlSecurity_PhoneZoneContract$Presenter {
    void loadPhoneZones();
}
