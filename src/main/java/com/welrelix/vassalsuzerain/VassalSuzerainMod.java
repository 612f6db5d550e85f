/*
 * Wires the mod into Forge when its main class is constructed. It registers a server config spec,
 * sets up the network channel, subscribes the server event handlers and a command registration
 * listener. On the client distribution only, it also adds key mapping registration and the client
 * event handlers, so a dedicated server never registers them.
 */
package com.welrelix.vassalsuzerain;

import com.welrelix.vassalsuzerain.client.FeudalKeyMappings;
import com.welrelix.vassalsuzerain.command.FeudalCommands;
import com.welrelix.vassalsuzerain.config.FeudalServerConfig;
import com.welrelix.vassalsuzerain.event.FeudalClientEvents;
import com.welrelix.vassalsuzerain.event.FeudalServerEvents;
import com.welrelix.vassalsuzerain.network.FeudalNetwork;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLLoader;

@Mod(VassalSuzerainMod.MOD_ID)
public class VassalSuzerainMod {
    public static final String MOD_ID = "vassalsuzerain";

    public VassalSuzerainMod() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        modBus.addListener(this::onClientSetup);

        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, FeudalServerConfig.SPEC);

        FeudalNetwork.register();
        MinecraftForge.EVENT_BUS.register(new FeudalServerEvents());
        MinecraftForge.EVENT_BUS.addListener(this::registerCommands);

        if (FMLLoader.getDist() == Dist.CLIENT) {
            modBus.addListener(FeudalKeyMappings::register);
            MinecraftForge.EVENT_BUS.register(new FeudalClientEvents());
        }
    }

    private void registerCommands(RegisterCommandsEvent event) {
        // Hands the dispatcher and build context straight to FeudalCommands each time Forge fires
        // RegisterCommandsEvent on the Forge event bus.
        FeudalCommands.register(event.getDispatcher(), event.getBuildContext());
    }

    private void onClientSetup(final FMLClientSetupEvent event) {
    }
}
