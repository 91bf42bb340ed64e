package com.zalrito.SYLATO_Phone.utils.theme;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RandomCycle {
    private static int counter = 0;
    private static boolean bPlus = true;

    public static synchronized int nextCycleValue() {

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

        // One background colour for each value the counter takes, 0 to 7.
        int[] display_RndOfTemp = new int[] {
            0xFF6B9BE0, 0xFF6090D4, 0xFF5585C9, 0xFF4A7ABD, 0xFF4070B2, 0xFF3565A6, 0xFF2A5A9B, 0xFF1F4F8F
        };
        return display_RndOfTemp[counter];

    }

    public static int pickValue(List<Integer> last_rndUnique) {

        int temp;

        if (last_rndUnique != null && last_rndUnique.size() > 0) {
            List<Integer> unique_rndOfTemp = new ArrayList<Integer>(last_rndUnique);
            int rnd = new Random().nextInt(unique_rndOfTemp.size());
            temp = unique_rndOfTemp.get(rnd);
        } else {

            temp = nextCycleValue();
        }

        return temp;

    }

    public static String pickRandomString() {
        String[] colors = new String[] {
            "", "", "", ""
        };
        Random random = new Random();
        int index = random.nextInt(colors.length);
        return colors[index];
    }

}
