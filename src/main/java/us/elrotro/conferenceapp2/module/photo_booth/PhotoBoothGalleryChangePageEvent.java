/*
 * Event carrying a relative page step; the gallery pager adds it to its current page index.
 */
package us.elrotro.conferenceapp2.module.photo_booth;

public class PhotoBoothGalleryChangePageEvent {
    public static final int PREVIOUS_PAGE_CHANGE = -1;
    public static final int NEXT_PAGE_CHANGE = 1;
    int changePage = 0;

    public PhotoBoothGalleryChangePageEvent(int value) {
        changePage = value;
    }

    public int getChangePage() {
        return changePage;
    }
}
