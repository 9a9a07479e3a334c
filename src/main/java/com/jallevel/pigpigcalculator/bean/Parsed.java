/*
 * Holds a parsed result made of a direction, a log id, a result count and a list of Words_result
 * entries, each with plain getters and setters.
 */
package com.jallevel.pigpigcalculator.bean;

import java.util.List;

public class Parsed {

    public int direction;
    public long log_id;
    /**
     * This count is stored separately from the list, and no setter keeps it equal to
     * words_result.size().
     */
    public int words_result_num;
    public List<Words_result> words_result;

    public int getDirection() {
        return direction;
    }

    public long getLog_id() {
        return log_id;
    }

    /**
     * Returns the stored list itself, so any change a caller makes to it also changes this object.
     */
    public List<Words_result> getWords_result() {
        return words_result;
    }

    public int getWords_result_num() {
        return words_result_num;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setLog_id(long log_id) {
        this.log_id = log_id;
    }

    public void setWords_result(List<Words_result> words_result) {
        this.words_result = words_result;
    }

    public void setWords_result_num(int words_result_num) {
        this.words_result_num = words_result_num;
    }

}
