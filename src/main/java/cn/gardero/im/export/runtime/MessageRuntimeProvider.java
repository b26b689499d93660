/*
 * Keeps an in-memory, comparator-ordered list of one conversation's messages on the main thread,
 * filled from paged loads and kept current by add, update and delete events pushed by the runtime
 * model. load posts a pooled Task that queues the request; only the queue head is in flight, and
 * its pooled callback ignores results whose request is no longer the head, otherwise applies them,
 * polls the queue and calls execute for the next one. A three-value status (nothing loaded, tail
 * unknown, tail known) decides whether incoming pages and pushed messages start new intervals,
 * extend an existing one or are only reported to the caller. A map keyed by local id keeps the
 * sortedTime seen before the server assigned a message id, so later copies of that message reuse
 * it. onCreate must run before events are wanted, and onDestroy stops them and drops pending work.
 */
package cn.gardero.im.export.runtime;

import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.MainThread;

import cn.gardero.im.common.MainLooperHandler;
import cn.gardero.im.common.log.IMLog;
import cn.gardero.im.core.callback.IDataCallback;
import cn.gardero.im.core.entity.MessageInfo;
import cn.gardero.im.core.entity.conversation.ConversationIdentity;
import cn.gardero.im.core.export.comparator.MessageComparator;
import cn.gardero.im.core.export.strategy.RollType;
import cn.gardero.im.core.util.CollectionsUtil;
import cn.gardero.im.export.runtime.base.RuntimeLoadParam;
import cn.gardero.im.export.runtime.base.RuntimeProvider;
import cn.gardero.im.export.runtime.interval.impl.UnSortedIntervalList;
import cn.gardero.im.export.runtime.model.MessageRuntimeModel;
import cn.gardero.im.export.runtime.pool.Recyclable;
import cn.gardero.im.export.runtime.reactive.ObservableList;
import cn.gardero.im.export.runtime.reactive.UnmodifiableObservableList;

import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 消息List管理者
 * <p>
 * 单线程版
 * <p>
 * 业务逻辑
 * <p>
 * 加载数据 - {@link #load(RuntimeLoadParam)} 由外部主动触发，通常发生于当前会话的界面展现、和界面滑动
 * <p>
 * 订阅服务转发 - {@link #onCreate()} 管理者被创建，开始订阅服务器转发消息
 * 订阅服务转发 - {@link #onAdd(List)} 收到服务器新产生的消息
 * 订阅服务转发 - {@link #onUpdate(List)} 收到服务器更新的消息，通常是消息状态的变更
 * 订阅服务转发 - {@link #onDelete(List)} 收到服务器删除的消息
 * 订阅服务转发 - {@link #onDestroy()} 管理者被销毁，停止订阅服务器转发消息
 * <p>
 * 消息缓存清除 - {@link #onClean(ConversationIdentity)} 缓存内会话命中时，才是清除缓存的行为，表现形式为清除所有状态和清空消息列表
 */
public class MessageRuntimeProvider implements RuntimeProvider<MessageInfo>, MessageRuntimeModel.OnMessageRuntimeChangeListener {
    private static final String TAG = "MessageRuntimeProvider";

    /**
     * Apart from onClean resetting it to STATUS_INIT, status only moves toward STATUS_KNOWN_TAIL:
     * page loads go from INIT to UNKNOWN_TAIL or KNOWN_TAIL and from UNKNOWN_TAIL to KNOWN_TAIL,
     * and onAdd jumps straight to KNOWN_TAIL from any state.
     */
    private final static int STATUS_INIT = 0; // 未加载过任何数据
    private final static int STATUS_UNKNOWN_TAIL = 1; // 已加载过数据，但并不知道尾部数据是否已经加载完成
    private final static int STATUS_KNOWN_TAIL = 2; // 尾部数据已加载完成

    /**
     * Messages are held as one or more intervals; once status is STATUS_KNOWN_TAIL the last
     * interval is the one that onAdd extends with new messages.
     */
    private final QuickUnSortedIntervalList<String, MessageInfo> messageList; // 消息列表
    private final Comparator<MessageInfo> comparator; // 排序规则
    private final UnmodifiableObservableList<MessageInfo> unmodifiableObservableList;
    /**
     * Keyed by local id; written when a message arrives without a server message id and read when
     * a later copy with a server id arrives, a newer pending copy overwriting the stored time.
     */
    private final Map<String, Long> traceId2SortedTimeMap; // 暂存traceId对应的sortedTime
    private final MessageRuntimeModel runtimeModel;
    private final String identity;
    /**
     * The head is the request currently loading; it stays in the queue until its callback polls
     * it, which is also how callbacks detect stale results.
     */
    private final LinkedList<RuntimeLoadParam<MessageInfo>> runtimeLoadParamQueue; // 加载请求队列
    /**
     * Checked by the event handlers, Task.run and the data callbacks so that work arriving after
     * onDestroy is dropped; onCreate sets it back to false.
     */
    private boolean isDestroy; // 标识是否已经被销毁
    private int status; // 运行状态

    /**
     * Pooled callbacks and tasks avoid a new allocation per load; each pooled object keeps this
     * provider and its own pool so it can release itself when done.
     */
    private final Recyclable<CursorCallback> cursorCallbackPool;
    private final Recyclable<AnchorCallback> anchorCallbackPool;
    private final Recyclable<Task> taskPool;
    private final ConversationIdentity conversationIdentity;

    public MessageRuntimeProvider(String identity, ConversationIdentity conversationIdentity, MessageRuntimeModel runtimeModel) {
        this.isDestroy = false;
        this.status = STATUS_INIT;
        this.comparator = MessageComparator.INSTANCE; // 高效访问，不用每次都create新对象
        this.runtimeLoadParamQueue = new LinkedList<>();
        this.traceId2SortedTimeMap = new HashMap<>();
        // Entries are identified by local id, which fillSortedTime shows can be present while the
        // server message id is still empty.
        this.messageList = new QuickUnSortedIntervalList<String, MessageInfo>(comparator) {
            @Override
            public String getIdentity(MessageInfo value) {
                return value.getLocalId();
            }
        };
        // This read-only view is what getList hands out; all changes go through messageList inside
        // this class.
        this.unmodifiableObservableList = new UnmodifiableObservableList<>(messageList);
        // createNewObj reads the pool field, which is fine because it only runs on acquire, after
        // the constructor has assigned the field.
        this.cursorCallbackPool = new Recyclable<CursorCallback>() {

            @Override
            protected CursorCallback createNewObj() {
                return new CursorCallback(MessageRuntimeProvider.this, cursorCallbackPool);
            }
        };
        this.anchorCallbackPool = new Recyclable<AnchorCallback>() {

            @Override
            protected AnchorCallback createNewObj() {
                return new AnchorCallback(MessageRuntimeProvider.this, anchorCallbackPool);
            }
        };
        this.taskPool = new Recyclable<Task>() {

            @Override
            protected Task createNewObj() {
                return new Task(MessageRuntimeProvider.this, taskPool);
            }
        };
        this.identity = identity;
        this.runtimeModel = runtimeModel;
        this.conversationIdentity = ConversationIdentity.obtain(conversationIdentity);
    }

    /**
     * 如果不是在{@link Looper#getMainLooper()} 运行直接抛异常
     */
    private void checkMainThread() {
        // The list, queue and status are not synchronized, so event handlers and load callbacks
        // call this first and fail fast off the main thread.
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            throw new RuntimeException("必须在主线程调用");
        }
    }

    @MainThread
    private void execute() {
        // execute is re-entered after every poll, so an empty queue is where the chain of loads
        // stops.
        if (runtimeLoadParamQueue.isEmpty()) {
            return;
        }
        // peek rather than poll: the param must stay at the head until its callback finishes,
        // otherwise the callback's head check would discard the result.
        final RuntimeLoadParam<MessageInfo> param = runtimeLoadParamQueue.peek();
        Log.d(TAG, "load param = " + param);
        // A param that carries a cursor is loaded around that anchor message; without one the
        // cursor is derived from the cached list.
        if (param.cursor != null) {
            loadByAnchor(param);
        } else {
            loadByCursor(param);
        }
    }

    /**
     * 填充sorted time
     *
     * @param list 需要填充的list
     */
    private void fillSortedTime(final List<MessageInfo> list) {
        // Example: a message with local id a, an empty message id and sortedTime 100 stores a to
        // 100; a later copy of a with a message id and sortedTime 250 has its sortedTime reset to
        // 100 before it reaches the list.
        for (MessageInfo info : list) {
            final String traceId = info.getLocalId();

            if (TextUtils.isEmpty(info.getMessageId()) && !TextUtils.isEmpty(traceId)) {
                // 如果服务器消息ID为空，则把对应的服务器尚未分配messageId，即sortedTime是不可信的，把这一部分数据
                // 暂存起来
                traceId2SortedTimeMap.put(traceId, info.getSortedTime());
            } else {
                // 如果服务器消息ID不为空，说明sortedTime是可信的
                if (TextUtils.isEmpty(traceId)) {
                    // trace ID为空，什么事都不用干
                } else {
                    // 检查暂存Map中是否存在traceId对应的sortedTime，如果存在，
                    // 那么使用这个sortedTime覆盖message中的sortedTime，因为暂存Map
                    // 中的sortedTime可能不准确
                    if (traceId2SortedTimeMap.containsKey(traceId)) {
                        info.setSortedTime(traceId2SortedTimeMap.get(traceId));
                    }
                }
            }
        }
    }

    /**
     * Type 1 takes the first cached message as cursor and type 2 the last; an empty list or any
     * other type gives null, which the loaders treat as a page without a cursor.
     */
    private MessageInfo findCursor(@RollType int type) {
        if (messageList.isEmpty()) {
            return null;
        }
        if (type == 1) {
            return messageList.get(0);
        } else if (type == 2) {
            return messageList.get(messageList.size() - 1);
        } else {
            return null;
        }
    }

    @MainThread
    private void loadByAnchor(final RuntimeLoadParam<MessageInfo> param) {
        // A missing anchor id is reported to the caller, the request is dropped from the queue and
        // the next one is started so the queue does not stall.
        if (param.cursor == null || TextUtils.isEmpty(param.cursor.getLocalId())) {
            if (param.callback != null) {
                param.callback.onError(param, -1, "缺失localId");
            }
            IMLog.e(TAG, "非法参数");
            runtimeLoadParamQueue.poll();
            execute();
            return;
        }
        // The callback is bound to this exact param object; on completion it compares it by
        // reference with the queue head.
        AnchorCallback callback = anchorCallbackPool.acquire().reset(param);
        runtimeModel.loadByPage(param, callback);
    }

    @MainThread
    private void loadByCursor(final RuntimeLoadParam<MessageInfo> param) {
        /*
         * 已经缓存过数据，那么直接根据消息的游标加载，否则直接从参数加载
         */
        MessageInfo cursor = null;
        // In STATUS_INIT the cursor stays null so the first page is requested without one;
        // afterwards it comes from the current list edge for the roll type.
        if (status != STATUS_INIT) {
            cursor = findCursor(param.rollType);
        }
        // The callback keeps the caller's param for the head check and for reporting, plus the
        // derived cursor; the model receives a fresh param whose cursor is that derived value.
        final CursorCallback callback = cursorCallbackPool.acquire().reset(param, cursor);
        // 自定义一个param，让param的cursor为真实的游标，而不是传进来的param的cursor
        final RuntimeLoadParam<MessageInfo> loadParam = new RuntimeLoadParam<>(param.pageSize, param.rollType, cursor, param.callback);
        runtimeModel.loadByPage(loadParam, callback);
    }

    @MainThread
    @Override
    public void load(RuntimeLoadParam<MessageInfo> param) {
        IMLog.d(TAG, "startLoad param = " + param);
        Objects.requireNonNull(param);
        // Posting defers queueing to the main looper, so the queue is touched only on the main
        // thread and the request waits for current main-thread work.
        Task task = this.taskPool.acquire().reset(param);
        MainLooperHandler.instance().post(task);
    }

    @Override
    public void onAdd(List<MessageInfo> messages) {
        // Empty batches and batches after onDestroy are ignored before the thread check.
        if (messages == null || messages.isEmpty()) {
            return;
        }
        if (isDestroy) {
            return;
        }
        checkMainThread();
        fillSortedTime(messages);
        IMLog.d(TAG, "onAdd() called with: messages = [" + messages + "]");
        // UNKNOWN_TAIL: if the last interval contains the first incoming message the batch extends
        // it, otherwise it becomes its own interval. KNOWN_TAIL: always appended to the last
        // interval. INIT: inserted as new data.
        switch (status) {
            case STATUS_UNKNOWN_TAIL:
                // Only the first message of the batch is tested against the last interval.
                if (messageList.getInterval(messageList.getIntervalCount() - 1).contains(messages.get(0))) {
                    messageList.append(messageList.getIntervalCount() - 1, messages);
                } else {
                    messageList.insert(messages);
                }
                break;
            case STATUS_KNOWN_TAIL:
                messageList.append(messageList.getIntervalCount() - 1, messages);
                break;
            default:
                messageList.insert(messages);
                break;
        }
        // Whatever the previous state, pushed new messages leave the list holding the
        // conversation's tail.
        status = STATUS_KNOWN_TAIL;
    }

    @Override
    public void onClean(ConversationIdentity conversationIdentity) {
        // The argument is only null-checked; any non-null identity clears this provider's list and
        // returns status to STATUS_INIT, so the next page load starts without a cursor.
        if (conversationIdentity == null) {
            // 没有定义是看哪个会话，那么就不清除了
            return;
        }
        if (isDestroy) {
            return;
        }
        IMLog.d(TAG, "onClean() conversationIdentity = " + conversationIdentity);
        messageList.clear();
        status = STATUS_INIT;
    }

    @MainThread
    @Override
    public void onCreate() {
        // Resetting the flag lets a provider that was destroyed be created again before it
        // re-registers for events.
        isDestroy = false;
        runtimeModel.addOnMessageChangeListener(this);
    }

    @Override
    public void onDelete(List<MessageInfo> messages) {
        if (CollectionsUtil.isEmpty(messages)) {
            return;
        }
        if (isDestroy) {
            return;
        }
        checkMainThread();
        // sortedTime is restored before removal so the entries are located with the same times
        // they were stored with.
        fillSortedTime(messages);
        IMLog.d(TAG, "onDelete() called with: messages = [" + messages + "]");
        messageList.removeAll(messages);
    }

    @MainThread
    @Override
    public void onDestroy() {
        // The flag is set first, and clearing the queue makes the head check fail for any load
        // still in flight, so its result is discarded.
        isDestroy = true;
        runtimeModel.removeOnMessageChangeListener(this);
        runtimeLoadParamQueue.clear();
        messageList.clear();
    }

    @Override
    public void onUpdate(List<MessageInfo> messages) {
        if (CollectionsUtil.isEmpty(messages)) {
            return;
        }

        if (isDestroy) {
            return;
        }
        checkMainThread();
        // sortedTime is restored before update so a pending message keeps its original position
        // when the server copy arrives.
        fillSortedTime(messages);
        IMLog.d(TAG, "onUpdate() called with: messages = [" + messages + "]");
        messageList.update(messages);
    }

    @Override
    public ObservableList<MessageInfo> getList() {
        return unmodifiableObservableList;
    }

    /**
     * Carries one load request onto the main thread and into the queue.
     */
    public static final class Task implements Runnable {
        private final MessageRuntimeProvider runtimeProvider;
        private final Recyclable<Task> pool;
        private RuntimeLoadParam<MessageInfo> param;

        public Task(MessageRuntimeProvider runtimeProvider, Recyclable<Task> pool) {
            this.runtimeProvider = runtimeProvider;
            this.pool = pool;
        }

        @Override
        public void run() {
            if (runtimeProvider.isDestroy) {
                return;
            }
            runtimeProvider.runtimeLoadParamQueue.add(param);
            // A size of 1 means nothing was in flight, so the task returns itself to the pool and
            // starts execution; otherwise the in-flight request's callback calls execute after
            // polling.
            if (runtimeProvider.runtimeLoadParamQueue.size() == 1) {
                pool.release(this);
                runtimeProvider.execute();
            }
        }

        public Task reset(RuntimeLoadParam<MessageInfo> param) {
            this.param = param;
            return this;
        }
    }

    /**
     * Applies a page loaded around an explicit anchor message.
     */
    public static final class AnchorCallback implements IDataCallback<List<MessageInfo>> {
        private final MessageRuntimeProvider runtimeProvider;
        private final UnSortedIntervalList<MessageInfo> messageList;
        private final Recyclable<AnchorCallback> pool;
        private RuntimeLoadParam<MessageInfo> param;

        public AnchorCallback(MessageRuntimeProvider runtimeProvider, Recyclable<AnchorCallback> pool) {
            this.runtimeProvider = runtimeProvider;
            this.messageList = runtimeProvider.messageList;
            this.pool = pool;
        }

        @Override
        public void onError(int errorCode, String errorMessage, Object... arguments) {
            runtimeProvider.checkMainThread();
            // A different head, including null after onDestroy cleared the queue, means this
            // result is stale and is dropped without touching the queue.
            if (runtimeProvider.runtimeLoadParamQueue.peek() != param) {
                pool.release(this);
                return;
            }
            if (param.callback != null) {
                param.callback.onError(param, errorCode, errorMessage);
            }
            // 发生了异常，直接在队列移除
            this.runtimeProvider.runtimeLoadParamQueue.poll();
            pool.release(this);
            this.runtimeProvider.execute();
        }

        @Override
        public void onData(List<MessageInfo> data) {
            runtimeProvider.checkMainThread();
            if (runtimeProvider.isDestroy) {
                return;
            }
            if (runtimeProvider.runtimeLoadParamQueue.peek() != param) {
                pool.release(this);
                return;
            }
            runtimeProvider.fillSortedTime(data);
            // A first anchor page is inserted and watched, and status becomes UNKNOWN_TAIL since
            // an arbitrary page says nothing about the tail; in STATUS_UNKNOWN_TAIL the page is
            // not added to the list and is only passed to the caller.
            if (runtimeProvider.status == STATUS_INIT) {
                IMLog.d(TAG, "status: STATUS_INIT -> STATUS_UNKNOWN_TAIL");
                runtimeProvider.status = STATUS_UNKNOWN_TAIL;
                messageList.insertAndWatch(data);
            } else {
                if (runtimeProvider.status == STATUS_KNOWN_TAIL) {
                    messageList.insertAndWatch(data);
                }
            }
            if (param.callback != null) {
                param.callback.onSuccess(param, data);
            }
            if (runtimeProvider.status == STATUS_KNOWN_TAIL) {
                // Finish is signalled when the watched interval is the last one, e.g. 3 intervals
                // with watching index 2 gives 3 == 2 + 1.
                if (messageList.getIntervalCount() == messageList.getWatchingIndex() + 1) {
                    if (param.callback != null) {
                        IMLog.d(TAG, "anchor onFinish");
                        param.callback.onFinish(param);
                    }
                }
            }
            IMLog.d(TAG, "loadByAnchorInner success, param = " + null + ", data.size = " + data.size());
            // 成功加载数据了，那么就从队列中移除这个param
            this.runtimeProvider.runtimeLoadParamQueue.poll();
            pool.release(this);
            this.runtimeProvider.execute();
        }

        public AnchorCallback reset(RuntimeLoadParam<MessageInfo> param) {
            this.param = param;
            return this;
        }
    }

    /**
     * Applies a page loaded from the edge of the cached list, or with no cursor when nothing is
     * cached.
     */
    public static final class CursorCallback implements IDataCallback<List<MessageInfo>> {
        private MessageInfo cursor;
        private RuntimeLoadParam<MessageInfo> param;
        private final MessageRuntimeProvider runtimeProvider;
        private final UnSortedIntervalList<MessageInfo> messageList;
        private final Recyclable<CursorCallback> pool;

        public CursorCallback(MessageRuntimeProvider runtimeProvider, Recyclable<CursorCallback> pool) {
            this.runtimeProvider = runtimeProvider;
            this.messageList = runtimeProvider.messageList;
            this.pool = pool;
        }

        /**
         * With a cursor, a type 1 page goes before the first element and a type 2 page after the
         * last; without one, the page extends the last (type 1) or first (type 2) interval and
         * that interval becomes the watched one.
         */
        private void handleKnownTail(List<MessageInfo> data) {
            if (param.rollType == 1) {
                if (cursor == null) {
                    // 已经知道尾部了，同时又知道分页总是会插入到积累列表的头部，那么分页的出现有可能是唯一的头部
                    messageList.append(messageList.getIntervalCount() - 1, data);
                    messageList.watch(messageList.getIntervalCount() - 1);
                } else {
                    // cursor不为空，那么list的头部就是cursor，头部存在且唯一
                    messageList.addAll(0, data);
                }
                // 尚未验证是否已经到头
            } else {
                if (param.rollType == 2) {
                    if (cursor == null) {
                        // 已经知道尾部了，同时又知道分页总是会插入到积累列表的尾部，那么分页的出现有可能是唯一的尾部
                        messageList.append(0, data);
                        messageList.watch(0);
                    } else {
                        // cursor不为空，那么list的尾部就是cursor，尾部存在且唯一
                        messageList.addAll(data);
                    }
                    // 尚未验证是否已经到底
                }
            }
        }

        /**
         * A type 1 page without a cursor marks the tail as known and is inserted and watched; with
         * a cursor it is placed before the first element.
         */
        private void handleUnknownTail(List<MessageInfo> data) {
            if (param.rollType == 1) {
                if (cursor == null) {
                    // 不知道尾部，进行分页加载，加载的结果会插入到积累列表的头部，已经到底了
                    IMLog.d(TAG, "status: STATUS_UNKNOWN_TAIL -> STATUS_KNOWN_TAIL");
                    runtimeProvider.status = STATUS_KNOWN_TAIL;
                    messageList.insertAndWatch(data);
                } else {
                    messageList.addAll(0, data);
                }
            } else {
                // Example: pageSize 20 with 7 results switches to STATUS_KNOWN_TAIL, while exactly
                // 20 leaves the tail unknown until a later page comes back short.
                if (param.rollType == 2) {
                    // TODO: 是否存在加载结果为空的情况？存在的话，需要额外维护一个变量来标识是否到底
                    if (data.size() < param.pageSize) {
                        // 向下加载的结果不足一页，说明已经到达尾部
                        IMLog.d(TAG, "status: STATUS_UNKNOWN_TAIL -> STATUS_KNOWN_TAIL");
                        runtimeProvider.status = STATUS_KNOWN_TAIL;
                    }
                    if (cursor == null) {
                        messageList.insertAndWatch(data);
                    } else {
                        messageList.addAll(data);
                    }
                }
            }
        }

        @Override
        public void onError(int code, String message, Object... arguments) {
            runtimeProvider.checkMainThread();
            // Same stale check as on success; a failure is reported, polled and followed by
            // execute so later requests still run.
            if (runtimeProvider.runtimeLoadParamQueue.peek() != param) {
                pool.release(this);
                return;
            }
            if (param.callback != null) {
                param.callback.onError(param, code, message);
            }
            // 发生了异常，直接在队列移除
            runtimeProvider.runtimeLoadParamQueue.poll();
            pool.release(this);
            runtimeProvider.execute();
        }

        public CursorCallback reset(RuntimeLoadParam<MessageInfo> param, MessageInfo cursor) {
            this.param = param;
            this.cursor = cursor;
            return this;
        }

        @Override
        public void onData(List<MessageInfo> data) {
            runtimeProvider.checkMainThread();
            // After onDestroy the callback goes back to the pool without reporting anything.
            if (runtimeProvider.isDestroy) {
                pool.release(this);
                return;
            }
            if (runtimeProvider.runtimeLoadParamQueue.peek() != param) {
                pool.release(this);
                return;
            }
            runtimeProvider.fillSortedTime(data);
            // A first page with no cursor is treated as the tail; with a cursor the tail stays
            // unknown.
            if (runtimeProvider.status == STATUS_INIT) {
                // 还没有加载过任何数据
                if (cursor == null) {
                    // 本地没有数据，也不知道加载完的尾部状态，所以必然是尾部
                    // 或者说，此次分页已经到达尾部
                    IMLog.d(TAG, "status: STATUS_INIT -> STATUS_KNOWN_TAIL");
                    runtimeProvider.status = STATUS_KNOWN_TAIL; // 已知尾部
                } else {
                    // 本地有数据，加载完以后，还是不能知道尾部状态
                    IMLog.d(TAG, "status: STATUS_INIT -> STATUS_UNKNOWN_TAIL");
                    runtimeProvider.status = STATUS_UNKNOWN_TAIL; // 未知尾部，需要根据本地数据最后一条数据的间隔加载
                }
                // 可以确定的是，无论是尾部还是不是尾部，都是local_empty状态，因为插入到本地以后根据分页条件构成连续区间
                runtimeProvider.messageList.insert(data);
            } else if (runtimeProvider.status == STATUS_UNKNOWN_TAIL) {
                handleUnknownTail(data);
            } else if (runtimeProvider.status == STATUS_KNOWN_TAIL) {
                handleKnownTail(data);
            }
            if (param.callback != null) {
                param.callback.onSuccess(param, data);
            }
            // 此次加载没有加载到最后一条数据，同时已经知道尾部，那么根据不同的加载方式，通知到头了
            if (data.size() < param.pageSize) {
                if (param.callback != null) {
                    if (runtimeProvider.status == STATUS_KNOWN_TAIL) {
                        if (param.rollType == 1) {
                            IMLog.d(TAG, "cursor up onFinish");
                            param.callback.onFinish(param);
                        } else if (param.rollType == 2) {
                            IMLog.d(TAG, "cursor down onFinish");
                            param.callback.onFinish(param);
                        }
                    }
                }
            }
            IMLog.d(TAG, "loadByCursor success, param = " + param + ", data.size = " + data.size());
            // 成功加载数据了，那么就从队列中移除这个param
            runtimeProvider.runtimeLoadParamQueue.poll();
            pool.release(this);
            runtimeProvider.execute();
        }
    }

}
