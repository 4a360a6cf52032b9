package com.allera.tahfeem_ul_quran.models;

import java.util.List;

/**
 * One book page: its sura (1-based), whether a Bismillah row opens it, and its ayat.
 */
public class Page {
    int suraNo;
    boolean bismillahPage;
    List<Ayat> ayatList;

    public Page(int suraNo, boolean bismillahPage, List<Ayat> ayatList) {
        this.suraNo = suraNo;
        this.bismillahPage = bismillahPage;
        this.ayatList = ayatList;
    }

    public int getSuraNo() {
        return suraNo;
    }

    public boolean isBismillahPage() {
        return bismillahPage;
    }

    public List<Ayat> getAyatList() {
        return ayatList;
    }
}
