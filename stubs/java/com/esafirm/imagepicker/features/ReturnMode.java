// Stand-in for the esafirm image picker's ReturnMode: a picture taken with the camera is returned at once.
package com.esafirm.imagepicker.features;

public enum ReturnMode {
    CAMERA_ONLY
}
