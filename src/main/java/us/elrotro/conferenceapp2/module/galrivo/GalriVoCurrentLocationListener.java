/*
 * Contract for reporting the current location, supplying the list of known locations, and setting
 * and reading the desired-location tag.
 */
package us.elrotro.conferenceapp2.module.galrivo;

import java.util.List;

import us.elrotro.conferenceapp2.module.galrivo.model.CurrentLocation;

public interface GalriVoCurrentLocationListener {
    void updateCurrentLocation(CurrentLocation currentLocation);

    List<CurrentLocation> getLocations();

    void updateDesiredLocation(String tag);

    String getDesiredLocationTag();
}
