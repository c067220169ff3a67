// Stand-in for the game's buffer source under its Mojang name. It extends the intermediary
// class_4597, and BufferSource the immediate class_4598, since both name the one game class.
package net.minecraft.client.renderer;

import net.minecraft.class_4597;

public interface MultiBufferSource extends class_4597 {
	class BufferSource extends class_4597.class_4598 implements MultiBufferSource {
		public void endBatch() {
			method_22993();
		}
	}
}
