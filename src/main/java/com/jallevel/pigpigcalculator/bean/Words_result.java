package com.jallevel.pigpigcalculator.bean;

/**
 * One entry of Parsed's words_result list; nothing reads its members.
 */
public class Words_result {
}
