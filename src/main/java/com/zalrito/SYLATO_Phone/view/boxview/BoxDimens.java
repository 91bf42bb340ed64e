package com.zalrito.SYLATO_Phone.view.boxview;

import com.zalrito.SYLATO_Phone.storage.AppConstants;

/**
 * Shared layout sizes. Before the first scaleAll they hold the initializer values. After it they
 * are the resetDefaults values scaled. Those differ for dimenK (24 vs 18), dimenQ (12 vs 14),
 * dimenU (28 vs 26) and dimenX (76 vs 56).
 */
public class BoxDimens {
    public static int dimenA = 102;
    public static int dimenB = 102;
    public static int dimenC = 22;
    public static int dimenD = 30;
    public static float dimenE = 28.0F;
    public static float dimenF = 28.0F;
    public static float dimenSmallA = 28.0F;
    public static float dimenSmallB = 22.0F;

    public static int dimenC2 = 80;
    public static int dimenD2 = 64;
    public static int dimenE2 = 22;
    public static int dimenF2 = 4;
    public static int dimenG = 54;
    public static int dimenH = 66;
    public static int dimenI = 56;
    public static int dimenJ = 180;
    public static int dimenK = 24;
    public static int dimenL = 80;
    public static int dimenM = 0;
    public static int dimenN = 0;
    public static int dimenO = 640;
    public static int dimenP = 10;
    public static int dimenQ = 12;
    public static int dimenR = 104;
    public static int dimenS = 92;
    public static int dimenT = 320;
    public static float dimenU = 28.0F;
    public static int dimenV = 40;
    public static int dimenW = 12;
    public static int dimenX = 76;
    public static int dimenY = 388;
    public static int dimenZ = 102;

    private static void resetDefaults() {
        dimenSmallA = 28.0F;
        dimenSmallB = 22.0F;

        dimenC2 = 80;
        dimenD2 = 64;
        dimenE2 = 22;
        dimenF2 = 4;
        dimenG = 54;
        dimenH = 66;
        dimenI = 56;
        dimenJ = 180;
        dimenK = 18;
        dimenL = 80;
        dimenM = 0;
        dimenN = 0;
        dimenO = 640;
        dimenQ = 14;
        dimenP = 10;
        dimenR = 104;
        dimenS = 92;
        dimenT = 320;
        dimenU = 26.0F;
        dimenV = 40;
        dimenW = 12;
        dimenX = 56;
        dimenY = 388;
        dimenZ = 102;

        dimenC = 22;
        dimenD = 30;
        dimenE = 28.0F;
        dimenF = 28.0F;
        dimenA = 102;
        dimenB = 102;
    }

    public static void scaleAll() {
        // Resetting first means repeated calls do not compound the scale. Without it, a second
        // call at scale 1.5 would turn 22 into 49 instead of 33.
        resetDefaults();
        dimenSmallA = scaleFloat(dimenSmallA);
        dimenSmallB = scaleFloat(dimenSmallB);
        dimenU = scaleFloat(dimenU);

        dimenC2 = scaleInt(dimenC2);
        dimenD2 = scaleInt(dimenD2);
        dimenE2 = scaleInt(dimenE2);
        dimenF2 = scaleInt(dimenF2);
        dimenG = scaleInt(dimenG);
        dimenH = scaleInt(dimenH);
        dimenI = scaleInt(dimenI);
        dimenJ = scaleInt(dimenJ);
        dimenK = scaleInt(dimenK);
        dimenL = scaleInt(dimenL);
        dimenM = scaleInt(dimenM);
        dimenN = scaleInt(dimenN);
        dimenO = scaleInt(dimenO);
        dimenQ = scaleInt(dimenQ);
        dimenP = scaleInt(dimenP);
        dimenR = scaleInt(dimenR);
        dimenS = scaleInt(dimenS);
        dimenT = scaleInt(dimenT);
        dimenV = scaleInt(dimenV);
        dimenW = scaleInt(dimenW);
        dimenX = scaleInt(dimenX);
        dimenY = scaleInt(dimenY);
        dimenZ = scaleInt(dimenZ);

        dimenC = scaleInt(dimenC);
        dimenD = scaleInt(dimenD);
        dimenE = scaleFloat(dimenE);
        dimenF = scaleFloat(dimenF);

        dimenA = scaleInt(dimenA);
        dimenB = scaleInt(dimenB);
    }

    private static float scaleFloat(float size) {
        // Float sizes also get AppConstants.density added. With scale 1.5 and density 3, 28
        // becomes 28 × 1.5 + 3 = 45.
        return AppConstants.scale * size + AppConstants.density;
    }

    private static int scaleInt(int size) {
        // The cast truncates. With scale 0.75, 22 × 0.75 = 16.5 becomes 16, and 0 stays 0.
        return (int) (AppConstants.scale * size);
    }
}
