/*
 * Callback that Event.fire calls with each event's type and payload; fire does not use the
 * returned int.
 */
package events;

public interface EventListener {
    int handleAction(int type, Object payload);
}
