package melnono.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Listeners are keyed by the exact event class, so a post reaches only those registered for the
 * event's own class, in registration order.
 */
@Environment(EnvType.CLIENT)
public final class EventBus {
	private final Map<Class<?>, List<Listener<?>>> listeners = new HashMap<>();

	public <T extends Event> void register(Class<T> type, Listener<T> listener) {
		this.listeners.computeIfAbsent(type, key -> new ArrayList<>()).add(listener);
	}

	@SuppressWarnings("unchecked")
	public void post(Event event) {
		List<Listener<?>> registered = this.listeners.get(event.getClass());
		if (registered == null) {
			return;
		}
		// register keys each list by the listener's own type, so the cast always matches.
		for (Listener<?> listener : registered) {
			((Listener<Event>) listener).onEvent(event);
		}
	}
}
