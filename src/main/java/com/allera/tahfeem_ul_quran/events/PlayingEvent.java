package com.allera.tahfeem_ul_quran.events;

/**
 * Names the page and ayat being recited. The matching QPageFragment uses ayatIndex directly as an
 * adapter position, both to highlight and to scroll.
 */
public class PlayingEvent {

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getAyatIndex() {
        return ayatIndex;
    }

    public void setAyatIndex(int ayatIndex) {
        this.ayatIndex = ayatIndex;
    }

    int pageNo;
    int ayatIndex;

    /**
     * Creates the event.
     *
     * @param pageNo    page being played
     * @param ayatIndex index of the ayat being played
     */
    public PlayingEvent(int pageNo, int ayatIndex) {

        this.pageNo = pageNo;
        this.ayatIndex = ayatIndex;
    }


}
