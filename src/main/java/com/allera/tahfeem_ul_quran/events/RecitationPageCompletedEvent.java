/*
 * Immutable event carrying the number of the page whose recitation has completed.
 */
package com.allera.tahfeem_ul_quran.events;

public class RecitationPageCompletedEvent {

    public RecitationPageCompletedEvent(int pageCompleted) {

        this.pageCompleted = pageCompleted;
    }

    public int getPageCompleted() {
        return pageCompleted;
    }

    final int pageCompleted;



}
