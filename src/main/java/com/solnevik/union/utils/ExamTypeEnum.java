/*
 * Gives each constant a fixed integer code held in TYPEVALUE.
 */
package com.solnevik.union.utils;

public enum ExamTypeEnum {
    MOCKEXAMTYPE(1),
    CHAPTEREXAMTYPE(2),
    DAILYEXAMTYPE(3),
    AFTERCLASSRECORD(4),
    EASYERROR(5),
    BATTLEWININTEGRAL(6),
    ERRORQUESDB(8),
    FAVEXAMTYPE(9),
    SPECIALEXAMTYPE(10),
    MOCKMEGAGAME(11),

    VIPEXERCISEQUES(101),
    VIPERRORQUES(102),
    VIPFAVQUES(103),

    VIPPAPER(104),

    VIPOFFICIALQUES(105),
    VIPKNOWLEDGE(106),
    OFFICIALKNOWLEDGE(107),
    NOTEANALYZE(1000), //笔记解析
    ERRORCHECK(1001), //错题解析
    EXAMASK(1002), //提问
    EXAMCLOCK(1003), //时钟
    EXAMROCKBLOCK(1004); //积木

    /**
     * The codes skip 7 and jump to the 100s and 1000s, so they differ from ordinal(); compare or
     * store TYPEVALUE instead.
     */
    public int TYPEVALUE;

    ExamTypeEnum(int typeValue) {
        this.TYPEVALUE = typeValue;
    }
}
