/*
 * Holds one shared config object, created on first use with double-checked locking, that stores a
 * machine id.
 */
package com.pelravik.adranfengsdk.config;

public class AdConfig {

    /**
     * Volatile so a thread that skips the lock never sees a partly built instance.
     */
    private static volatile AdConfig instance;

    private String machineId;


    public static AdConfig getInstance() {

        if (instance == null) {
            synchronized (AdConfig.class) {
                if (instance == null) {
                    instance = new AdConfig();
                }
            }
        }

        return instance;
    }


    private AdConfig() {

    }

    public String getMachineId() {
        // Null until initMachineId is called.
        return machineId;
    }

    public void initMachineId(String machineId) {
        this.machineId = machineId;
    }

}
