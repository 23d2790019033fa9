/*
 * Empty class with no fields or methods, so an instance carries nothing beyond its type.
 */
package us.elrotro.conferenceapp2.module.networking;

public class OnlineUsersChangeEvent {

}
