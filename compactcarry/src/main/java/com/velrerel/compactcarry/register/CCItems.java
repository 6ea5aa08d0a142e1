/*
 * Declares the mod's items in a deferred item register under the compactcarry namespace; the
 * capsule is built by its supplier only after register attaches the register to the mod event bus.
 */
package com.velrerel.compactcarry.register;

import com.velrerel.compactcarry.item.CapsuleItem;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class CCItems {
    private CCItems() {}
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(Registries.ITEM, "compactcarry");

    /**
     * The holder cannot be resolved until the registry has fired and run this supplier.
     */
    public static final DeferredHolder<Item, CapsuleItem> CAPSULE = ITEMS.register("capsule", () -> new CapsuleItem(
            new Item.Properties().stacksTo(1).rarity(Rarity.UNCOMMON)));

    public static void register(IEventBus modBus) {
        ITEMS.register(modBus);
    }
}
