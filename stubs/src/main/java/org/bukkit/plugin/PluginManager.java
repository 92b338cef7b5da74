// Stand-in for Bukkit's API (the host, a Minecraft server).
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {

	private final List<Handler> handlers = new ArrayList<>();

	/**
	 * Takes each public @EventHandler method of one parameter; handlers stay sorted by priority,
	 * LOWEST first and MONITOR last.
	 */
	public void registerEvents(Listener listener, JavaPlugin plugin) {
		// Only public methods are found here; Bukkit also registers the listener class's own
		// private handlers.
		for (Method method : listener.getClass().getMethods()) {
			EventHandler annotation = method.getAnnotation(EventHandler.class);
			if (annotation != null && method.getParameterCount() == 1) {
				method.setAccessible(true);
				handlers.add(new Handler(listener, method, annotation.priority(), annotation.ignoreCancelled()));
			}
		}
		handlers.sort(Comparator.comparing(h -> h.priority));
	}

	/**
	 * Calls every handler whose parameter type takes the event, except those that ignore it once it
	 * is cancelled; a handler's exception ends the call.
	 */
	public void callEvent(Event event) {
		for (Handler h : handlers)
			if (h.method.getParameterTypes()[0].isInstance(event) && !(h.ignoreCancelled && event instanceof Cancellable && ((Cancellable) event).isCancelled()))
				try {
					h.method.invoke(h.listener, event);
				} catch (IllegalAccessException | InvocationTargetException e) {
					// Bukkit logs a handler's exception and goes on to the next handler instead of
					// throwing.
					throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName() + " to " + h.listener.getClass().getName(), e.getCause() == null ? e : e.getCause());
				}
	}

	private static class Handler {
		final Listener listener;
		final Method method;
		final EventPriority priority;
		final boolean ignoreCancelled;

		Handler(Listener listener, Method method, EventPriority priority, boolean ignoreCancelled) {
			this.listener = listener;
			this.method = method;
			this.priority = priority;
			this.ignoreCancelled = ignoreCancelled;
		}
	}
}
