/*
 * Immutable event carrying only a module id, fixed when the event is built.
 */
package us.elrotro.conferenceapp2.module.inbox;

public class InboxCounterDecrementEvent {

    private String moduleId;

    public InboxCounterDecrementEvent(String moduleId) {
        this.moduleId = moduleId;
    }

    public String getModuleId() {
        return moduleId;
    }
}
