// Stand-in for the game's frame-graph pass: a pass declares the targets it reads and writes, and
// gets back the handle to use from then on.
package com.mojang.blaze3d.framegraph;

public interface FramePass {
	<T> T readsAndWrites(T handle);
}
