/*
 * Event carrying a page number, which subscribers compare with their own page.
 */
package com.allera.tahfeem_ul_quran.events;

public class PageChangeEvent {

    public PageChangeEvent( int pageNo) {

        this.pageNo = pageNo;
    }

    public int getPageNo() {
        return pageNo;
    }

    int pageNo;



}
