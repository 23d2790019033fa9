/*
 * Keeps one lazily created Observable that menu listeners can register with to be told to reload.
 */
package us.elrotro.conferenceapp2.module.menu;

import java.util.Observable;

public class MenuObserver extends Observable {
    private static MenuObserver instance;

    private MenuObserver() { }

    public static void initialize() {
        if(instance == null) {
            instance = new MenuObserver();
        }
    }

    public static MenuObserver getInstance() {
        if(instance == null) {
            instance = new MenuObserver();
        }

        return instance;
    }

    /**
     * setChanged must run first, or Observable skips notifying; notifyObservers() in update passes
     * null as well, so both methods deliver the same thing.
     */
    public static void refreshAll() {
        getInstance().setChanged();
        getInstance().notifyObservers(null);
    }

    public static void update() {
        getInstance().setChanged();
        getInstance().notifyObservers();
    }
}
