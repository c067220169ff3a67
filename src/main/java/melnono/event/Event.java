/*
 * Empty client-side marker interface that event types implement; it declares no members.
 */
package melnono.event;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public interface Event {}
