package com.velrerel.compactcarry;

import com.mojang.logging.LogUtils;
import com.velrerel.compactcarry.register.CCDataComponents;
import com.velrerel.compactcarry.register.CCItems;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.slf4j.Logger;

/**
 * Mod entry point. NeoForge constructs it with the mod event bus, which every deferred register
 * below must be attached to.
 */
@Mod(CompactCarry.MODID)
public class CompactCarry {

    public static final String MODID = "compactcarry";
    public static final Logger LOGGER = LogUtils.getLogger();

    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, CompactCarry.MODID);
    /**
     * The icon and the contents both fetch CCItems.CAPSULE lazily, so the capsule only has to be
     * registered by the time the tab is first built or shown.
     */
    public static final Supplier<CreativeModeTab> CC_TAB = CREATIVE_MODE_TABS.register("cc_tab", () -> CreativeModeTab.builder()
            .icon(() -> new ItemStack((ItemLike) CCItems.CAPSULE.get()))
            .title(Component.translatable("itemGroup.compactcarry"))
            .displayItems((parameters, output) -> {
                output.accept((ItemLike) CCItems.CAPSULE.get());
            }).build());

    public CompactCarry(IEventBus modEventBus) {
        CCItems.register(modEventBus);
        CCDataComponents.register(modEventBus);

        // Registering on the mod bus here is what makes the tab's entries reach the registry.
        // Without it, cc_tab is never created.
        CREATIVE_MODE_TABS.register(modEventBus);
    }
}
