// Stand-in for the kbeanie image chooser's ImageChooserListener: receives the chosen image, or why there is none.
package com.kbeanie.imagechooser.api;

public interface ImageChooserListener {

    void onImageChosen(ChosenImage image);

    void onError(String reason);

    void onImagesChosen(ChosenImages images);
}
