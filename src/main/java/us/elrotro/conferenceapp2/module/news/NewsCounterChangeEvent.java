/*
 * Mutable event object that pairs a news counter value with the id of the module that counter
 * belongs to.
 */
package us.elrotro.conferenceapp2.module.news;

public class NewsCounterChangeEvent {

    private int counter;

    private String moduleId;

    public NewsCounterChangeEvent(int counter, String mId) {
        this.counter = counter;
        moduleId = mId;
    }

    public int getCounter() { return counter; }

    public void setCounter(int counter) { this.counter = counter; }

    public String getModuleId() { return moduleId; }

    public void setModuleId(String mId) { moduleId = mId; }
}
