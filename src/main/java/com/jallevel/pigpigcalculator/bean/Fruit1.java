/*
 * Groups five string values for one item: name, an image id stored as text, an exchange value, a
 * national name and its shorthand. Only exchange, national and nationalShorthand have setters, but
 * all five fields are public, so any of them can still be written directly.
 */
package com.jallevel.pigpigcalculator.bean;

public class Fruit1 {
    public String exchange;
    public String name;
    public String imageId;
    public String national;
    public String nationalShorthand;

    /**
     * The arguments come in a different order from the field declarations: name, imageId,
     * exchange, national, nationalShorthand; swapping two of them compiles silently because all
     * are strings.
     */
    public Fruit1(String name, String imageId, String exchange, String national, String nationalShorthand){
        this.name = name;
        this.imageId = imageId;
        this.exchange = exchange;
        this.national = national;
        this.nationalShorthand = nationalShorthand;
    }

    public String getExchange() {
        return exchange;
    }

    public String getImageId() {
        return imageId;
    }

    public String getName() {
        return name;
    }

    public String getNational() {
        return national;
    }

    public String getNationalShorthand() {
        return nationalShorthand;
    }

    public void setExchange(String exchange) {
        this.exchange = exchange;
    }

    public void setNational(String national) {
        this.national = national;
    }

    public void setNationalShorthand(String nationalShorthand) {
        this.nationalShorthand = nationalShorthand;
    }
}
