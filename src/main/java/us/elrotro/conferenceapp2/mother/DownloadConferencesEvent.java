/*
 * Plain holder for two ints, a total item count and an item counter. Both are set in the
 * constructor and exposed through getters and setters.
 */
package us.elrotro.conferenceapp2.mother;

public class DownloadConferencesEvent {

    int allItemsCount;
    int itemsCounter;

    public DownloadConferencesEvent(int allItemsCount, int itemsCounter) {
        this.allItemsCount = allItemsCount;
        this.itemsCounter = itemsCounter;
    }

    public int getAllItemsCount() {
        return allItemsCount;
    }

    public void setAllImtesCount(int allItemsCount) {
        this.allItemsCount = allItemsCount;
    }

    public int getItemsCounter() {
        return itemsCounter;
    }

    public void setItemsCounter(int itemsCounter) {
        this.itemsCounter = itemsCounter;
    }
}
