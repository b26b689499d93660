/*
 * Plain data holder describing one device: telephony and hardware identifiers, the current Wi-Fi
 * connection, and build properties, all kept as strings. It can be built empty and filled through
 * setters, or built in one call with the all-arguments constructor. No value is checked or
 * converted, so any field may be null or empty.
 */
package com.gallafen.mall.login.bean;

public class DeviceInfo {

    /**
     * Identifier fields; each is stored exactly as supplied, with no format check.
     */
    private String androidId;
    private String deviceId;
    private String subscriberId;
    private String simSerialNumber;
    private String macAddress;


    //wifi
    private String bssId;
    private String ssId;
    /**
     * Kept as a string like every other field, so numeric use needs parsing first, and parsing a
     * null or empty value fails.
     */
    private String rssi;

    /**
     * Build description fields. Their names follow the platform's build properties, but they hold
     * whatever the caller passes in.
     */
    private String model;
    private String tags;
    private String host;
    private String display;
    private String bootloader;
    private String serial;
    private String radioVersion;
    private String hardware;
    private String radio;

    private String device;
    private String manufacturer;
    private String brand;

    /**
     * Leaves every field null; fill the object through the setters.
     */
    public DeviceInfo() {
    }

    /**
     * Takes all twenty fields in declaration order: five identifiers, then bssId, ssId and rssi,
     * then the build fields ending with device, manufacturer and brand. Every parameter is a
     * String, so swapped arguments still compile; keep call sites in exactly this order.
     */
    public DeviceInfo(String androidId, String deviceId, String subscriberId, String simSerialNumber, String macAddress, String bssId, String ssId, String rssi, String model, String tags, String host, String display, String bootloader, String serial, String radioVersion, String hardware, String radio, String device, String manufacturer, String brand) {
        this.androidId = androidId;
        this.deviceId = deviceId;
        this.subscriberId = subscriberId;
        this.simSerialNumber = simSerialNumber;
        this.macAddress = macAddress;
        this.bssId = bssId;
        this.ssId = ssId;
        this.rssi = rssi;
        this.model = model;
        this.tags = tags;
        this.host = host;
        this.display = display;
        this.bootloader = bootloader;
        this.serial = serial;
        this.radioVersion = radioVersion;
        this.hardware = hardware;
        this.radio = radio;
        this.device = device;
        this.manufacturer = manufacturer;
        this.brand = brand;
    }

    /**
     * The accessors below are direct field reads and writes with no checks. A setter called after
     * construction overwrites the value the constructor stored.
     */
    public String getAndroidId() {
        return androidId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getSubscriberId() {
        return subscriberId;
    }

    public void setSubscriberId(String subscriberId) {
        this.subscriberId = subscriberId;
    }

    public String getSimSerialNumber() {
        return simSerialNumber;
    }

    public void setSimSerialNumber(String simSerialNumber) {
        this.simSerialNumber = simSerialNumber;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getBssId() {
        return bssId;
    }

    public void setBssId(String bssId) {
        this.bssId = bssId;
    }

    public String getSsId() {
        return ssId;
    }

    public void setSsId(String ssId) {
        this.ssId = ssId;
    }

    public String getRssi() {
        return rssi;
    }

    public void setRssi(String rssi) {
        this.rssi = rssi;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public String getBootloader() {
        return bootloader;
    }

    public void setBootloader(String bootloader) {
        this.bootloader = bootloader;
    }

    /**
     * serial, deviceId and simSerialNumber are independent fields, and nothing here keeps them
     * consistent with each other.
     */
    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getRadioVersion() {
        return radioVersion;
    }

    public void setRadioVersion(String radioVersion) {
        this.radioVersion = radioVersion;
    }

    public String getHardware() {
        return hardware;
    }

    public void setHardware(String hardware) {
        this.hardware = hardware;
    }

    public String getRadio() {
        return radio;
    }

    public void setRadio(String radio) {
        this.radio = radio;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getBrand() {
        return brand;
    }

    /**
     * The last field. A new field must also be added to the all-arguments constructor, or it stays
     * null on objects built that way.
     */
    public void setBrand(String brand) {
        this.brand = brand;
    }
}
