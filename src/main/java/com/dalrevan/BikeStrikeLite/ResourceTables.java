/*
 * Holds public static int tables and a four-entry string table; only the string table is filled
 * here. loadStrings fills it from a message text split at the two-character markers %Q and %N.
 */
package com.dalrevan.BikeStrikeLite;

/**
 * Static data tables and the string table.
 */
public final class ResourceTables {

    public static String[] stringTable;
    public static int[][] intTableB;
    public static int[][] intTableC;
    public static int[][] intTableD;
    public static int[][] intTableE;
    public static int[][] intTableF;
    public static int[] intArrayG;
    public static int[][] intTableH;
    public static int[] intArrayI;
    public static int[] intArrayJ;
    public static int[] intArrayK;
    public static int[] intArrayL;
    public static int[] intArrayM;
    public static int[] intArrayN;
    public static int[] intArrayO;
    public static int[] intArrayP;
    public static int[] intArrayQ;
    public static int[] intArrayR;
    public static int[] intArrayS;
    public static int[] intArrayT;
    public static int[] intArrayU;
    public static int[] intArrayV;
    public static int[] intArrayW;
    public static int[] intArrayX;
    public static int[] frictionTable;
    ScriptPlayer owner;

    /** Split localized string by %Q / %N tokens into string table entries. */
    final void loadStrings() {
        // Throws NullPointerException when owner is unset, before any message is loaded.
        owner.getClass();
        String text = ScriptPlayer.loadMessage(2);
        stringTable = new String[4];
        for (int i = 0; i < stringTable.length; ++i) {
            String token = null;
            if (text != null) {
                char[] chars = text.toCharArray();
                int tokenCount = 0;
                int start = 0;
                // Entry i is the text between marker i-1 (or the start) and marker i. For example,
                // "A%QB%NC%QD" gives A, B, C and null, since text after the last marker is never
                // stored. A '%' as the last character ends the scan; a '%' before any other
                // character is kept as text; null text leaves all four entries null.
                for (int j = 0; j < chars.length; ++j) {
                    char c = chars[j];
                    if (c != '%') continue;
                    if (j + 1 >= chars.length) break;
                    char p = chars[j + 1];
                    if (p != 'Q' && p != 'N') continue;
                    if (i == tokenCount) {
                        token = text.substring(start, j);
                        break;
                    }
                    start = j + 2;
                    ++tokenCount;
                }
            }
            stringTable[i] = token;
        }
        owner.getClass();
        // Called only for its effect; the returned value is not kept.
        ScriptPlayer.loadMessage(1);
    }
}
