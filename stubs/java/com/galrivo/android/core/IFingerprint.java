// Stand-in for the positioning core's native binding: the measurements taken at one place.
package com.galrivo.android.core;

import java.util.ArrayList;
import java.util.List;

public class IFingerprint {

    final IGraphPosition position;
    final List<IMeasurement> measurements;

    IFingerprint(IGraphPosition position, List<IMeasurement> measurements) {
        this.position = position;
        this.measurements = new ArrayList<>(measurements);
    }
}
