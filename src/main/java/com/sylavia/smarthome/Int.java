/*
 * Static helpers that parse numbers from strings and handle small int arrays. The parsers never
 * throw: bad or null input becomes 0 or an empty array, so a failed parse looks the same as a real
 * zero.
 */
package com.sylavia.smarthome;

import java.util.Arrays;

public class Int {
    /**
     * Any failure, including null or non-numeric text, returns 0.
     */
    public static int ParseInt(String number){
        try {
            return Integer.parseInt(number);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Strips a lowercase "0x" prefix, then parses base 16 as a long before narrowing to int. So
     * "FFFFFFFF" gives -1 instead of failing and "0x1A" gives 26, while a "0X" prefix or null
     * gives 0.
     */
    public static int ParseHex(String number){
        long result = 0;
        try {
            if (number.startsWith("0x"))
                number= number.substring(2);
            result = Long.parseLong(number, 16);
            return (int) result;
        } catch (Exception e) {
            String error = e.getMessage();
            return 0;
        }
    }

    public static int[] ParseIntV(String values){
        try {
            // Splitting on single spaces leaves empty tokens where spaces repeat; those are
            // skipped, but non-numeric tokens become 0. Example: "3  x 7" gives [3, 0, 7].
            String[] vs = values.split(" ");
            int[] coords = new int[vs.length];
            int k=0;
            for (int i = 0; i < vs.length; i++) {
                if (!vs[i].isEmpty()) {
                    coords[k] = ParseInt(vs[i]);
                    k++;
                }
            }
            // copy visible parts of coords
            coords = Arrays.copyOf(coords, k);
            return coords;

        } catch (Exception e) {
            return new int[0];
        }
    }

    public static boolean isNumeric(String str)
    {
        try
        {
            // A null string also throws NumberFormatException, so null yields false.
            Integer.parseInt(str);
        }
        catch(NumberFormatException e)
        {
            return false;
        }
        return true;
    }

    static int[] convertarraysIntStr(String[] arr) {
        int[] result = new int[arr.length];

        for (int i = 0; i < arr.length; i++) {
            try {
                // Entries that fail to parse stay 0, which keeps the result's indexes aligned with
                // the input.
                result[i] = Integer.parseInt(arr[i]);
            }
            catch (Exception e) {
                String error = e.getMessage();
            }
        }
        return result;
    }

    static public int Included(int[] values, int value) {
        int res = 0;
        // Scans the whole array and returns 1 if any element matches, else 0; an empty array gives
        // 0.
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value)
                res = 1;
        }
        return res;
    }

    // Copy of the array without the entries equal to Unum
    static int[] CopyUserTaken(int[] from, int Unum) {
        if (from == null)
            return new int[0];
        // Keeps the original order; for example, {4, 7, 4, 9} with Unum 4 gives {7, 9}.
        int to[] = new int[from.length];
        int k = 0;
        for (int i = 0; i < from.length; i++)
        {
            if (from[i] != Unum)
            {
                to[k] = from[i];
                k++;
            }
        }
        int to2[] = new int[k];
        for (int i = 0; i < k; i++)
        {
            to2[i] = to[i];
        }
        return to2;
    }

}
