package us.elrotro.conferenceapp2.module.login;

/**
 * Carries no data. Posting an instance is itself the signal.
 */
public class LogOutUserEvent {

    /*If this event is called, then logout user*/
    public LogOutUserEvent() {

    }
}
