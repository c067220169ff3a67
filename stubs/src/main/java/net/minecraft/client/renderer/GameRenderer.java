// Stand-in for the game renderer under its Mojang name: the main camera only.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {
	private final Camera mainCamera = new Camera();

	public Camera getMainCamera() {
		return this.mainCamera;
	}
}
