/*
 * Package-private static fields with no synchronization, and a private constructor, so the class
 * is never instantiated. Code in the same package reads and updates the fields directly.
 */
package com.sylato.support.rom;

/**
 * Cached ROM detection results for {@link RomUtils}: 1 match, -1 no match, 0 not checked yet.
 * Versions are -1 until read.
 */
final class RomCache {
    static int coolpadState = 0;
    static int customProductState = 0;
    static int emuiFourState = 0;
    static int emuiState = 0;
    static int flyme6State = 0;
    static int flymeState = 0;
    static int gioneeExtState = 0;
    static int gioneeState = 0;
    static int lenovoState = 0;
    static int manufacturerState = 0;
    static int miuiAtLeastSixState = 0;
    static int miuiState = 0;
    static int modelMatchOneState = 0;
    static int modelMatchTwoState = 0;
    static int nexusState = 0;
    static int nubiaState = 0;
    static int onePlusSdkState = 0;
    static int onePlusState = 0;
    static int oppoState = 0;
    static int samsungState = 0;
    static int semcState = 0;
    static int senseState = 0;
    static int smartisanState = 0;
    static int uiVersionState = 0;
    static int vivoState = 0;
    static int yunosState = 0;
    /**
     * The version fields use -1, not 0, as the unread marker, so a real version of 0 can still be
     * stored; emuiVersion is a float so it can keep a minor part.
     */
    static int miuiVersion = -1;
    static float emuiVersion = -1.0F;
    static int oppoVersion = -1;

    private RomCache() {
    }
}
