// Stand-in for the host: not the real API.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.*;

import org.bukkit.event.*;

public class SimplePluginManager implements PluginManager {
    private final List<Handler> handlers = new ArrayList<>();

    private static final class Handler {
        final Listener listener;
        final Plugin plugin;
        final Method method;
        final EventHandler info;

        Handler(Listener listener, Plugin plugin, Method method) {
            this.listener = listener;
            this.plugin = plugin;
            this.method = method;
            this.info = method.getAnnotation(EventHandler.class);
        }
    }

    // Every public @EventHandler method with one Event parameter.
    public synchronized void registerEvents(Listener listener, Plugin plugin) {
        for (Method m : listener.getClass().getMethods()) {
            if (m.isAnnotationPresent(EventHandler.class) && m.getParameterCount() == 1 && Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                m.setAccessible(true);
                handlers.add(new Handler(listener, plugin, m));
            }
        }
    }

    // By priority, LOWEST first and MONITOR last, in registration order within one priority.
    public void callEvent(Event event) {
        List<Handler> list;
        synchronized (this) {
            list = new ArrayList<>(handlers);
        }
        list.sort(Comparator.comparing(h -> h.info.priority()));
        for (Handler h : list) {
            boolean cancelled = event instanceof Cancellable && ((Cancellable) event).isCancelled();
            if (h.method.getParameterTypes()[0].isInstance(event) && !(cancelled && h.info.ignoreCancelled())) {
                try {
                    h.method.invoke(h.listener, event);
                } catch (ReflectiveOperationException e) {
                    System.err.println("Could not pass event " + event.getEventName() + " to " + h.plugin.getName());
                    e.printStackTrace();
                }
            }
        }
    }

    public synchronized List<Listener> getListeners() {
        Set<Listener> set = new LinkedHashSet<>();
        for (Handler h : handlers) {
            set.add(h.listener);
        }
        return new ArrayList<>(set);
    }
}
