package com.dalrerio.live.event;

/**
 * Listener for task events; other events are ignored.
 */
public interface TaskListener extends EventListener {
    boolean handleTask(TaskEvent event);

    @Override
    default boolean onEvent(Event event) {
        return event instanceof TaskEvent && handleTask((TaskEvent) event);
    }
}
