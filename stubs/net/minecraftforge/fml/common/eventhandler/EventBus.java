// Stand-in for Forge 1.12.2 (not Forge's code): calls the @SubscribeEvent methods of registered
// objects (instance methods) or classes (static methods) whose parameter type the event is, by
// priority, skipping canceled events unless a handler asks for them.
package net.minecraftforge.fml.common.eventhandler;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class EventBus {
    private final List<Listener> listeners = new ArrayList<>();

    public void register(Object target) {
        boolean isClass = target instanceof Class;
        Class<?> type = isClass ? (Class<?>) target : target.getClass();
        for (Method method : type.getMethods()) {
            SubscribeEvent subscribe = method.getAnnotation(SubscribeEvent.class);
            // Methods with other than one parameter are skipped silently, unlike Forge, which
            // throws IllegalArgumentException.
            if (subscribe == null || method.getParameterCount() != 1 || isClass != Modifier.isStatic(method.getModifiers())) {
                continue;
            }
            Type parameter = method.getGenericParameterTypes()[0];
            Type generic = parameter instanceof ParameterizedType
                    ? ((ParameterizedType) parameter).getActualTypeArguments()[0] : null;
            listeners.add(new Listener(isClass ? null : target, method, subscribe, generic));
        }
        // Registering the same object twice adds its handlers twice, unlike Forge, which ignores a
        // target already registered.
        listeners.sort(Comparator.comparing(listener -> listener.subscribe.priority()));
    }

    /** Returns whether the event was canceled. */
    public boolean post(Event event) {
        for (Listener listener : new ArrayList<>(listeners)) {
            if (!listener.method.getParameterTypes()[0].isInstance(event)) {
                continue;
            }
            if (listener.generic != null && event instanceof GenericEvent
                    && listener.generic != ((GenericEvent<?>) event).getGenericType()) {
                continue;
            }
            if (event.isCanceled() && !listener.subscribe.receiveCanceled()) {
                continue;
            }
            try {
                listener.method.invoke(listener.target, event);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                throw new IllegalStateException(cause);
            }
        }
        return event.isCancelable() && event.isCanceled();
    }

    private static final class Listener {
        final Object target;
        final Method method;
        final SubscribeEvent subscribe;
        final Type generic;

        Listener(Object target, Method method, SubscribeEvent subscribe, Type generic) {
            this.target = target;
            this.method = method;
            this.subscribe = subscribe;
            this.generic = generic;
        }
    }
}
