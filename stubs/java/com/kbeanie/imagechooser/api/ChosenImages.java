// Stand-in for the kbeanie image chooser's ChosenImages: several chosen images. The chooser here chooses one image at a
// time, so this is only the type of ImageChooserListener.onImagesChosen's argument.
package com.kbeanie.imagechooser.api;

public class ChosenImages {
}
