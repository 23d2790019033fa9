// Stand-in for Google Maps' CameraUpdate: a change of a map's camera, made by CameraUpdateFactory.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public abstract class CameraUpdate {

    CameraUpdate() {
    }

    /** The camera after this change, from the projection before it. */
    abstract CameraPosition apply(Projection current);
}
