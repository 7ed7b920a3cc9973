/*
 * One process-wide registry mapping each event id to a single Event, built on first request.
 */
package events;

import java.util.HashMap;

public class EventManager {
    private static final EventManager instance = new EventManager();
    private final HashMap<Integer, Event> events = new HashMap<>();

    public static EventManager getInstance() {
        return instance;
    }

    /**
     * Synchronized so two threads asking for the same new id share one Event instead of creating
     * two.
     */
    public synchronized Event getEvent(int id) {
        Event event = events.get(id);
        if (event == null) {
            event = new Event();
            events.put(id, event);
        }
        return event;
    }
}
