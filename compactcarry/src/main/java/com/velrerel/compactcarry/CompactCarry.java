/*
 * Registers the mod's items, data components and one creative tab on the mod event bus when the
 * mod is constructed. The tab uses the capsule item as both its icon and its only entry.
 */
package com.velrerel.compactcarry;

import com.mojang.logging.LogUtils;
import com.velrerel.compactcarry.register.CCDataComponents;
import com.velrerel.compactcarry.register.CCItems;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.slf4j.Logger;

@Mod(CompactCarry.MODID)
public class CompactCarry {
    /**
     * Namespace shared by the deferred registers, the tab's translation key
     * "itemGroup.compactcarry" and the name of the stored-body saved data.
     */
    public static final String MODID = "compactcarry";

    public static final Logger LOGGER = LogUtils.getLogger();

    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, MODID);

    /**
     * The builder lambda runs only when the register fires, and the icon supplier runs later
     * still, so CCItems.CAPSULE is read only after the item registry is filled.
     */
    public static final Supplier<CreativeModeTab> CC_TAB = CREATIVE_MODE_TABS.register("cc_tab",
            () -> CreativeModeTab.builder()
                    .icon(() -> new ItemStack(CCItems.CAPSULE.get()))
                    .title(Component.translatable("itemGroup." + MODID))
                    .displayItems((params, output) -> output.accept(CCItems.CAPSULE.get()))
                    .build());

    public CompactCarry(IEventBus modEventBus) {
        // Register the deferred registers to the mod event bus
        CCItems.register(modEventBus);
        // Each deferred register must be attached to the bus here, during construction; an
        // unattached register would never add its entries to the game registries.
        CCDataComponents.register(modEventBus);
        // Register the creative tab
        CREATIVE_MODE_TABS.register(modEventBus);

    }
}
