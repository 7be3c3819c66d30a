/*
 * Maps each company constant to a fixed integer code, and looks a constant up from its code by
 * scanning values() in declaration order.
 */
package com.belmenia.xmaster.api;

public enum CompanyIDs {
    M9377(14), W9377(11), MENGWAN(17), M4366(8), CHUANGYUE(29), YUEXIN(30), HUANWAN(31);
    private final int value;

    CompanyIDs(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * An unmatched code, such as 0, throws IllegalArgumentException instead of returning null.
     */
    public static CompanyIDs fromValue(int value) {
        for (CompanyIDs enumValue : CompanyIDs.values()) {
            if (enumValue.getValue() == value) {
                return enumValue;
            }
        }
        throw new IllegalArgumentException("No enum constant with value " + value);
    }
}
