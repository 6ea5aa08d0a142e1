// Plain stand-in for Minecraft's Component: a translatable text.
package net.minecraft.network.chat;

import net.minecraft.locale.Language;

public final class Component {
    private final String key;

    private Component(String key) {
        this.key = key;
    }

    public static Component translatable(String key) {
        return new Component(key);
    }

    /** The text in the current language, as the loaded mods' language files give it. */
    public String getString() {
        return Language.getOrDefault(key);
    }

    @Override
    public String toString() {
        return getString();
    }
}
