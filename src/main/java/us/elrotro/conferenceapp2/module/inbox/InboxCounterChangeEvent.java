/*
 * Event that pairs a counter value with the id of the module it belongs to; both fields can be
 * changed through setters after construction.
 */
package us.elrotro.conferenceapp2.module.inbox;

public class InboxCounterChangeEvent {

    private int counter;
    private String moduleId;

    public InboxCounterChangeEvent(int counter, String moduleId) {
        this.counter = counter;
        this.moduleId = moduleId;
    }

    public int getCounter() {
        return counter;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }
}
