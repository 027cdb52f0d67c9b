// Stand-in for Bamboo's Spring container: one instance per component name, made on first request.
package com.atlassian.spring.container;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ContainerManager {
    private static final Map<String, Object> components = new ConcurrentHashMap<>();

    public static Object getComponent(String name, Class<?> type) {
        return components.computeIfAbsent(name, key -> {
            try {
                return type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create component " + key, e);
            }
        });
    }
}
