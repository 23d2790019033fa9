/*
 * Declares an empty event type with no fields, so only its type carries meaning.
 */
package us.elrotro.conferenceapp2.module.abstracts.event;

public class ConfigurationChangedEvent {}
