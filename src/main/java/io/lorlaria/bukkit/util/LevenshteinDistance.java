/*
 * Computes edit distances with a full dynamic-programming table, so time and memory grow with the
 * product of the two lengths. Both inputs must be non-null.
 */
package io.lorlaria.bukkit.util;

/**
 * Edit distances between strings, used to suggest commands close to a mistyped one.
 */
public final class LevenshteinDistance {

    private LevenshteinDistance() {
    }

    /**
     * Damerau-Levenshtein distance in its restricted form (optimal string alignment): the least
     * number of insertions, deletions, substitutions and swaps of two adjacent characters turning
     * one string into the other, each substring being edited at most once. Comparison is case
     * sensitive. For example "hlep" to "help" is 1 (one swap) and "kitten" to "sitting" is 3.
     */
    public static int computeDamerauLevenshteinDistance(String first, String second) {
        int firstLength = first.length();
        int secondLength = second.length();

        // With an empty side the distance is simply the other length, e.g. "" to "abc" is 3.
        if (firstLength == 0) return secondLength;
        if (secondLength == 0) return firstLength;

        // distances[i][j] is the distance between the first i chars of first and the first j
        // chars of second.
        int[][] distances = new int[firstLength + 1][secondLength + 1];
        for (int i = 0; i <= firstLength; i++) distances[i][0] = i;
        for (int j = 0; j <= secondLength; j++) distances[0][j] = j;

        for (int i = 1; i <= firstLength; i++) {
            char firstChar = first.charAt(i - 1);
            for (int j = 1; j <= secondLength; j++) {
                char secondChar = second.charAt(j - 1);
                int cost = firstChar == secondChar ? 0 : 1;

                int distance = Math.min(
                        Math.min(distances[i - 1][j] + 1,      // deletion
                                distances[i][j - 1] + 1),       // insertion
                        distances[i - 1][j - 1] + cost);        // substitution

                // A swap applies when the last two chars of the two prefixes are crossed, as "he"
                // against "eh", costing 1 over the cell two steps back on both axes.
                if (i > 1 && j > 1 && firstChar == second.charAt(j - 2) && first.charAt(i - 2) == secondChar) {
                    distance = Math.min(distance, distances[i - 2][j - 2] + 1); // transposition
                }

                distances[i][j] = distance;
            }
        }

        // For "hlep" against "help", the swap at i=3, j=3 gives distances[3][3] = 1 from
        // distances[1][1] = 0, and the matching 'p' carries that 1 to the final cell.
        return distances[firstLength][secondLength];
    }
}
