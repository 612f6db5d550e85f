// Stand-in for FML's ModLoadingContext: the active mod id and its registered configs.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.List;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static ModLoadingContext instance = new ModLoadingContext();
    private final List<ModConfig> configs = new ArrayList<>();
    private String activeNamespace = "minecraft";

    public static ModLoadingContext get() {
        return instance;
    }

    /** For the host: a new context with no configs. */
    public static void reset() {
        instance = new ModLoadingContext();
    }

    public String getActiveNamespace() {
        return activeNamespace;
    }

    public void setActiveNamespace(String activeNamespace) {
        this.activeNamespace = activeNamespace;
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        configs.add(new ModConfig(type, spec, getActiveNamespace()));
    }

    public List<ModConfig> getConfigs() {
        return configs;
    }
}
