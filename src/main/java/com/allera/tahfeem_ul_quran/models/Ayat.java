/*
 * Holds one verse: its number, its text, two translations and a list of commentary note
 * identifiers. getCommentaryStr joins the notes into a comma-separated string. getLinkUrduSpanned
 * builds styled text: the Urdu translation followed by one red, bold, clickable link for each
 * note.
 */
package com.allera.tahfeem_ul_quran.models;

import android.text.Spanned;

import androidx.core.text.HtmlCompat;

import java.util.ArrayList;

public class Ayat {
    int number;
    String text;
    String translation;
    String english;

    /**
     * getLinkUrduSpanned accepts null here, but getCommentaryStr expects a non-null list.
     */
    ArrayList<String> commentary;

    public Ayat(int number, String text, String translation, String english, ArrayList<String> commentary) {
        this.number = number;
        this.text = text;
        this.translation = translation;
        this.english = english;
        this.commentary = commentary;
    }

    public ArrayList<String> getCommentary() {
        return commentary;
    }

    /**
     * Joins the notes with commas, so ["3","7"] gives "3,7". A comma is added only when the text
     * built so far is non-empty, so ["", "7"] gives "7".
     */
    public String getCommentaryStr() {
        String str = "";
        for (int i = 0; i < commentary.size(); i++) {
            if (!str.isEmpty()) {
                str += ",";
            }
            str += commentary.get(i);
        }
        return str;
    }

    public void setCommentary(ArrayList<String> commentary) {
        this.commentary = commentary;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTranslation() {
        return translation;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public String getEnglish() {
        return english;
    }

    public void setEnglish(String english) {
        this.english = english;
    }

    public Spanned getLinkUrduSpanned() {
        // The translation goes inside an anchor with no href and is followed by a closing mark.
        String htmlstring = "<a>" + getTranslation() + "</a>۔";
        if(commentary != null) {
            // The bold label is added only when there is at least one note.
            if(commentary.size()>0)
                htmlstring +="<br/><font color='red'>" + "<a>" + "<b>حاشیہ:</b></a>" + "</font> ";
            for(int i=0;i< this.commentary.size();i++){
                String h = commentary.get(i);
                if(i>0)
                    htmlstring += ", ";
                // Each note becomes a link with a query parameter named hashia carrying the note's
                // value, so a click handler can recover which note was chosen. For ["3","7"] this
                // makes two links separated by ", ".
                htmlstring +=   "<font color='red'>" +  "<a href='http://link?hashia=" + h + "'>" +"<b>" +" "+ h +"</b>" +"</a>" + "</font> ";
            }
        }

        // Flag 0 is HtmlCompat.FROM_HTML_MODE_LEGACY.
        return HtmlCompat.fromHtml(htmlstring, 0);
    }

}
