/*
 * Supplies colour values by stepping a shared counter up and down through an eight-entry table, or
 * picks a random entry from a caller's list when one is given. The counter and its direction are
 * static and the stepping method is synchronized, so every caller advances one shared sequence.
 */
package com.zalrito.SYLATO_Phone.utils.theme;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RandomCycle {
    private static int counter = 0;
    private static boolean bPlus = true;

    public static synchronized int nextCycleValue() {

        // From the initial 0, successive calls give indices 1 to 7, then 6 down to 0, then climb
        // again; the direction flips once counter passes 6 or drops below 1, keeping it within the
        // table's 0 to 7.
        if (bPlus) {
            counter++;
            if (counter > 6) {
                bPlus = false;
            }
        } else {
            counter--;
            if (counter < 1) {
                bPlus = true;
            }
        }

        // One background colour for each value the counter takes, 0 to 7, light enough for the
        // dark day title.
        int[] display_RndOfTemp = new int[] {
            0xFFE3EEFB, 0xFFD7E6F8, 0xFFCBDEF5, 0xFFBFD6F2, 0xFFB3CEEF, 0xFFA7C6EC, 0xFF9BBEE9, 0xFF8FB6E6
        };
        return display_RndOfTemp[counter];

    }

    public static int pickValue(List<Integer> last_rndUnique) {

        int temp;

        // A non-empty list is copied and one element chosen uniformly; null or empty falls back to
        // the next cycle colour.
        if (last_rndUnique != null && last_rndUnique.size() > 0) {
            List<Integer> unique_rndOfTemp = new ArrayList<Integer>(last_rndUnique);
            int rnd = new Random().nextInt(unique_rndOfTemp.size());
            temp = unique_rndOfTemp.get(rnd);
        } else {

            temp = nextCycleValue();
        }

        return temp;

    }

    /**
     * Returns one of the four array entries, chosen uniformly with a new Random on each call.
     */
    public static String pickRandomString() {
        String[] colors = new String[] {
            "", "", "", ""
        };
        Random random = new Random();
        int index = random.nextInt(colors.length);
        return colors[index];
    }

}
