/*
 * Carries consent and device-data flags plus an optional list of installed package names, as a
 * plain mutable bean. Each boolean field starts false and the list starts null, so a new instance
 * reports false for every flag until its setter is called. Getters return fields directly and
 * setters overwrite them, with no checks or links between fields.
 */
package com.pelravik.mediationsdk.ad.entity;

import java.util.List;

public class ADInitConfig {
    /**
     * Setting this does not change any other flag, so each permission must be set on its own.
     */
    private boolean agreePrivacyStrategy;
    private boolean canUseLocation;
    private boolean canUsePhoneState;
    private boolean canUseWifiState;
    private boolean canReadInstallList;
    private boolean canUseReadWriteExternal;
    private boolean canUsePermissionRecordAudio;
    private boolean canUseAndroidId;
    private boolean canUseMacAddress;
    /**
     * Its accessors are named isAgreeReadDeviceId and setAgreeReadDeviceId, unlike the
     * canUse-style names of the other flags.
     */
    private boolean agreeReadDeviceId;
    private boolean canUseBssid;
    private boolean canUseSsid;
    private boolean canUseInstallBroadcast;
    private boolean canUseDeviceInfo;
    private boolean canUseRunningApp;
    private boolean canUseOaid;
    private boolean canUseNetworkState;
    /**
     * Starts null, not empty, so callers of the getter must handle null before iterating.
     */
    private List<String> installedPackages;
    private boolean canUseSensor;

    /**
     * Returns the stored reference itself, so edits made through it change this config's list too.
     */
    public List<String> getInstalledPackages() {
        return installedPackages;
    }

    public boolean isAgreePrivacyStrategy() {
        return agreePrivacyStrategy;
    }

    public boolean isAgreeReadDeviceId() {
        return agreeReadDeviceId;
    }

    /**
     * Stored apart from installedPackages: the list can be set while this returns false, and
     * neither setter touches the other.
     */
    public boolean isCanReadInstallList() {
        return canReadInstallList;
    }

    public boolean isCanUseAndroidId() {
        return canUseAndroidId;
    }

    public boolean isCanUseBssid() {
        return canUseBssid;
    }

    public boolean isCanUseDeviceInfo() {
        return canUseDeviceInfo;
    }

    public boolean isCanUseInstallBroadcast() {
        return canUseInstallBroadcast;
    }

    public boolean isCanUseLocation() {
        return canUseLocation;
    }

    public boolean isCanUseMacAddress() {
        return canUseMacAddress;
    }

    public boolean isCanUseNetworkState() {
        return canUseNetworkState;
    }

    public boolean isCanUseOaid() {
        return canUseOaid;
    }

    public boolean isCanUsePermissionRecordAudio() {
        return canUsePermissionRecordAudio;
    }

    public boolean isCanUsePhoneState() {
        return canUsePhoneState;
    }

    public boolean isCanUseReadWriteExternal() {
        return canUseReadWriteExternal;
    }

    public boolean isCanUseRunningApp() {
        return canUseRunningApp;
    }

    /**
     * A plain read like the other flag getters, false until setCanUseSensor is called.
     */
    public boolean isCanUseSensor() {
        return canUseSensor;
    }

    public boolean isCanUseSsid() {
        return canUseSsid;
    }

    public boolean isCanUseWifiState() {
        return canUseWifiState;
    }

    /**
     * Only this field changes; for example, setting it true leaves canUseLocation false unless
     * that setter is also called.
     */
    public void setAgreePrivacyStrategy(boolean agreePrivacyStrategy) {
        this.agreePrivacyStrategy = agreePrivacyStrategy;
    }

    public void setAgreeReadDeviceId(boolean agreeReadDeviceId) {
        this.agreeReadDeviceId = agreeReadDeviceId;
    }

    public void setCanReadInstallList(boolean canReadInstallList) {
        this.canReadInstallList = canReadInstallList;
    }

    public void setCanUseAndroidId(boolean canUseAndroidId) {
        this.canUseAndroidId = canUseAndroidId;
    }

    public void setCanUseBssid(boolean canUseBssid) {
        this.canUseBssid = canUseBssid;
    }

    public void setCanUseDeviceInfo(boolean canUseDeviceInfo) {
        this.canUseDeviceInfo = canUseDeviceInfo;
    }

    public void setCanUseInstallBroadcast(boolean canUseInstallBroadcast) {
        this.canUseInstallBroadcast = canUseInstallBroadcast;
    }

    public void setCanUseLocation(boolean canUseLocation) {
        this.canUseLocation = canUseLocation;
    }

    public void setCanUseMacAddress(boolean canUseMacAddress) {
        this.canUseMacAddress = canUseMacAddress;
    }

    public void setCanUseNetworkState(boolean canUseNetworkState) {
        this.canUseNetworkState = canUseNetworkState;
    }

    public void setCanUseOaid(boolean canUseOaid) {
        this.canUseOaid = canUseOaid;
    }

    public void setCanUsePermissionRecordAudio(boolean canUsePermissionRecordAudio) {
        this.canUsePermissionRecordAudio = canUsePermissionRecordAudio;
    }

    public void setCanUsePhoneState(boolean canUsePhoneState) {
        this.canUsePhoneState = canUsePhoneState;
    }

    public void setCanUseReadWriteExternal(boolean canUseReadWriteExternal) {
        this.canUseReadWriteExternal = canUseReadWriteExternal;
    }

    public void setCanUseRunningApp(boolean canUseRunningApp) {
        this.canUseRunningApp = canUseRunningApp;
    }

    public void setCanUseSensor(boolean canUseSensor) {
        this.canUseSensor = canUseSensor;
    }

    public void setCanUseSsid(boolean canUseSsid) {
        this.canUseSsid = canUseSsid;
    }

    /**
     * Like the other flag setters, it stores the value with no validation or side effects.
     */
    public void setCanUseWifiState(boolean canUseWifiState) {
        this.canUseWifiState = canUseWifiState;
    }

    /**
     * Keeps the caller's list reference, null included, so later changes the caller makes to that
     * list show through getInstalledPackages.
     */
    public void setInstalledPackages(List<String> installedPackages) {
        this.installedPackages = installedPackages;
    }
}
