// Stand-in for com.google.firebase.database.DataSnapshot, kept in-memory for this project.
// Holds a private copy of the value at a path (leaf or TreeMap node).
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DataSnapshot {

    private final DatabaseReference ref;
    private final Object value;

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    public boolean exists() {
        return value != null;
    }

    public Object getValue() {
        return toPlain(value);
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> type) {
        if (value == null) {
            return null;
        }
        return (T) convert(value, type);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof TreeMap) {
            for (Map.Entry<?, ?> e : ((TreeMap<?, ?>) value).entrySet()) {
                // Children come in TreeMap string order, so key "10" comes before "9", while
                // Firebase sorts keys that parse as integers numerically and ahead of other keys.
                children.add(new DataSnapshot(ref.child((String) e.getKey()), e.getValue()));
            }
        }
        return children;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + getKey() + ", value = " + value + " }";
    }

    private static Object toPlain(Object v) {
        if (v instanceof TreeMap) {
            HashMap<String, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> e : ((TreeMap<?, ?>) v).entrySet()) {
                map.put((String) e.getKey(), toPlain(e.getValue()));
            }
            return map;
        }
        return v;
    }

    private static Object convert(Object v, Class<?> type) {
        if (v == null) {
            if (type.isPrimitive()) {
                throw new DatabaseException("Cannot put null into " + type.getName());
            }
            return null;
        }
        if (type == Object.class) {
            return toPlain(v);
        }
        if (type == String.class) {
            if (v instanceof String) {
                return v;
            }
        } else if (type == Boolean.class || type == boolean.class) {
            if (v instanceof Boolean) {
                return v;
            }
        } else if (isNumberType(type)) {
            if (v instanceof Number) {
                return toNumber((Number) v, type);
            }
        } else if (type.isAssignableFrom(HashMap.class)) {
            if (v instanceof TreeMap) {
                return toPlain(v);
            }
        } else if (v instanceof TreeMap) {
            return toBean((TreeMap<?, ?>) v, type);
        }
        String kind = v instanceof TreeMap ? "a map" : v.getClass().getSimpleName();
        throw new DatabaseException("Cannot convert " + kind + " to " + type.getName());
    }

    private static boolean isNumberType(Class<?> t) {
        return t == Long.class || t == long.class || t == Integer.class || t == int.class
                || t == Double.class || t == double.class || t == Float.class || t == float.class
                || t == Short.class || t == short.class || t == Byte.class || t == byte.class
                || t == Number.class;
    }

    private static Object toNumber(Number n, Class<?> t) {
        if (t == Long.class || t == long.class) return n.longValue();
        // Narrows with intValue(), so a long beyond the 32-bit range wraps silently, whereas
        // Firebase throws a DatabaseException for such a value.
        if (t == Integer.class || t == int.class) return n.intValue();
        if (t == Double.class || t == double.class) return n.doubleValue();
        if (t == Float.class || t == float.class) return n.floatValue();
        if (t == Short.class || t == short.class) return n.shortValue();
        if (t == Byte.class || t == byte.class) return n.byteValue();
        return n;
    }

    private static Object toBean(TreeMap<?, ?> node, Class<?> type) {
        Object bean;
        try {
            Constructor<?> ctor = type.getDeclaredConstructor();
            ctor.setAccessible(true);
            bean = ctor.newInstance();
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new DatabaseException("Cannot create " + type.getName()
                    + " (needs a no-argument constructor)", e);
        }
        for (Map.Entry<?, ?> e : node.entrySet()) {
            String key = (String) e.getKey();
            try {
                // Any non-static field is set, private ones included, while Firebase's mapper
                // fills only public fields and public setters by default.
                Field field = findField(type, key);
                if (field != null) {
                    field.setAccessible(true);
                    field.set(bean, convert(e.getValue(), field.getType()));
                    continue;
                }
                // A key with neither a matching field nor a setter is skipped without notice,
                // where Firebase logs a warning for it.
                Method setter = findSetter(type, key);
                if (setter != null) {
                    setter.setAccessible(true);
                    setter.invoke(bean, convert(e.getValue(), setter.getParameterTypes()[0]));
                }
            } catch (ReflectiveOperationException | RuntimeException ex) {
                if (ex instanceof DatabaseException) {
                    throw (DatabaseException) ex;
                }
                throw new DatabaseException("Cannot set " + key + " on " + type.getName(), ex);
            }
        }
        return bean;
    }

    private static Field findField(Class<?> type, String name) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getName().equals(name) && !Modifier.isStatic(f.getModifiers())) {
                    return f;
                }
            }
        }
        return null;
    }

    private static Method findSetter(Class<?> type, String key) {
        if (key.isEmpty()) {
            return null;
        }
        String name = "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1);
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterTypes().length == 1
                        && !Modifier.isStatic(m.getModifiers())) {
                    return m;
                }
            }
        }
        return null;
    }
}
