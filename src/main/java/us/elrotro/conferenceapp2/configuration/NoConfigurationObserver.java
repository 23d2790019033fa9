/*
 * Lazily created Observable singleton that lets the no-configuration screen ask the application to
 * retry. notifyApplication marks it changed and notifies every registered observer, since
 * notifyObservers ignores an Observable whose changed flag is not set.
 */
package us.elrotro.conferenceapp2.configuration;

import java.util.Observable;

public class NoConfigurationObserver extends Observable
{
	private static NoConfigurationObserver instance;

	public static void initialize()
	{
		if (instance == null)
		{
			instance = new NoConfigurationObserver();
		}
	}

	private NoConfigurationObserver()
	{
	}

	public static NoConfigurationObserver getInstance()
	{
		if (instance == null)
		{
			instance = new NoConfigurationObserver();
		}
		return instance;
	}

	public static void notifyApplication()
	{
		getInstance().setChanged();
		getInstance().notifyObservers();
	}
}
