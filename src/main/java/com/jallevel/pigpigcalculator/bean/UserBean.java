package com.jallevel.pigpigcalculator.bean;

/**
 * One row of a plain name list (side drawer, unit picker).
 */
public class UserBean {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
