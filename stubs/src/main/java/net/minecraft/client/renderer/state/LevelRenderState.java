// Stand-in for the game's extracted level render state under its Mojang name: the camera part.
package net.minecraft.client.renderer.state;

public class LevelRenderState {
	public CameraRenderState cameraRenderState = new CameraRenderState();
}
