// Stand-in for Forge's FramePassManager: what an added frame pass must provide.
package net.minecraftforge.client;

import com.mojang.blaze3d.framegraph.FramePass;

import net.minecraft.client.renderer.LevelTargetBundle;
import net.minecraft.client.renderer.state.LevelRenderState;

public final class FramePassManager {
	private FramePassManager() {
	}

	public interface PassDefinition {
		void extracts(LevelTargetBundle targets, FramePass pass);

		void executes(LevelRenderState levelRenderState);
	}
}
