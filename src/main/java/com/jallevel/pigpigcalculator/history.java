/*
 * Holds one history entry made of an index, title, subtitle and detail, with getters, setters and
 * two text forms: formatRow for a two-line display and toString for a short one-line form.
 */
package com.jallevel.pigpigcalculator;

import androidx.appcompat.app.AppCompatActivity;

public class history extends AppCompatActivity {

    public int index;
    public String title;
    public String detail;
    public String subtitle;

    /**
     * Leaves the text fields null and the index 0.
     */
    public history() {
    }

    public history(int index, String title, String subtitle, String detail) {
        this.index = index;
        this.title = title;
        this.subtitle = subtitle;
        this.detail = detail;
    }

    public String getDetail() {
        return detail;
    }

    public int getIndex() {
        return this.index;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public String getTitleText() {
        return this.title;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitleText(String title) {
        this.title = title;
    }

    /**
     * Title, a newline, then subtitle and detail separated by two tabs; ("A", "B", "C") gives
     * "A\nB\t\tC", and a null field prints as "null".
     */
    public String formatRow() {

        return this.title + "\n" + this.subtitle + "\t\t" + this.detail;
    }


    /**
     * Uses only title and detail, joined by a space; index and subtitle are left out.
     */
    public String toString() {
        return this.title + " " + this.detail;

    }
}
