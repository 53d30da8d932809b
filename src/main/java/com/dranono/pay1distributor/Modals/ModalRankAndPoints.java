/*
 * rank is an int but points is text, so a missing rank reads as 0 while missing points read as
 * null.
 */
package com.dranono.pay1distributor.Modals;

/**
 * get-distributor-rank-and-points response.
 */
public class ModalRankAndPoints {

    private int rank;
    private String points;

    public int getRank() {
        return rank;
    }

    public String getPoints() {
        return points;
    }
}
