/*
 * Reads a fractional tick-progress float through reflection, trying several candidate method names
 * so the lookup does not depend on one fixed name, and returns 0 whenever nothing usable is found
 * or a call fails. fromClient takes the object from class_310.method_1551(), finds a getter for a
 * counter object on it, and passes that result to fromCounter, which finds and calls a float
 * getter on the counter. Each resolved Method is cached in static fields together with the runtime
 * class it was found on, and both entry points share resolve for the lookup.
 */
package melnono.render;

import java.lang.reflect.Method;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

@Environment(EnvType.CLIENT)
public final class RenderTickDelta {
    /**
     * Candidate names are tried in array order, and the first one that resolves is used.
     */
    private static final String[] CLIENT_COUNTER_METHODS = {
            "getRenderTickCounter",
            "method_60646",
            "method_61966"};
    private static final String[] TICK_DELTA_METHODS = {
            "getTickProgress",
            "getTickDelta",
            "getGameTimeDeltaPartialTick",
            "method_60637"};

    /**
     * Cache key for clientCounterMethod: that method is reused only while the receiver has this
     * exact runtime class.
     */
    private static Class<?> clientClass;
    private static Method clientCounterMethod;
    /**
     * Cache key for tickDeltaMethod, kept the same way as clientClass.
     */
    private static Class<?> tickCounterClass;
    private static Method tickDeltaMethod;

    private RenderTickDelta() {
    }

    public static float fromClient() {
        class_310 client = class_310.method_1551();
        if (client == null) {
            return 0.0F;
        }
        try {
            Method method = clientCounterMethod;
            // Resolution reruns when the cache is empty or the class has changed; a failed lookup
            // stores null, so it is retried on every later call.
            if (method == null || clientClass != client.getClass()) {
                method = resolve(client.getClass(), CLIENT_COUNTER_METHODS);
                clientClass = client.getClass();
                clientCounterMethod = method;
            }
            // None of the candidate names matched, so the neutral value 0 is returned.
            if (method == null) {
                return 0.0F;
            }
            return fromCounter(method.invoke(client));
        } catch (ReflectiveOperationException | LinkageError ignored) {
            return 0.0F;
        }
    }

    public static float fromCounter(Object tickCounter) {
        if (tickCounter == null) {
            return 0.0F;
        }
        try {
            Method method = tickDeltaMethod;
            if (method == null || tickCounterClass != tickCounter.getClass()) {
                method = resolve(tickCounter.getClass(), TICK_DELTA_METHODS);
                tickCounterClass = tickCounter.getClass();
                tickDeltaMethod = method;
            }
            if (method == null) {
                return 0.0F;
            }
            // A one-parameter method can only come from resolve's boolean branch, so false is
            // passed to it; any other method takes no arguments.
            Object value = method.getParameterCount() == 1
                    ? method.invoke(tickCounter, Boolean.FALSE)
                    : method.invoke(tickCounter);
            // A null or non-numeric result yields 0; a Double 0.5 would become 0.5F.
            return value instanceof Number number ? number.floatValue() : 0.0F;
        } catch (ReflectiveOperationException | RuntimeException | LinkageError ignored) {
            return 0.0F;
        }
    }

    // Prefers a float-returning overload taking a boolean, then falls back to a no-argument method.
    private static Method resolve(Class<?> owner, String[] methodNames) {
        // The outer loop is over names, so an earlier name's no-argument method beats a later
        // name's boolean overload, e.g. a no-argument getTickProgress wins over
        // getTickDelta(boolean).
        for (String methodName : methodNames) {
            try {
                Method method = owner.getMethod(methodName, boolean.class);
                // A boolean overload with a non-float return type is skipped, and the same name is
                // then tried without arguments.
                if (method.getReturnType() == float.class || method.getReturnType() == Float.class) {
                    return method;
                }
            } catch (NoSuchMethodException ignored) {
            }
            try {
                Method method = owner.getMethod(methodName);
                if (method.getParameterCount() == 0) {
                    return method;
                }
            } catch (NoSuchMethodException ignored) {
            }
        }
        // Returning null makes both callers fall back to 0.
        return null;
    }
}
