package cn.norrovia.utils.timer.schedule;

import cn.norrovia.utils.timer.trigger.Trigger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Runs each trigger's job once at its time on a background thread. A pending trigger can be
 * dropped by its name.
 */
public class ScheduledManager {

    private static ScheduledManager instance;
    private final Map<String, ScheduledFuture<?>> pending = new HashMap<>();
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "ScheduledManager");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static synchronized ScheduledManager getInstance() {
        if (instance == null) {
            instance = new ScheduledManager();
        }
        return instance;
    }

    public synchronized void schedule(final Trigger trigger) {
        long delay = Math.max(0, trigger.getStartTime().getTime() - System.currentTimeMillis());
        final ScheduledFuture<?>[] future = new ScheduledFuture<?>[1];
        future[0] = executor.schedule(new Runnable() {
            @Override
            public void run() {
                synchronized (ScheduledManager.this) {
                    if (pending.get(trigger.getName()) != future[0]) {
                        return;
                    }
                    pending.remove(trigger.getName());
                }
                trigger.getJob().execute(trigger);
            }
        }, delay, TimeUnit.MILLISECONDS);
        cancel(trigger.getName());
        pending.put(trigger.getName(), future[0]);
    }

    public synchronized void cancel(String name) {
        ScheduledFuture<?> future = pending.remove(name);
        if (future != null) {
            future.cancel(false);
        }
    }
}
