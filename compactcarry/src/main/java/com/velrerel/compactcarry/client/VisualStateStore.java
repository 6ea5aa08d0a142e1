/*
 * Keeps the UUIDs of hidden sub-levels in a shared concurrent set. Hide and show return whether
 * the set actually changed.
 */
package com.velrerel.compactcarry.client;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class VisualStateStore {
    /**
     * A ConcurrentHashMap key set, so threads can read and write it without external locking.
     */
    private static final Set<UUID> HIDDEN = ConcurrentHashMap.newKeySet();

    private VisualStateStore() {
    }

    public static boolean isHidden(UUID id) {
        return HIDDEN.contains(id);
    }

    public static boolean hide(UUID id) {
        return HIDDEN.add(id);
    }

    public static boolean show(UUID id) {
        return HIDDEN.remove(id);
    }
}
