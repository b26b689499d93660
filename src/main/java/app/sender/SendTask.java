/*
 * Holds one pooled send: the packet, its timing, a retry count, and either a single callback or,
 * once duplicates attach, a list of them. Ordering by executeTime and then by taskId lets
 * PacketSender keep tasks in a TreeMap as a time-ordered queue, while equals and hashCode use
 * taskId alone. init must run after a task is taken from the pool, and recycle resets every field.
 */
package app.sender;

import android.os.SystemClock;

import pool.Recyclable;

import cn.selberix.ucc.core.export.entity.Packet;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import callback.PacketResultCallback;

/**
 * 每一次发送都需要创建一个任务
 * - Packet 发送的承载载体
 * - 如果是并发重复发送，则需要挂载多个 callback
 * - 重试的时候，需要更新 executeTime
 * <p>
 * 为了避免重复创建 SendTask 对象，使用对象池复用
 */
public class SendTask implements Recyclable, Comparable<SendTask> {
    /**
     * 要发送的消息
     */
    public Packet packet;
    /**
     * 创建时间
     */
    public long   createTime;
    /**
     * 执行时间
     */
    public long   executeTime;

    /**
     * 任务 id 生成器
     */
    private static final AtomicInteger idGenerator = new AtomicInteger(0);

    /**
     * 任务 id
     */
    private int taskId;

    /**
     * 重试次数
     */
    public int retryCount = 0;

    /**
     * 通过发送接口填入
     */
    private PacketResultCallback     callback;
    /**
     * 在重放过程中遇到了重复发送的消息
     */
    private List<PacketResultCallback> callbacks;

    /**
     * Sets the next run relative to now and counts the attempt; a delay of 2000 at elapsed 10000
     * gives executeTime 12000.
     */
    public void scheduleAfter(long delay) {
        this.executeTime = SystemClock.elapsedRealtime() + delay;
        ++retryCount;
    }

    /**
     * On the first extra callback the task switches to list mode, moving the existing callback
     * into the list first; afterwards callback is null and all callbacks live in the list.
     */
    public void addCallback(PacketResultCallback callback) {
        // check 方法会判断，所以这里只负责添加
        if (callbacks != null) {
            callbacks.add(callback);
            return;
        }
        // 切换到多个 callback，保留原有的 callback
        callbacks = new ArrayList<>(2);
        if (this.callback != null) {
            callbacks.add(this.callback);
            this.callback = null;
        }
        callbacks.add(callback);
    }

    /**
     * Returns null once the task is in list mode.
     */
    public PacketResultCallback getCallback() {
        return callback;
    }

    /**
     * Notifies the single callback if one is set, otherwise each listed callback, and does nothing
     * when neither is set.
     */
    public void notifyFail(Packet packet, int resultCode, String resultDesc) {
        if (callback != null) {
            // 单一的 callback
            callback.onFailure(packet, resultCode, resultDesc);
        } else if (callbacks != null) {
            // 多个 callback
            for (PacketResultCallback callback : callbacks) {
                callback.onFailure(packet, resultCode, resultDesc);
            }
        }
    }

    public void notifySuccess(Packet packet, Packet response) {
        if (callback != null) {
            // 单一的 callback
            callback.onSuccess(packet, response);
        } else if (callbacks != null) {
            // 多个 callback
            for (PacketResultCallback callback : callbacks) {
                callback.onSuccess(packet, response);
            }
        }
    }

    /**
     * Two tasks both due at 5000 with ids 3 and 7 sort 3 first; the result is 0 only when
     * executeTime and taskId are both equal, and comparing signs avoids casting the long
     * difference to int.
     */
    @Override
    public int compareTo(SendTask o) {
        // 这里需要判断，否则冲突的消息会被覆盖掉
        long diff = executeTime - o.executeTime;
        if (diff == 0) {
            // 执行时间一样
            return taskId == o.taskId ? 0 : taskId > o.taskId ? 1 : -1;
        } else {
            return executeTime > o.executeTime ? 1 : -1;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SendTask sendTask = (SendTask) o;

        return taskId == sendTask.taskId;
    }

    /**
     * 从对象池获取对象后，必须调用此方法初始化
     */
    public void init(Packet packet, PacketResultCallback callback) {
        this.packet = packet;
        // 存在需要接受回执的消息
        this.callback = callback;
        createTime = SystemClock.elapsedRealtime();
        executeTime = createTime;
        // A shared static counter gives each initialized task a fresh id, so a reused pooled
        // object does not match its earlier use.
        taskId = idGenerator.incrementAndGet();
        retryCount = 0;
    }

    @Override
    public void recycle() {
        // Clearing the packet and callbacks drops the references to them while the object waits in
        // the pool.
        packet = null;
        callback = null;
        callbacks = null;
        createTime = 0;
        executeTime = 0;
        taskId = 0;
        retryCount = 0;
    }

    @Override
    public int hashCode() {
        return taskId;
    }

    @Override
    public String toString() {
        return "SendTask{" +
                "packet=" + packet +
                ", createTime=" + createTime +
                ", executeTime=" + executeTime +
                ", taskId=" + taskId +
                ", failCnt=" + retryCount +
                '}';
    }

}
