package melnono.render;

import java.lang.reflect.Method;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1921;
import net.minecraft.class_2960;

/**
 * Finds the game's render layers by name, since the factory methods differ between game versions.
 * Each layer must match what MelnoNoRenderer.vertex() writes for it; null means the running game
 * lacks it, and the renderer then falls back.
 */
@Environment(EnvType.CLIENT)
final class RenderLayerResolver {
    /**
     * Names are tried in array order and the first that resolves wins, as in RenderTickDelta.
     */
    private static final String[] ADDITIVE_METHODS = {"getLightning", "method_23593"};
    private static final String[] DECAL_METHODS = {"getTextPolygonOffset", "method_45787"};
    private static final String[] TRANSLUCENT_METHODS = {"getEntityTranslucent", "method_23580"};
    /**
     * The textured layers sample this plain white texture at 0.5, 0.5, so the vertex colour shows
     * unchanged.
     */
    private static final String WHITE_TEXTURE = "textures/misc/white.png";

    private RenderLayerResolver() {
    }

    /**
     * Position and colour, blended additively.
     */
    static class_1921 resolveAdditive() {
        return resolve(ADDITIVE_METHODS, false);
    }

    /**
     * Entity layout: colour, texture, overlay, light and normal.
     */
    static class_1921 resolveTranslucent() {
        return resolve(TRANSLUCENT_METHODS, true);
    }

    /**
     * Colour, texture and light, drawn with a depth offset so it sits on the ground.
     */
    static class_1921 resolveDecal() {
        return resolve(DECAL_METHODS, true);
    }

    private static class_1921 resolve(String[] methodNames, boolean textured) {
        for (String methodName : methodNames) {
            try {
                Method method = textured
                        ? class_1921.class.getMethod(methodName, class_2960.class)
                        : class_1921.class.getMethod(methodName);
                Object layer = textured
                        ? method.invoke(null, class_2960.method_60656(WHITE_TEXTURE))
                        : method.invoke(null);
                if (layer instanceof class_1921 renderLayer) {
                    return renderLayer;
                }
            } catch (ReflectiveOperationException | RuntimeException | LinkageError ignored) {
            }
        }
        return null;
    }
}
