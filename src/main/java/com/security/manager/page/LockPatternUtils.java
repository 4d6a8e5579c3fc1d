/*
 * Helpers over lists of SecurityPatternView cells: an ordered comparison, and a digit string for
 * storing a pattern.
 */
package com.security.manager.page;

import java.util.List;

/**
 * Compares and stores patterns drawn on {@link SecurityPatternView}.
 */
public class LockPatternUtils {
    /** Cells are shared instances, so two patterns match when they hold the same cells in order. */
    public static boolean patternsMatch(List<SecurityPatternView.Cell> a, List<SecurityPatternView.Cell> b) {
        // List.equals checks the size and each element in order; a null a throws.
        return a.equals(b);
    }

    /** Each cell as its keypad digit, 1 (top left) to 9 (bottom right), in drawing order. */
    public static String patternToString(List<SecurityPatternView.Cell> pattern) {
        StringBuilder sb = new StringBuilder();
        for (SecurityPatternView.Cell cell : pattern) {
            // Row 1, column 2 gives '1' + 5 = '6'; rows and columns from 0 to 2 give the digits 1
            // to 9.
            sb.append((char) ('1' + cell.row * 3 + cell.column));
        }
        return sb.toString();
    }
}
