/*
 * Declares an empty class with no fields, constructors or methods.
 */
package us.elrotro.conferenceapp2.mother;

public class RetryDownloadEvent {
}
