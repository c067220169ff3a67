/*
 * Mod entry point; the constructor runs MelnoNoForgeClient.initialize only on the client
 * distribution, so a dedicated server skips all client setup.
 */
package melnono.forge;

import melnono.client.MelnoNoForgeClient;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLEnvironment;

@Mod(MelnoNoForge.MOD_ID)
public final class MelnoNoForge {
    public static final String MOD_ID = "melnono";

    public MelnoNoForge() {
        if (FMLEnvironment.dist == Dist.CLIENT) {
            MelnoNoForgeClient.initialize();
        }
    }
}
