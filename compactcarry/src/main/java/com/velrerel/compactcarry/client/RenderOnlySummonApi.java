/*
 * Client-side calls that hide or show a sub-level's rendering by UUID, delegating to
 * VisualStateStore.
 */
package com.velrerel.compactcarry.client;

import java.util.UUID;

public final class RenderOnlySummonApi {
    private RenderOnlySummonApi() {
    }

    /**
     * True only when the id was not already hidden.
     */
    public static boolean storeVisualOnly(UUID uniqueId) {
        return VisualStateStore.hide(uniqueId);
    }

    public static boolean summonVisualOnly(UUID uniqueId) {
        return VisualStateStore.show(uniqueId);
    }
}
