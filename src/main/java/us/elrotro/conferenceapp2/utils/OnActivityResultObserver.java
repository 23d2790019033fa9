package us.elrotro.conferenceapp2.utils;

import java.util.Observable;

/**
 * Passes the activity results that the main activity receives on to its observers.
 */
public class OnActivityResultObserver extends Observable {

	private static OnActivityResultObserver instance;

	private OnActivityResultObserver() {
	}

	public static OnActivityResultObserver getInstance() {
		if (instance == null) {
			instance = new OnActivityResultObserver();
		}
		return instance;
	}

	public static void setActivityResult(ActivityResult activityResult) {
		getInstance().setChanged();
		getInstance().notifyObservers(activityResult);
	}
}
