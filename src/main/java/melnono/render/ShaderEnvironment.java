/*
 * Queries the Iris shader API through reflection, so it works only when that mod is present. The
 * bridge is built once during class initialization and stays null if the mod "iris" is not loaded
 * or any lookup fails. In that case both query methods return false.
 */
package melnono.render;

import java.lang.reflect.Method;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

@Environment(EnvType.CLIENT)
final class ShaderEnvironment {
    private static final IrisBridge IRIS = createIrisBridge();

    private ShaderEnvironment() {
    }

    static boolean isShaderPackInUse() {
        // Short-circuit on a null bridge, so the answer is false without reflection when Iris is
        // unavailable.
        return IRIS != null && IRIS.invoke(IRIS.isShaderPackInUse);
    }

    static boolean isRenderingShadowPass() {
        return IRIS != null && IRIS.invoke(IRIS.isRenderingShadowPass);
    }

    private static IrisBridge createIrisBridge() {
        // Checking the loader first avoids the Class.forName lookup when the mod is absent.
        if (!FabricLoader.getInstance().isModLoaded("iris")) {
            return null;
        }
        try {
            Class<?> irisApiClass = Class.forName("net.irisshaders.iris.api.v0.IrisApi");
            Method getInstance = irisApiClass.getMethod("getInstance");
            // getInstance is static, so it is invoked with a null receiver.
            Object api = getInstance.invoke(null);
            return new IrisBridge(
                    api,
                    irisApiClass.getMethod("isShaderPackInUse"),
                    irisApiClass.getMethod("isRenderingShadowPass"));
        } catch (ReflectiveOperationException | LinkageError ignored) {
            return null;
        }
    }

    @Environment(EnvType.CLIENT)
    private record IrisBridge(Object api, Method isShaderPackInUse, Method isRenderingShadowPass) {
        private boolean invoke(Method method) {
            try {
                // Boolean.TRUE.equals turns a null or non-Boolean result into false.
                return Boolean.TRUE.equals(method.invoke(api));
            } catch (ReflectiveOperationException | RuntimeException ignored) {
                return false;
            }
        }
    }
}
