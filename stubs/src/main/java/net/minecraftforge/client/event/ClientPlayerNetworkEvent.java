// Stand-in for Forge's ClientPlayerNetworkEvent: logging in to and out of a world.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.bus.EventBus;

public final class ClientPlayerNetworkEvent {
	private ClientPlayerNetworkEvent() {
	}

	public static final class LoggingIn {
		public static final EventBus<LoggingIn> BUS = EventBus.create(LoggingIn.class);
	}

	public static final class LoggingOut {
		public static final EventBus<LoggingOut> BUS = EventBus.create(LoggingOut.class);
	}
}
