// Stand-in for Minecraft's command build context (registry access for arguments; the mod's arguments need none).
package net.minecraft.commands;

public class CommandBuildContext {
}
