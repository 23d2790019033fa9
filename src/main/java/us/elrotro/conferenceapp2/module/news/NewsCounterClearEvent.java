/*
 * Event object that carries one module id, fixed when it is constructed.
 */
package us.elrotro.conferenceapp2.module.news;

public class NewsCounterClearEvent {

    private String moduleId;

    public NewsCounterClearEvent(String mId) {
        moduleId = mId;
    }

    public String getModuleId() { return moduleId; }
}
