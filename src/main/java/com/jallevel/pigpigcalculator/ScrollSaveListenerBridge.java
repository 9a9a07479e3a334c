package com.jallevel.pigpigcalculator;

/**
 * Scroll listener bound to a given {@link note_book} instance.
 */
public class ScrollSaveListenerBridge extends note_book.ScrollSaveListener {


    public final note_book owner;

    public ScrollSaveListenerBridge(note_book activity) {
        // activity.super() binds the inner listener to this activity's mIndex and mTop.
        activity.super();
        this.owner = activity;
    }
}
