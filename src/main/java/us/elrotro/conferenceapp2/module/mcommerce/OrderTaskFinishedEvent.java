/*
 * Carries whether an order task succeeded, read back through isResult.
 */
package us.elrotro.conferenceapp2.module.mcommerce;

public class OrderTaskFinishedEvent {

    private boolean result;

    public OrderTaskFinishedEvent(boolean result) {
        this.result = result;
    }

    public boolean isResult() {
        return result;
    }
}
