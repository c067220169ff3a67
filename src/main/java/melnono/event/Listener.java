/*
 * Client-side callback that receives one event of type T through onEvent.
 */
package melnono.event;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@FunctionalInterface
@Environment(EnvType.CLIENT)
public interface Listener<T extends Event> {
	void onEvent(T event);
}
