/*
 * Holds an abstract's rating reply: the average rate as a float, plus the vote sum and the vote
 * count.
 */
package us.elrotro.conferenceapp2.module.abstracts;

public class ResponseAbstractRate {
    private int app_id;
    private int component_id;
    private int abstract_id;
    private float rate;
    private int rate_sum;
    private int rate_count;

    public float getRate() {
        return rate;
    }

    public int getRateSum() {
        return rate_sum;
    }

    public int getRateCount() {
        return rate_count;
    }
}
