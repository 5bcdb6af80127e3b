// Stand-in for Minecraft's DamageType (intermediary class_8110), not shipped in the mod's jar.
package net.minecraft;

public record class_8110(String msgId) {
}
