package events;

import java.util.ArrayList;
import java.util.Vector;

/**
 * One event id of the app's event bus. Listeners register themselves in the list; fire hands the
 * type and payload to each of them in list order, on the caller's thread.
 */
public class Event {
    public final Vector<ListenerEntry> listeners = new Vector<>();

    public void fire(int type, Object payload) {
        for (ListenerEntry entry : new ArrayList<>(listeners)) {
            entry.listener.handleAction(type, payload);
        }
    }

    public class ListenerEntry {
        public final EventListener listener;
        public final int priority;

        public ListenerEntry(EventListener listener, int priority) {
            this.listener = listener;
            this.priority = priority;
        }
    }
}
