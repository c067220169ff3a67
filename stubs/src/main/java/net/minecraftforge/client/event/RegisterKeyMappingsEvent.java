// Stand-in for Forge's RegisterKeyMappingsEvent, posted once at start to collect key mappings.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.eventbus.api.bus.EventBus;

public final class RegisterKeyMappingsEvent {
	public static final EventBus<RegisterKeyMappingsEvent> BUS = EventBus.create(RegisterKeyMappingsEvent.class);

	private final List<KeyMapping> mappings = new ArrayList<>();

	public void register(KeyMapping mapping) {
		this.mappings.add(mapping);
	}

	/** Host side: what the listeners registered. */
	public List<KeyMapping> mappings() {
		return this.mappings;
	}
}
