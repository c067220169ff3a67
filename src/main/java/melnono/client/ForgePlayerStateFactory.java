/*
 * Captures the client's local player as a PlayerState for the module. It copies the ground,
 * spectator, flying, swimming, climbing and riding flags, the position and the vertical velocity,
 * and passes a leading true that marks the snapshot as valid.
 */
package melnono.client;

import melnono.platform.PlayerState;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;

public final class ForgePlayerStateFactory {
    private ForgePlayerStateFactory() {
    }

    public static PlayerState create(Minecraft client) {
        // Without a client, level or player there is nothing to read, so the invalid state is
        // returned instead.
        if (client == null || client.level == null || client.player == null) {
            return PlayerState.invalid();
        }

        LocalPlayer player = client.player;
        return new PlayerState(
                true,
                player.onGround(),
                player.isSpectator(),
                player.getAbilities().flying,
                player.isSwimming(),
                player.onClimbable(),
                player.isPassenger(),
                player.getX(),
                player.getY(),
                player.getZ(),
                player.getDeltaMovement().y
        );
    }
}
