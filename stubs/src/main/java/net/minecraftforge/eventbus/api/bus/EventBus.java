// Stand-in for Forge's per-event bus: keeps its listeners and calls them in order on post.
package net.minecraftforge.eventbus.api.bus;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class EventBus<T> {
	private static final List<EventBus<?>> ALL = new ArrayList<>();

	private final List<Consumer<T>> listeners = new ArrayList<>();

	private EventBus() {
		ALL.add(this);
	}

	public static <T> EventBus<T> create(Class<T> type) {
		return new EventBus<>();
	}

	public void addListener(Consumer<T> listener) {
		this.listeners.add(listener);
	}

	public void post(T event) {
		this.listeners.forEach(listener -> listener.accept(event));
	}

	/** Host side: a fresh game start has no listeners yet. */
	public static void clearAll() {
		ALL.forEach(bus -> bus.listeners.clear());
	}
}
