// Stand-in for the game's render buffers under their Mojang name: the shared buffer source.
package net.minecraft.client.renderer;

public class RenderBuffers {
	private final MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource();

	public MultiBufferSource.BufferSource bufferSource() {
		return this.bufferSource;
	}
}
