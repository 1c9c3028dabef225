package com.quavaren.libs.com.cryptomorin.xseries.reflection.minecraft;

/**
 * Mapping schemes. ordinal() values follow this order, so reordering the constants changes them.
 */
public enum MinecraftMapping {
    MOJANG,
    OBFUSCATED,
    SPIGOT
}
