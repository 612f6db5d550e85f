/*
 * Ranks in a three-step hierarchy where each rank rules only the rank directly below it: KING over
 * DUKE and DUKE over COUNT.
 */
package com.welrelix.vassalsuzerain.data;

import java.util.Locale;

public enum FeudalTitle {
    KING,
    DUKE,
    COUNT;

    public boolean canAcceptSuzerain() {
        return this != KING;
    }

    public boolean canRuleOver(FeudalTitle other) {
        return (this == KING && other == DUKE)
                || (this == DUKE && other == COUNT);
    }

    /**
     * COUNT.isValidSuzerain(DUKE) is true, but COUNT.isValidSuzerain(KING) is false because no
     * rank skips a level; a null suzerain gives false.
     */
    public boolean isValidSuzerain(FeudalTitle possibleSuzerain) {
        return possibleSuzerain != null && possibleSuzerain.canRuleOver(this);
    }

    public static FeudalTitle fromString(String value) {
        if (value == null) {
            return KING;
        }
        // Case-insensitive, so "duke" gives DUKE; an unknown name throws IllegalArgumentException
        // from valueOf.
        return FeudalTitle.valueOf(value.toUpperCase(Locale.ROOT));
    }
}
