/*
 * Queues outgoing packets, sends them through the connection state machine, and retries failed
 * sends on a timer. send() runs the reject check, takes a pooled SendTask and posts it as message
 * 2001 to a Handler on the worker thread. There, doSend records the task in pendingTasks, keyed by
 * packet, and hands the packet to the channel. Channel events arrive through proxies that hold the
 * same handler. A failure moves the task into retrySend, which either fails it or puts it into
 * sortedTasks, ordered by execute time, and message 2002 sends the entries that have come due.
 * Finished tasks are reported to statistics, their callbacks are notified, and the tasks go back
 * to the pool.
 */
package app.sender;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import cn.selberix.ucc.core.connect.state.base.ChannelStatus;
import cn.selberix.ucc.core.export.dependencies.e_2;
import cn.selberix.ucc.core.export.dependencies.f_2;
import cn.selberix.ucc.core.export.entity.Packet;
import cn.selberix.ucc.tools.stat.RecyclableMapImp;
import cn.selberix.ucc.tools.stat.a_2;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import pool.CallbackHolder;
import pool.Generator;

import strings.StringKeys;

import app.connect.machine.ConnectStateMachine;

import log.Logger3;

import callback.PacketResultCallback;

import connection.ConnectionListener;

import transport.PacketListener;

import app.symera.ConnectionStateProxy;
import app.symera.PacketListenerProxy;

import worker.WorkerThread;

/**
 * 消息发送模块
 *  - 提供发送消息能力
 *  - 处理发送消息相关的事件
 *  - 决策消息重试策略
 *  - 上报发送统计数据
 */
public class PacketSender implements PacketListener, ConnectionListener, Handler.Callback {
    /**
     * 独立线程
     */
    private final WorkerThread workerThread;

    /**
     * 连接通道
     */
    private final ConnectStateMachine channel;

    /**
     * 重试决定器
     */
    private final f_2 retryPolicy;

    /**
     * 拒绝发送决定器
     */
    private final e_2  rejectPolicy;

    /**
     * 统计上报器
     */
    private final a_2  statReporter;

    /**
     * 上下文事件处理
     */
    private final Handler       handler;

    /**
     * 等待发送的队列，发送失败需要重试的任务会添加到此队列
     */
    private final TreeMap<SendTask, SendTask> sortedTasks;

    /**
     * 记录已经交给底层发送的任务
     */
    private final Map<Packet, SendTask>      pendingTasks;

    /**
     * 避免多次 new SendTask 的压力，使用对象池复用
     */
    private final CallbackHolder<SendTask> taskPool;

    /**
     * Builds the empty maps and a task pool whose generator makes blank SendTasks, then binds a
     * Handler to the worker thread's looper; both channel listeners are registered only after
     * every field is set.
     */
    public PacketSender(WorkerThread workerThread,
                        ConnectStateMachine channel,
                        f_2 retryPolicy,
                        e_2 rejectPolicy,
                        a_2 stat) {
        this.pendingTasks = new HashMap<>();
        this.taskPool = new CallbackHolder<>(16, new Generator<SendTask>() {
            @Override
            public SendTask generate() {
                return new SendTask();
            }
        });
        sortedTasks = new TreeMap<>();
        this.workerThread = workerThread;
        this.channel = channel;
        this.retryPolicy = retryPolicy;
        this.rejectPolicy = rejectPolicy;
        this.statReporter = stat;
        // Messages 2001 and 2002 run handleMessage on the worker looper, and that is where doSend
        // and checkPendingTask change the task maps.
        this.handler = new Handler(workerThread.handlerThread.getLooper(), this);

        // 监听状态机
        channel.addConnectStatusListener(new ConnectionStateProxy(handler, this));
        channel.addSendListener(new PacketListenerProxy(handler, this));
    }

    /**
     * 执行重试
     */
    private void retrySend(SendTask retryTask, int resultCode, String resultDesc) {
        // A stopped channel or a used-up retry count ends the task before the policy is asked; in
        // both cases the task is failed, retryPolicy.b receives the packet, and the task is
        // recycled.
        if (channel.getStatus() == ChannelStatus.IDLE) {
            // 连接是关闭的，只有在连接开启的时候才需要发送
            Logger3.warn("[ucc]PacketSender", "状态机没有启动 sendTask = %s", retryTask);
            failTask(retryTask, resultCode, resultDesc);
            retryPolicy.b(retryTask.packet);
            taskPool.recycle(retryTask);
            return;
        }

        // retryCount counts scheduled retries, so a task is sent at most nine times (the first
        // send plus 8 retries) before this branch fails it.
        if (retryTask.retryCount >= 8) {
            // 超过重试次数，执行放弃的逻辑
            Logger3.error("[ucc]PacketSender", "超过最大重试次数 sendTask = %s", retryTask);
            failTask(retryTask, resultCode, resultDesc);
            retryPolicy.b(retryTask.packet);
            taskPool.recycle(retryTask);
            return;
        }

        // 调用决策接口，获取下次执行的延迟
        long retryDelay = retryPolicy.a(resultCode, retryTask.createTime, retryTask.packet);
        if (retryDelay < 0) {
            Logger3.info("[ucc]PacketSender", "决策不重试 sendTask = %s", retryTask);
            // 决策器决定不重试
            failTask(retryTask, resultCode, resultDesc);
            taskPool.recycle(retryTask);
            return;
        }

        // 决策重试
        Logger3.info("[ucc]PacketSender", "决策重试 sendTask = %s, delay = %d", retryTask, retryDelay);
        // executeTime and retryCount change before the put, because the TreeMap places the task by
        // executeTime.
        retryTask.scheduleAfter(retryDelay);

        sortedTasks.put(retryTask, retryTask);
        // A zero delay runs checkPendingTask at once, which either sends due tasks or replaces
        // this check with one timed for the earliest task.
        scheduleCheck(0);
    }


    /**
     * 执行失败
     */
    private void failTask(SendTask task, int resultCode, String resultMsg) {
        // Reports send_fail with the code, the message and the packet fields, then notifies each
        // callback attached to the task; the caller recycles the task afterwards.
        Packet packet = task.packet;
        statReporter.e(packet.getId(), "ucc", "send_fail",
                RecyclableMapImp.obtain()
                        .put2("code", resultCode)
                        .put2("message", resultMsg)
                        .put2("k1", packet.getId())
                        .put2("k2", packet.getTopic())
                        .put2("k3", packet.getType())
                        .put2("k4", packet.getSessionId())
        );
        task.notifyFail(task.packet, resultCode, resultMsg);
    }

    /**
     * 执行延迟检测
     */
    private void checkPendingTask() {
        Logger3.info("[ucc]PacketSender", "checkPendingTask() 检查需要发送的任务");
        if (sortedTasks.isEmpty()) {
            Logger3.debug("[ucc]PacketSender", "没有要发送的消息");
            return;
        }

        // 允许提前生成了。所以给一定的冗余
        long now = SystemClock.elapsedRealtime() + 1000;
        while (!sortedTasks.isEmpty()) {
            SendTask task = sortedTasks.firstEntry().getValue();
            long executeTime = task.executeTime;
            // 时间没到，继续延迟
            if (now < executeTime) {
                // Adding the 1000 back makes the wait end exactly at executeTime: at elapsed 5000,
                // now is 6000, and a task at 8000 gives deltaT 8000 - 6000 + 1000 = 3000.
                long deltaT = executeTime - now + 1000;
                Logger3.info("[ucc]PacketSender", "延迟发送 %d = ", deltaT);
                scheduleCheck(deltaT);
                return;
            }

            // The task is removed before doSend, so it sits in only one of the two maps.
            sortedTasks.remove(task);
            doSend(task);
        }
    }

    /**
     * 发送消息
     */
    private void doSend(SendTask task) {
        // Keyed by packet so that onSendSuccess and onSendFail, which receive only the packet, can
        // find the task; the lookup relies on Packet's equals and hashCode.
        pendingTasks.put(task.packet, task);
        Packet packet = task.packet;
        // 底层发送
        Logger3.info("[ucc]PacketSender", "发送消息 packet = %s", packet);
        channel.sendPacket(packet);
    }

    /**
     * 检查延迟任务
     */
    private void scheduleCheck(long delay) {
        // Dropping any queued 2002 first keeps at most one timed check, so the latest call decides
        // when the next check runs.
        handler.removeMessages(2002);
        handler.sendEmptyMessageDelayed(2002, delay);
    }

    /**
     * 发送
     */
    private void postSend(SendTask packet) {
        // 发消息到工作线程
        Message message = Message.obtain();
        // Hands the task to the worker looper; the duplicate check and doSend happen there, in
        // handleMessage.
        message.what = 2001;
        message.obj = packet;
        handler.sendMessage(message);
    }

    /**
     * 第一次发送消息的时候才需要创建 task 对象
     */
    public void send(Packet packet, PacketResultCallback callback) {
        // A null packet fails at once with code 4000 and a localized text, and no task is taken
        // from the pool.
        if (packet == null) {
            if (null != callback) {
                callback.onFail(packet, 4000, workerThread.getString(StringKeys.PACKET_NULL));
            }
            return;
        }
        // 客户端主动拒绝发送
        if (checkReject(packet, callback)) {
            return;
        }
        // send_start is reported only for packets that pass the reject check.
        statReporter.h(packet.getId(), "ucc", "send_start",
                RecyclableMapImp.obtain()
                        .put2("k1", packet.getId())
                        .put2("k2", packet.getTopic())
                        .put2("k3", packet.getType())
                        .put2("k4", packet.getSessionId())
        );
        // 业务来源的消息体，都需要转变为 SendTask 统一处理
        SendTask task = taskPool.acquire();
        // init must follow acquire, since a task taken from the pool has cleared fields and a zero
        // taskId.
        task.init(packet, callback);
        postSend(task);
    }

    @Override
    public void onSendFail(Packet packet, int code, String msg) {
        Logger3.error("[ucc]PacketSender", "发送失败 onSendFail() called with: packet = [%s], code = [%d], msg = [%s]", packet, code, msg);
        // Because the task is removed by packet, a failure for a packet with no pending task is
        // ignored.
        SendTask task = pendingTasks.remove(packet);
        if (task == null) {
            return;
        }
        retrySend(task, code, msg);
    }

    @Override
    public void onSendSuccess(Packet packet) {
        Logger3.debug("[ucc]PacketSender", "发送成功 onSendSuccess() called with: packet = [%s]", packet);
        // The statistics report and retryPolicy.b run before the lookup, so they also run when no
        // pending task matches the packet.
        statReporter.j(packet.getId(), "ucc", "send_success",
                RecyclableMapImp.obtain()
                        .put2("k1", packet.getId())
                        .put2("k2", packet.getTopic())
                        .put2("k3", packet.getType())
                        .put2("k4", packet.getSessionId())
        );
        retryPolicy.b(packet);
        SendTask task = pendingTasks.remove(packet);
        if (task == null) {
            return;
        }
        // Callbacks receive Packet.SUCCESS as the response, then the task returns to the pool.
        task.notifySuccess(packet, Packet.SUCCESS);
        taskPool.recycle(task);
    }

    @Override
    public void onConnect() {
        // 连接恢复，执行 pending 阻塞消息的发送
        long now = SystemClock.elapsedRealtime() - 1000;
        for (Map.Entry<SendTask, SendTask> entry : sortedTasks.entrySet()) {
            SendTask task = entry.getValue();
            if (now >= task.executeTime) {
                break;
            }
            task.executeTime = now++;
        }
        // The immediate check then sends the tasks that were moved into the past.
        scheduleCheck(0);
    }

    @Override
    public void onStop() {
        if (sortedTasks.isEmpty()) {
            return;
        }

        // 清理掉所有等待发送的消息
        for (Map.Entry<SendTask, SendTask> entry : sortedTasks.entrySet()) {
            SendTask value = entry.getValue();
            // Only waiting tasks are failed here, with code 2000 and the connection-closed text;
            // tasks in pendingTasks are not touched.
            failTask(value, 2000, workerThread.getString(StringKeys.CONNECTION_CLOSED));
            taskPool.recycle(value);
        }
        // The map is cleared after the loop, so it does not change while its entry set is being
        // iterated.
        sortedTasks.clear();
    }

    /**
     * 潜在的拒绝返回结果
     */
    private e_2.a_2 rejectResult;

    /**
     * 拒绝发送
     */
    private boolean checkReject(Packet packet, PacketResultCallback callback) {
        // A null rejectPolicy lets every packet through.
        if (rejectPolicy != null) {
            // One result object is reused across calls; its fields are reset to false and an empty
            // message before each check.
            e_2.a_2 result = rejectResult;
            if (result == null) {
                result = new e_2.a_2();
                rejectResult = result;
            } else {
                result.a = false;
                result.b = "";
            }

            // The policy receives the packet and the count of waiting plus in-flight tasks.
            rejectPolicy.a(packet, sortedTasks.size() + pendingTasks.size(), result);
            if (result.a) {
                statReporter.b("ucc", "reject_policy", RecyclableMapImp.obtain()
                        .put2("k1", packet.getId())
                        .put2("k2", packet.getTopic())
                        .put2("k3", packet.getType())
                        .put2("k4", packet.getSessionId())
                );
                if (null != callback) {
                    // A rejected packet fails with code 3001 and the policy's message, and it
                    // never reaches the pool or the queues.
                    callback.onFail(packet, 3001, result.b);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Other codes return false, so the Handler falls back to its own handleMessage.
        switch (msg.what) {
            case 2001:
                if (shouldSend(msg)) {
                    doSend((SendTask) msg.obj);
                }
                return true;
            case 2002:
                checkPendingTask();
                return true;
            default:
                return false;
        }
    }

    /**
     * 是否应该发送
     */
    private boolean shouldSend(Message msg) {
        // The packet lookup finds a send already in flight; the sortedTasks lookup goes through
        // compareTo, so it matches only a waiting entry with the same executeTime and taskId.
        SendTask task = (SendTask) msg.obj;
        // 可能消息已经在发送中了
        SendTask sendTask = pendingTasks.get(task.packet);
        if (sendTask == null) {
            // 可能还在等待发送
            sendTask = sortedTasks.get(task);
        }
        if (sendTask != null) {
            // 消息已在发送中，需要将 callback 挂载到 send 列表中
            if (task.getCallback() != null) {
                // The extra callback is attached to the existing task and is notified when that
                // task finishes; the new task is not sent.
                sendTask.addCallback(task.getCallback());
            }
            // 不需要发送了
            return false;
        }
        // 需要发送
        return true;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onDisconnect() {

    }

    @Override
    public void onKickOff() {

    }

    /**
     *  清除发送队列
     */
    public void clearTasks() {
        // Empties both maps without notifying callbacks or returning tasks to the pool.
        sortedTasks.clear();
        pendingTasks.clear();
    }
}
