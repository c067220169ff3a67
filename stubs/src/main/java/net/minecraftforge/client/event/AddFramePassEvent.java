// Stand-in for Forge's AddFramePassEvent: collects the extra passes of a frame's graph.
package net.minecraftforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.FramePassManager;
import net.minecraftforge.eventbus.api.bus.EventBus;

public final class AddFramePassEvent {
	public static final EventBus<AddFramePassEvent> BUS = EventBus.create(AddFramePassEvent.class);

	private final Map<ResourceLocation, FramePassManager.PassDefinition> passes = new LinkedHashMap<>();

	public void addPass(ResourceLocation id, FramePassManager.PassDefinition pass) {
		this.passes.put(id, pass);
	}

	/** Host side: what the listeners added. */
	public Map<ResourceLocation, FramePassManager.PassDefinition> passes() {
		return this.passes;
	}
}
