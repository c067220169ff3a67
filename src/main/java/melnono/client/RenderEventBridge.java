/*
 * Draws the renderer's effects during Fabric world rendering, after translucent geometry, handing
 * the renderer the matrix stack, vertex consumers, a camera value and the frame's tick delta.
 */
package melnono.client;

import melnono.render.MelnoNoRenderer;
import melnono.render.RenderTickDelta;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4597;

@Environment(EnvType.CLIENT)
final class RenderEventBridge {
  private RenderEventBridge() {
  }

  static void register(MelnoNoRenderer renderer) {
    WorldRenderEvents.AFTER_TRANSLUCENT.register(context ->
        render(renderer, context));
  }

  private static void render(MelnoNoRenderer renderer, WorldRenderContext context) {
    // Idle frames leave here before the context is read; a context missing its matrix stack,
    // consumers or camera is skipped just below.
    if (context == null || !renderer.hasActiveEffects()) {
      return;
    }
    class_4587 matrices = context.matrixStack();
    class_4597 consumers = context.consumers();
    class_4184 camera = context.camera();
    if (matrices == null || consumers == null || camera == null) {
      return;
    }
    renderer.render(matrices, consumers, camera.method_19326(),
        RenderTickDelta.fromCounter(context.tickCounter()));
  }
}
