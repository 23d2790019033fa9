/*
 * A payload-free bus event signalling that path filter preferences changed.
 */
package us.elrotro.conferenceapp2.module.events;

public class EventsFilterChangeEvents {
}
