// Stand-in for the kbeanie image chooser's ChosenImage: the files of a chosen image's thumbnails.
package com.kbeanie.imagechooser.api;

public class ChosenImage {

    private String fileThumbnail;
    private String fileThumbnailSmall;

    public String getFileThumbnail() {
        return fileThumbnail;
    }

    public void setFileThumbnail(String fileThumbnail) {
        this.fileThumbnail = fileThumbnail;
    }

    public String getFileThumbnailSmall() {
        return fileThumbnailSmall;
    }

    public void setFileThumbnailSmall(String fileThumbnailSmall) {
        this.fileThumbnailSmall = fileThumbnailSmall;
    }
}
