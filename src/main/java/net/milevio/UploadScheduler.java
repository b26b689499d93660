/*
 * Runs a background Timer that flushes NetworkStatistics periodically while canUpload holds.
 */
package net.milevio;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时检查器
 */

public class UploadScheduler {

    public TimerTask task;
    public Timer timer;

    public UploadScheduler(){
        timer = new Timer();
        task = new TimerTask() {
            @Override
            public void run() {
                if(NetworkStatistics.canUpload) {
                    NetworkStatistics.flush();
                }
            }
        };

        // intervalSeconds is read once and used as both delay and period: 300 means a first flush
        // after 300000 ms, then one every 300000 ms.
        timer.schedule(task, NetworkStatistics.intervalSeconds * 1000, NetworkStatistics.intervalSeconds * 1000); //多久执行一次定时任务
    }
}
