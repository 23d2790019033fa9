package us.elrotro.conferenceapp2.module.login;

import java.util.Observable;

/**
 * Will notify Authorisation Module when user is logged in
 */

public class AuthorisationObserver extends Observable {

    /**
     * Created lazily by both initialize and getInstance, without synchronization.
     */
    private static AuthorisationObserver instance;

    private AuthorisationObserver() {
    }

    public static void initialize() {
        if (instance == null) {
            instance = new AuthorisationObserver();
        }
    }

    public static AuthorisationObserver getInstance() {
        if (instance == null) {
            instance = new AuthorisationObserver();
        }
        return instance;
    }

    /**
     * Notifies the observers, e.g. the Authorisation module, so that they set up their content
     **/
    public static void setUpContent() {
        // Without setChanged, notifyObservers does nothing. Notifying clears the flag again.
        getInstance().setChanged();
        getInstance().notifyObservers();

    }

}
