// Stand-in for Minecraft's Registry (intermediary class_2378), not shipped in the mod's jar: used as a type only.
package net.minecraft;

public interface class_2378<T> {
}
