/*
 * Checks that loading the mod registers the capsule item, its five data components and the
 * creative tab under the compactcarry namespace, and that the tab shows only the capsule. The mod
 * is loaded before either test runs, and both tests read the registries back through
 * ModLoader.get.
 */
package com.velrerel.compactcarry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.velrerel.compactcarry.item.CapsuleItem;
import com.velrerel.compactcarry.register.CCDataComponents;
import com.velrerel.compactcarry.register.CCItems;

import java.util.List;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModLoader;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CompactCarryTest {
    /**
     * The tests build no world; they need only the mod loaded so that the deferred registers have
     * run.
     */
    @BeforeAll
    static void load() {
        TestWorld.load();
    }

    @Test
    void loadingRegistersTheCapsuleItsComponentsAndTheTab() {
        assertInstanceOf(CapsuleItem.class, ModLoader.get(Registries.ITEM, "compactcarry:capsule"));
        // Keys are the registry paths. assertSame checks that each holder and the registry give
        // back the same instance, and the name becomes the failure message.
        Map<String, DataComponentType<?>> components = Map.of(
                "bound_uuid", CCDataComponents.BOUND_UUID.get(),
                "stored_dimension", CCDataComponents.STORED_DIMENSION.get(),
                "origin_x", CCDataComponents.ORIGIN_X.get(),
                "origin_y", CCDataComponents.ORIGIN_Y.get(),
                "origin_z", CCDataComponents.ORIGIN_Z.get());
        components.forEach((name, type) ->
                assertSame(type, ModLoader.get(Registries.DATA_COMPONENT_TYPE, "compactcarry:" + name), name));
        assertInstanceOf(CreativeModeTab.class, ModLoader.get(Registries.CREATIVE_MODE_TAB, "compactcarry:cc_tab"));
    }

    @Test
    void creativeTabShowsAndListsTheCapsuleUnderItsLangTitle() {
        CreativeModeTab tab = ModLoader.get(Registries.CREATIVE_MODE_TAB, "compactcarry:cc_tab");
        assertSame(CCItems.CAPSULE.get(), tab.getIconItem().getItem());
        // The list must be exactly one capsule stack, so any second item accepted by displayItems
        // fails the comparison.
        assertEquals(List.of(CCItems.CAPSULE.get()), tab.getDisplayItems().stream().map(ItemStack::getItem).toList());
        // The title is the translatable key itemGroup.compactcarry, so this also checks that the
        // language entry resolves.
        assertEquals("Compact Carry", tab.getDisplayName().getString());
    }
}
