/*
 * An empty class with no state; its instances carry nothing but their type.
 */
package us.elrotro.conferenceapp2.module.mcommerce;

public class TryAgainOrderEvent {

    public TryAgainOrderEvent() {
    }
}
