// Stand-in for the kbeanie image chooser's ChooserType: what a chooser does, which is also its request code (the app's
// callers check results for 291 and 294).
package com.kbeanie.imagechooser.api;

public final class ChooserType {

    public static final int REQUEST_PICK_PICTURE = 291;
    public static final int REQUEST_CAPTURE_PICTURE = 294;

    private ChooserType() {
    }
}
