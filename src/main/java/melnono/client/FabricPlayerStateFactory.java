/*
 * Builds one PlayerState sample from the client object passed to create; the class holds no state
 * and cannot be instantiated.
 */
package melnono.client;

import melnono.platform.PlayerState;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_746;

/**
 * Fabric twin of ForgePlayerStateFactory: the same checks and values, read through the game's
 * intermediary names.
 */
@Environment(EnvType.CLIENT)
final class FabricPlayerStateFactory {
  private FabricPlayerStateFactory() {
  }

  static PlayerState create(class_310 client) {
    // A null client, or either checked field being null, yields the shared invalid sample instead
    // of a partly filled one.
    if (client == null || client.field_1687 == null || client.field_1724 == null) {
      return PlayerState.invalid();
    }

    class_746 player = client.field_1724;
    // Arguments follow PlayerState's component order: valid, then the six flags, then x, y, z, and
    // field_1351 as the vertical velocity.
    return new PlayerState(
        true,
        player.method_24828(),
        player.method_7325(),
        player.method_31549().field_7479,
        player.method_5681(),
        player.method_6101(),
        player.method_5765(),
        player.method_23317(),
        player.method_23318(),
        player.method_23321(),
        player.method_18798().field_1351
    );
  }
}
