// Stand-in for the Honor system-diagnosis kit (com.hihonor.mcs.system.diagnosis): the energy this app drew
// per component over a time window.
package com.hihonor.mcs.system.diagnosis.core.resource;

public class PowerUsageStats {
    private final double audio, bluetooth, camera, cpu, display, gnss, modem, sensor, wifi, gpu, others;

    public PowerUsageStats(double audio, double bluetooth, double camera, double cpu, double display, double gnss,
                           double modem, double sensor, double wifi, double gpu, double others) {
        this.audio = audio;
        this.bluetooth = bluetooth;
        this.camera = camera;
        this.cpu = cpu;
        this.display = display;
        this.gnss = gnss;
        this.modem = modem;
        this.sensor = sensor;
        this.wifi = wifi;
        this.gpu = gpu;
        this.others = others;
    }

    public double getAudio() { return audio; }
    public double getBluetooth() { return bluetooth; }
    public double getCamera() { return camera; }
    public double getCpu() { return cpu; }
    public double getDisplay() { return display; }
    public double getGnss() { return gnss; }
    public double getModem() { return modem; }
    public double getSensor() { return sensor; }
    public double getWifi() { return wifi; }
    public double getGPU() { return gpu; }
    public double getOthers() { return others; }
}
