/*
 * Lets Mod Menu open the settings by returning createConfigScreen, which takes Mod Menu's parent
 * screen and builds the config screen.
 */
package melnono.client;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class MelnoNoModMenuIntegration implements ModMenuApi {
  @Override
  public ConfigScreenFactory<?> getModConfigScreenFactory() {
    return MelnoNoClient::createConfigScreen;
  }
}
