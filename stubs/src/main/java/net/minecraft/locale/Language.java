// Plain stand-in for Minecraft's Language: the texts of the loaded mods' en_us.json files.
package net.minecraft.locale;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Language {
    private static final Map<String, String> TEXTS = new ConcurrentHashMap<>();

    private Language() {
    }

    /** Called by the loader with each mod's language file. */
    public static void add(Map<String, String> texts) {
        TEXTS.putAll(texts);
    }

    /** The text for the key, or the key itself where no file has one. */
    public static String getOrDefault(String key) {
        return TEXTS.getOrDefault(key, key);
    }
}
