/*
 * Runs chains of steps that hop between this handler's looper thread and background executors,
 * passing each step's result to the next, and drops pending work once the observed lifecycle is
 * destroyed. A ChainRunBuilder gives each step a message id from the shared counter, records where
 * it runs in arg1 and links it to the next step through the previous message's arg2. start
 * publishes the steps into the handler's maps and sends only the first message. handleMessage
 * takes the step body out of runnableMap by msg.what and runs it, after which runNextMessage
 * stores the result in the next message's obj and sends it.
 */
package com.solneto.wordtovoice.login;

import android.os.Handler;
import android.os.Message;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.solneto.xbqcore.base.AppExecutors;
import com.solneto.xbqcore.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 相当于生命周期绑定的Handler，减小内存泄漏发生几率
 */
public class SafeHandler extends Handler implements LifecycleObserver {

    /**
     * Step ids, shared by every builder of this handler so they never collide. It starts at 1
     * because the last step keeps arg2 at 0, and runNextMessage(0, ...) finds no message, which
     * ends the chain.
     */
    AtomicInteger currentWhat = new AtomicInteger(1);
    /**
     * Follow-up messages waiting for their previous step; a concurrent map because runNextMessage
     * removes entries from executor threads.
     */
    Map<Integer, Message> messageHashMap = new ConcurrentHashMap<>();
    /**
     * Step bodies keyed by message id; each is removed when handled, so a step runs at most once.
     */
    Map<Integer, Object> runnableMap = new HashMap<>();

    /**
     * Thread tags compared only with msg.arg1; a message carrying any other value runs nothing and
     * its chain stops.
     */
    private static final int THREAD_UI = 703;
    private static final int THREAD_MULTI = 823;
    private static final int THREAD_DB = 424;

    /**
     * Of these states only DESTORYED is read, in handleMessage; the others are recorded but change
     * nothing.
     */
    private State state = State.CREATED;

    @Override
    public void handleMessage(Message msg) {
        // Once destroyed, any message that still arrives runs nothing and starts no follow-up.
        if (state == State.DESTORYED) {
            return;
        }
        // Taking the entry out rather than reading it keeps a re-sent id from running its body
        // twice.
        Object runnable = runnableMap.remove(msg.what);
        if (runnable != null) {
            if (runnable instanceof Runnable) {
                LogUtils.d("handleMessage, runnable is not null, type is Runnable");
                execRunnable(msg, (Runnable) runnable);
            } else if (runnable instanceof Action) {
                LogUtils.d("handleMessage, runnable is not null, type is Action");
                execAction(msg, (Action) runnable);
            } else if (runnable instanceof Func) {
                LogUtils.d("handleMessage, runnable is not null, type is Func");
                execFunc(msg, (Func) runnable);
            } else if (runnable instanceof ParamFunc) {
                LogUtils.d("handleMessage, runnable is not null, type is ParamFunc");
                execParamFunc(msg, (ParamFunc) runnable);
            } else {
                // An unrecognised body type is only logged; with no runNextMessage call, the rest
                // of the chain never runs.
                LogUtils.d("handleMessage, runnable is not null, type is " + runnable.getClass().getName());
            }
        } else {
            LogUtils.d("handleMessage, runnable is null");
        }
    }

    /**
     * A Runnable yields nothing, so the incoming obj is forwarded unchanged to the next step. The
     * UI case runs inline on this handler's thread; the other cases hand off to an executor and
     * continue the chain from there.
     */
    private void execRunnable(Message msg, Runnable runnable) {
        int nextWhat = msg.arg2;
        Object oldObj = msg.obj;
        if (msg.arg1 == THREAD_UI) {
            runnable.run();
            runNextMessage(nextWhat, oldObj);
        } else if (msg.arg1 == THREAD_MULTI) {
             // runNextMessage is called on the executor thread, but sendMessage queues the next
             // step back on this handler's looper, where handleMessage picks its thread again.
             AppExecutors.runNetworkIO(() -> {
                 runnable.run();
                 runNextMessage(nextWhat, oldObj);
             });
        } else if (msg.arg1 == THREAD_DB) {
            AppExecutors.runDbIO(() -> {
                 runnable.run();
                 runNextMessage(nextWhat, oldObj);
             });
        }
    }

    /**
     * An Action consumes the incoming obj and forwards that same obj, so a value can pass through
     * several Actions unchanged.
     */
    private void execAction(Message msg, Action action){
        int nextWhat = msg.arg2;
        Object oldObj = msg.obj;
        if (msg.arg1 == THREAD_UI) {
            action.run(oldObj);
            runNextMessage(nextWhat, oldObj);
        } else if (msg.arg1 == THREAD_MULTI) {
            AppExecutors.runNetworkIO(() -> {
                action.run(oldObj);
                runNextMessage(nextWhat, oldObj);
            });
        } else if (msg.arg1 == THREAD_DB) {
            AppExecutors.runDbIO(() -> {
                action.run(oldObj);
                runNextMessage(nextWhat, oldObj);
            });
        }
    }

    /**
     * A Func ignores the incoming obj, and its return value becomes the next step's parameter.
     */
    private void execFunc(Message msg, Func func) {
        int nextWhat = msg.arg2;
        Object resultObj;
        if (msg.arg1 == THREAD_UI) {
            resultObj = func.run();
            runNextMessage(nextWhat, resultObj);
        } else if (msg.arg1 == THREAD_MULTI) {
            // The network case starts a new Thread for each call.
            new Thread(() -> {
                Object newObj = func.run();
                runNextMessage(nextWhat, newObj);
            }).start();
        }  else if (msg.arg1 == THREAD_DB) {
            AppExecutors.runDbIO(() -> {
                Object newObj = func.run();
                runNextMessage(nextWhat, newObj);
            });
        }
    }

    /**
     * A ParamFunc maps the incoming obj to a new value that is forwarded: with 2 in and 3
     * returned, the next step receives 3.
     */
    private void execParamFunc(Message msg, ParamFunc func) {
        int nextWhat = msg.arg2;
        Object oldObj = msg.obj;
        Object resultObj;
        if (msg.arg1 == THREAD_UI) {
            resultObj = func.run(oldObj);
            runNextMessage(nextWhat, resultObj);
        } else if (msg.arg1 == THREAD_MULTI) {
            AppExecutors.runNetworkIO(() -> {
                Object newObj = func.run(oldObj);
                runNextMessage(nextWhat, newObj);
            });
        } else if (msg.arg1 == THREAD_DB) {
            AppExecutors.runDbIO(() -> {
                Object newObj = func.run(oldObj);
                runNextMessage(nextWhat, newObj);
            });
        }
    }

    /**
     * For a chain built with beginOnDb then continueOnUI with ids 5 and 6, message 5 carries arg2
     * 6. After step 5 returns R, this removes message 6, sets its obj to R and sends it, and
     * handleMessage runs body 6 on this handler's thread with R. A missing id, such as 0 after the
     * last step or one cleared by onDestory, does nothing.
     */
    void runNextMessage(int what, Object resultObj) {
        Message nextMessage = messageHashMap.remove(what);
        if (nextMessage != null) {
            nextMessage.obj = resultObj;
            sendMessage(nextMessage);
        }
    }

    enum State{
        CREATED,
        RESUMED,
        PAUSED,
        STOPED,
        DESTORYED
    }

    /**
     * These callbacks fire only once the handler is added as an observer of a Lifecycle; otherwise
     * state stays CREATED and onDestory is never triggered by it.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        this.state = State.CREATED;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume(){
        this.state = State.RESUMED;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        this.state = State.PAUSED;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {
        this.state = State.STOPED;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestory(){
        // Removing all queued messages and clearing both maps stops every chain: a background step
        // already running still finishes its body, but its runNextMessage finds no next message.
        this.state = State.DESTORYED;
        //取消所有任务
        this.removeCallbacksAndMessages(null);
        runnableMap.clear();
        messageHashMap.clear();
    }

    public ChainRunBuilder newChainRunBuilder(){
        return new ChainRunBuilder();
    }

    /**
     * Non-static inner class, so it shares currentWhat, the maps and obtainMessage with its
     * handler. Call one begin method first, then any number of continue methods, then start; a
     * continue method called before any begin method fails on the null lastMessage.
     */
    public class ChainRunBuilder{
        Map<Integer, Message> messageMap = new HashMap<>();
        Map<Integer, Object> runnables = new HashMap<>();
        Message firstMessage;
        Message lastMessage;

        /**
         * 发送第一个消息在异步线程执行
         * @param runnable 要运行的Runnable任务
         * @return 工具类
         */
        public ChainRunBuilder beginOnMulti(Runnable runnable){
            // The first message is not put in messageMap because start sends it directly; its arg2
            // stays 0 until a continue call links it.
            int nextWhat = currentWhat.getAndIncrement();
            Message message = obtainMessage(nextWhat, THREAD_MULTI, 0, null);
            ChainRunBuilder.this.runnables.put(nextWhat, runnable);
            this.firstMessage = message;
            this.lastMessage = message;
            return this;
        }

        /**
         * 发送第一个消息在数据线程执行
         * @param runnable 要运行的Runnable任务
         * @return 工具类
         */
        public ChainRunBuilder beginOnDb(Runnable runnable) {
            int nextWhat = currentWhat.getAndIncrement();
            Message message = obtainMessage(nextWhat, THREAD_DB, 0, runnable);
            ChainRunBuilder.this.runnables.put(nextWhat, runnable);
            this.firstMessage = message;
            this.lastMessage = message;
            return this;
        }

        /**
         * The Func's result becomes the obj of the following message.
         */
        public ChainRunBuilder beginOnMulti(Func func) {
            int nextWhat = currentWhat.getAndIncrement();
            Message message = obtainMessage(nextWhat, THREAD_MULTI, 0, null);
            ChainRunBuilder.this.runnables.put(nextWhat, func);
            this.firstMessage = message;
            this.lastMessage = message;
            return this;
        }

        public ChainRunBuilder beginOnDb(Func func) {
            int nextWhat = currentWhat.getAndIncrement();
            Message message = obtainMessage(nextWhat, THREAD_DB, 0, func);
            ChainRunBuilder.this.runnables.put(nextWhat, func);
            this.firstMessage = message;
            this.lastMessage = message;
            return this;
        }

        public ChainRunBuilder continueOnMulti(Runnable runnable) {
            int nextWhat = currentWhat.getAndIncrement();
            // Links the previous step to this one; this is the only place arg2 is set, so a step
            // with no successor keeps 0.
            lastMessage.arg2 = nextWhat;
            // This obj is replaced by the previous step's result in runNextMessage before the
            // message is sent.
            Message message = obtainMessage(nextWhat, THREAD_MULTI, 0, new WeakReference<>(runnable));
            messageMap.put(nextWhat, message);
            ChainRunBuilder.this.runnables.put(nextWhat, runnable);
            this.lastMessage = message;
            return this;
        }

        public ChainRunBuilder continueOnDb(Runnable runnable) {
            int nextWhat = currentWhat.getAndIncrement();
            lastMessage.arg2 = nextWhat;
            Message message = obtainMessage(nextWhat, THREAD_DB, 0, new WeakReference<>(runnable));
            messageMap.put(nextWhat, message);
            ChainRunBuilder.this.runnables.put(nextWhat, runnable);
            this.lastMessage = message;
            return this;
        }

        /**
         * UI steps run inline inside handleMessage, on the thread whose looper this handler uses.
         */
        public ChainRunBuilder continueOnUI(Runnable runnable) {
            int nextWhat = currentWhat.getAndIncrement();
            lastMessage.arg2 = nextWhat;
            Message message = obtainMessage(nextWhat, THREAD_UI, 0, new WeakReference<>(runnable));
            messageMap.put(nextWhat, message);
            ChainRunBuilder.this.runnables.put(nextWhat, runnable);
            this.lastMessage = message;
            return this;
        }

        public ChainRunBuilder continueOnMulti(Action action) {
            int nextWhat = currentWhat.getAndIncrement();
            lastMessage.arg2 = nextWhat;
            Message message = obtainMessage(nextWhat, THREAD_MULTI, 0, new WeakReference<>(action));
            messageMap.put(nextWhat, message);
            ChainRunBuilder.this.runnables.put(nextWhat, action);
            this.lastMessage = message;
            return this;
        }

        public ChainRunBuilder continueOnDb(Action action) {
            int nextWhat = currentWhat.getAndIncrement();
            lastMessage.arg2 = nextWhat;
            Message message = obtainMessage(nextWhat, THREAD_DB, 0, new WeakReference<>(action));
            messageMap.put(nextWhat, message);
            ChainRunBuilder.this.runnables.put(nextWhat, action);
            this.lastMessage = message;
            return this;
        }

        public ChainRunBuilder continueOnUI(Action action) {
            int nextWhat = currentWhat.getAndIncrement();
            lastMessage.arg2 = nextWhat;
            Message message = obtainMessage(nextWhat, THREAD_UI, 0, new WeakReference<>(action));
            messageMap.put(nextWhat, message);
            ChainRunBuilder.this.runnables.put(nextWhat, action);
            this.lastMessage = message;
            return this;
        }

        public ChainRunBuilder continueOnMulti(Func func) {
            int nextWhat = currentWhat.getAndIncrement();
            lastMessage.arg2 = nextWhat;
            Message message = obtainMessage(nextWhat, THREAD_MULTI, 0, new WeakReference<>(func));
            messageMap.put(nextWhat, message);
            ChainRunBuilder.this.runnables.put(nextWhat, func);
            this.lastMessage = message;
            return this;
        }

        public ChainRunBuilder continueOnDb(Func func) {
            int nextWhat = currentWhat.getAndIncrement();
            lastMessage.arg2 = nextWhat;
            Message message = obtainMessage(nextWhat, THREAD_DB, 0, new WeakReference<>(func));
            messageMap.put(nextWhat, message);
            ChainRunBuilder.this.runnables.put(nextWhat, func);
            this.lastMessage = message;
            return this;
        }

        public ChainRunBuilder continueOnUI(Func func) {
            int nextWhat = currentWhat.getAndIncrement();
            lastMessage.arg2 = nextWhat;
            Message message = obtainMessage(nextWhat, THREAD_UI, 0, new WeakReference<>(func));
            messageMap.put(nextWhat, message);
            ChainRunBuilder.this.runnables.put(nextWhat, func);
            this.lastMessage = message;
            return this;
        }

        public ChainRunBuilder continueOnMulti(ParamFunc func) {
            int nextWhat = currentWhat.getAndIncrement();
            lastMessage.arg2 = nextWhat;
            Message message = obtainMessage(nextWhat, THREAD_MULTI, 0, new WeakReference<>(func));
            messageMap.put(nextWhat, message);
            ChainRunBuilder.this.runnables.put(nextWhat, func);
            this.lastMessage = message;
            return this;
        }

        public ChainRunBuilder continueOnDb(ParamFunc func) {
            int nextWhat = currentWhat.getAndIncrement();
            lastMessage.arg2 = nextWhat;
            Message message = obtainMessage(nextWhat, THREAD_DB, 0, new WeakReference<>(func));
            messageMap.put(nextWhat, message);
            ChainRunBuilder.this.runnables.put(nextWhat, func);
            this.lastMessage = message;
            return this;
        }

        public ChainRunBuilder continueOnUI(ParamFunc func) {
            int nextWhat = currentWhat.getAndIncrement();
            lastMessage.arg2 = nextWhat;
            Message message = obtainMessage(nextWhat, THREAD_UI, 0, new WeakReference<>(func));
            messageMap.put(nextWhat, message);
            ChainRunBuilder.this.runnables.put(nextWhat, func);
            this.lastMessage = message;
            return this;
        }

        /**
         * Steps are published to the shared maps before the first send, so handleMessage can find
         * every one; the builder's own maps are then emptied.
         */
        public void start(){
            messageHashMap.putAll(messageMap);
            runnableMap.putAll(runnables);
            messageMap.clear();
            runnables.clear();
            sendMessage(firstMessage);
        }
    }

    /**
     * 等同于Runnable, 但可传参和返回值
     */
    @FunctionalInterface
    public interface ParamFunc {
        /**
         * Receives the previous step's result; its return value becomes the next step's parameter.
         */
        Object run(Object param);
    }

    /**
     * 等同于Runnable, 但可返回参数
     */
    @FunctionalInterface
    public interface Func {
        Object run();
    }

    /**
     * 等同于Runnable, 但可带有参数
     */
    @FunctionalInterface
    public interface Action {
        /**
         * Receives the previous step's result, which is forwarded unchanged after it runs.
         */
        void run(Object param);
    }

    public interface UIMessageCallback{
        void processUIMessage(Message msg);
    }
}
