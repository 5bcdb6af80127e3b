// Stand-in for Minecraft's StatusEffect (intermediary class_1291), not shipped in the mod's jar.
package net.minecraft;

public class class_1291 {
}
