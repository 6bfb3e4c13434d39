/*
 * A single shared instance holds a sorted listener list per event type; adding and dispatching
 * lock the instance, but the listeners run outside the lock.
 */
package cn.norrovia.events;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Calls the listeners of an event type at once on the calling thread, higher priority first and
 * equal priority in the order added.
 */
public class ULEventDispatcher {

    private static ULEventDispatcher instance;
    private Map<String, List<Listener>> listenerMap = new HashMap<>();

    private static class Listener {
        int priority;
        ULEvent.EventCallBack callBack;

        Listener(int priority, ULEvent.EventCallBack callBack) {
            this.priority = priority;
            this.callBack = callBack;
        }
    }

    public static synchronized ULEventDispatcher getInstance() {
        if (instance == null) {
            instance = new ULEventDispatcher();
        }
        return instance;
    }

    public synchronized void addEventListener(String type, int priority, ULEvent.EventCallBack callBack) {
        List<Listener> listeners = listenerMap.get(type);
        if (listeners == null) {
            listeners = new ArrayList<>();
            listenerMap.put(type, listeners);
        }
        int index = 0;
        // Skips every listener whose priority is at least the new one, so equal priorities keep
        // insertion order; adding 0 to [5, 0, -1] puts it at index 2.
        while (index < listeners.size() && listeners.get(index).priority >= priority) {
            index++;
        }
        listeners.add(index, new Listener(priority, callBack));
    }

    public void dispatchEventWith(String type, Object data) {
        List<Listener> listeners;
        synchronized (this) {
            if (listenerMap.get(type) == null) {
                return;
            }
            // The copy lets listeners add listeners or dispatch again without changing this loop;
            // a listener added now is not called by this dispatch.
            listeners = new ArrayList<>(listenerMap.get(type));
        }
        ULEvent event = new ULEvent(data);
        for (Listener listener : listeners) {
            listener.callBack.callEvent(event);
            // A stop affects only this event object; the next dispatch starts fresh.
            if (event.isStopped) {
                break;
            }
        }
    }
}
