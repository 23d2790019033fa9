/*
 * Lazily created single Observable that lets any caller broadcast to registered observers; both
 * broadcast methods mark it changed first, because notifyObservers does nothing otherwise.
 */
package us.elrotro.conferenceapp2.module.venues;

import java.util.Observable;

public class MapObserver extends Observable {
    private static MapObserver instance = null;

    private MapObserver() {


    }

    public static void initialize() {
        if (instance == null) {
            instance = new MapObserver();
        }
    }

    public static MapObserver getInstance() {
        if (instance == null) {
            instance = new MapObserver();
        }
        return instance;
    }

    /**
     * canInitialize sends the same null argument, so observers cannot tell the two broadcasts
     * apart.
     */
    public static void refreshAll() {
        getInstance().setChanged();
        getInstance().notifyObservers(null);
    }

    public static void canInitialize() {
        getInstance().setChanged();
        getInstance().notifyObservers();
    }
}
