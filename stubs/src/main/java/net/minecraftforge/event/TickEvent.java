// Stand-in for Forge's TickEvent: the end of each client tick.
package net.minecraftforge.event;

import net.minecraftforge.eventbus.api.bus.EventBus;

public final class TickEvent {
	private TickEvent() {
	}

	public static final class ClientTickEvent {
		private ClientTickEvent() {
		}

		public static final class Post {
			public static final EventBus<Post> BUS = EventBus.create(Post.class);
		}
	}
}
