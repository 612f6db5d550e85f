// Stand-in for Minecraft's chat formatting codes: the colours the mod uses.
package net.minecraft;

public enum ChatFormatting {
    GREEN,
    RED
}
