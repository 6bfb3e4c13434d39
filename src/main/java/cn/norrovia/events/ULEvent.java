package cn.norrovia.events;

public class ULEvent {

    public Object data;
    boolean isStopped = false;

    ULEvent(Object data) {
        this.data = data;
    }

    /**
     * The listeners after the current one do not receive this event.
     */
    public void stopImmediatePropagation() {
        isStopped = true;
    }

    public interface EventCallBack {
        void callEvent(ULEvent event);
    }
}
