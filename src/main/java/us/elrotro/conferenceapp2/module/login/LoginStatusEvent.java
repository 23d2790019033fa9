/*
 * Carries a login outcome over the event bus: whether login completed and whether the
 * authorisation module should also be notified. The constructor sets both flags, and the setters
 * can change them later.
 */
package us.elrotro.conferenceapp2.module.login;

/**
 * This is LoginStatus status class for event bus communication.
 */
public class LoginStatusEvent {
    private boolean isComplete;
    private boolean notifyAuthorisationModule;

    public LoginStatusEvent(boolean isComplete, boolean notifyAuthorisationModule) {
        this.isComplete = isComplete;
        this.notifyAuthorisationModule = notifyAuthorisationModule;
    }

    public boolean isComplete() {
        return isComplete;
    }

    public void setComplete(boolean isComplete) {
        this.isComplete = isComplete;
    }

    public boolean isNotifyAuthorisationModule() {
        return notifyAuthorisationModule;
    }

    public void setNotifyAuthorisationModule(boolean notifyAuthorisationModule) {
        this.notifyAuthorisationModule = notifyAuthorisationModule;
    }
}
