/*
 * Marker event that makes the order screen cancel its running order task.
 */
package us.elrotro.conferenceapp2.module.mcommerce;

public class OrderCanceledEvent {

    public OrderCanceledEvent() {
        // No-op
    }

}
