/*
 * Carries no data; its type alone marks a finished order on `EventBus`.
 */
package us.elrotro.conferenceapp2.module.mcommerce;

public class FinishOrderEvent {
    public FinishOrderEvent() {
    }
}
