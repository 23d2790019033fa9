/*
 * Callback for reacting to a plus-one on the object with the given id.
 */
package us.elrotro.conferenceapp2.module.events;

public interface OnPlusOneListener {
    public void onPlusOne(Integer objectId);
}
