// Stand-in for com.google.firebase.database.FirebaseDatabase, kept in-memory for this project.
// One static tree per process; listeners are called synchronously on the writing thread.
package com.google.firebase.database;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private static final Object LOCK = new Object();
    /** Root value: null, a leaf, or a TreeMap<String, Object> node. */
    private static Object root;
    private static final List<Registration> REGISTRATIONS = new ArrayList<>();

    /** Events waiting to be delivered on this thread; lets callbacks write safely. */
    private static final ThreadLocal<ArrayDeque<Runnable>> QUEUE =
            ThreadLocal.withInitial(ArrayDeque::new);
    private static final ThreadLocal<boolean[]> DISPATCHING =
            ThreadLocal.withInitial(() -> new boolean[1]);

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        // No FirebaseApp setup is needed here, while Firebase's getInstance() throws when no
        // default app has been initialized.
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(Collections.<String>emptyList());
    }

    public DatabaseReference getReference(String path) {
        // Path segments go unchecked here, while Firebase rejects paths that contain '.', '#',
        // '$', '[' or ']'.
        return getReference().child(path);
    }

    // ---- in-memory tree, used by the other classes of this package ----

    private static final class Registration {
        final DatabaseReference ref;
        final Object listener;
        final boolean valueListener; // an object may be both kinds of listener

        Registration(DatabaseReference ref, Object listener, boolean valueListener) {
            this.ref = ref;
            this.listener = listener;
            this.valueListener = valueListener;
        }
    }

    static void addListener(DatabaseReference ref, Object listener, boolean valueListener) {
        List<Runnable> events = new ArrayList<>();
        synchronized (LOCK) {
            Registration r = new Registration(ref, listener, valueListener);
            REGISTRATIONS.add(r);
            Object current = copy(valueAt(ref.segments));
            if (valueListener) {
                events.add(valueEvent(r, current));
            } else {
                childEvents(r, null, current, events);
            }
        }
        dispatch(events);
    }

    static void removeListener(List<String> segments, Object listener,
            boolean valueListener) {
        synchronized (LOCK) {
            for (int i = REGISTRATIONS.size() - 1; i >= 0; i--) {
                Registration r = REGISTRATIONS.get(i);
                if (r.listener == listener && r.valueListener == valueListener
                        && r.ref.segments.equals(segments)) {
                    REGISTRATIONS.remove(i);
                }
            }
        }
    }

    static void write(List<String> segments, Object value) {
        Object stored = normalize(value);
        List<Runnable> events = new ArrayList<>();
        synchronized (LOCK) {
            List<Registration> affected = new ArrayList<>();
            List<Object> before = new ArrayList<>();
            for (Registration r : REGISTRATIONS) {
                if (related(r.ref.segments, segments)) {
                    affected.add(r);
                    before.add(copy(valueAt(r.ref.segments)));
                }
            }
            root = put(root, segments, 0, stored);
            for (int i = 0; i < affected.size(); i++) {
                Registration r = affected.get(i);
                Object after = copy(valueAt(r.ref.segments));
                if (Objects.equals(before.get(i), after)) {
                    continue;
                }
                if (r.valueListener) {
                    events.add(valueEvent(r, after));
                } else {
                    childEvents(r, before.get(i), after, events);
                }
            }
        }
        dispatch(events);
    }

    private static Runnable valueEvent(final Registration r, Object value) {
        final DataSnapshot snapshot = new DataSnapshot(r.ref, value);
        return () -> {
            if (isActive(r)) {
                ((ValueEventListener) r.listener).onDataChange(snapshot);
            }
        };
    }

    private static void childEvents(final Registration r, Object before, Object after,
            List<Runnable> events) {
        final ChildEventListener l = (ChildEventListener) r.listener;
        TreeMap<String, Object> oldChildren = asNode(before);
        TreeMap<String, Object> newChildren = asNode(after);
        for (Map.Entry<String, Object> e : oldChildren.entrySet()) {
            if (!newChildren.containsKey(e.getKey())) {
                final DataSnapshot s = new DataSnapshot(r.ref.child(e.getKey()), e.getValue());
                events.add(() -> {
                    if (isActive(r)) {
                        l.onChildRemoved(s);
                    }
                });
            }
        }
        // previousChildName follows TreeMap string order, so "10" precedes "9", unlike Firebase,
        // which orders keys that parse as integers numerically and first.
        String previous = null;
        for (Map.Entry<String, Object> e : newChildren.entrySet()) {
            final String prev = previous;
            previous = e.getKey();
            Object old = oldChildren.get(e.getKey());
            if (Objects.equals(old, e.getValue())) {
                continue;
            }
            final boolean added = old == null;
            final DataSnapshot s = new DataSnapshot(r.ref.child(e.getKey()), e.getValue());
            events.add(() -> {
                if (!isActive(r)) {
                    return;
                }
                if (added) {
                    l.onChildAdded(s, prev);
                } else {
                    l.onChildChanged(s, prev);
                }
            });
        }
    }

    private static boolean isActive(Registration r) {
        synchronized (LOCK) {
            return REGISTRATIONS.contains(r);
        }
    }

    private static void dispatch(List<Runnable> events) {
        ArrayDeque<Runnable> queue = QUEUE.get();
        queue.addAll(events);
        boolean[] dispatching = DISPATCHING.get();
        if (dispatching[0]) {
            return; // the outer dispatch loop on this thread delivers them
        }
        dispatching[0] = true;
        try {
            Runnable event;
            while ((event = queue.poll()) != null) {
                event.run();
            }
        } finally {
            dispatching[0] = false;
            queue.clear();
        }
    }

    /** True if one path is equal to or below the other. */
    private static boolean related(List<String> a, List<String> b) {
        int n = Math.min(a.size(), b.size());
        return a.subList(0, n).equals(b.subList(0, n));
    }

    private static Object valueAt(List<String> segments) {
        Object node = root;
        for (String s : segments) {
            if (!(node instanceof TreeMap)) {
                return null;
            }
            node = ((TreeMap<?, ?>) node).get(s);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    private static Object put(Object node, List<String> segments, int index, Object value) {
        if (index == segments.size()) {
            return value;
        }
        TreeMap<String, Object> map = node instanceof TreeMap
                ? (TreeMap<String, Object>) node : new TreeMap<String, Object>();
        String key = segments.get(index);
        Object child = put(map.get(key), segments, index + 1, value);
        if (child == null) {
            map.remove(key);
        } else {
            map.put(key, child);
        }
        return map.isEmpty() ? null : map;
    }

    @SuppressWarnings("unchecked")
    private static TreeMap<String, Object> asNode(Object value) {
        return value instanceof TreeMap
                ? (TreeMap<String, Object>) value : new TreeMap<String, Object>();
    }

    private static Object copy(Object value) {
        if (value instanceof TreeMap) {
            TreeMap<String, Object> result = new TreeMap<>();
            for (Map.Entry<String, Object> e : asNode(value).entrySet()) {
                result.put(e.getKey(), copy(e.getValue()));
            }
            return result;
        }
        return value;
    }

    /** Converts a value given to setValue() into the stored form (null = nothing). */
    private static Object normalize(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Integer || value instanceof Long
                || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float || value instanceof Double) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Map) {
            TreeMap<String, Object> node = new TreeMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (!(e.getKey() instanceof String)) {
                    throw new DatabaseException("Map keys must be strings: " + e.getKey());
                }
                Object child = normalize(e.getValue());
                if (child != null) {
                    node.put((String) e.getKey(), child);
                }
            }
            return node.isEmpty() ? null : node;
        }
        // Lists, arrays and other objects end here with an exception, while Firebase stores a list
        // as a node keyed by index and maps an object's public fields or getters.
        throw new DatabaseException("Unsupported value type: " + value.getClass().getName());
    }
}
