// Stand-in for Forge's MinecraftForge: holds the game event bus.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public class MinecraftForge {
    // Not final: the stand-in host gives each new game a fresh bus.
    public static IEventBus EVENT_BUS = new EventBus();
}
