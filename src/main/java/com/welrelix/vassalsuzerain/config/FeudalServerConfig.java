/*
 * Builds the Forge server config spec once, in a static initializer, with every key nested under a
 * "feudal" section by the push and pop pair. The public static values are handles; FeudalSavedData
 * reads the default tribute rate and the protection flag through get().
 */
package com.welrelix.vassalsuzerain.config;

import net.minecraftforge.common.ForgeConfigSpec;

public final class FeudalServerConfig {
    public static final ForgeConfigSpec SPEC;
    public static final ForgeConfigSpec.ConfigValue<String> TRIBUTE_ITEM_ID;
    public static final ForgeConfigSpec.IntValue DEFAULT_TRIBUTE_RATE;
    public static final ForgeConfigSpec.BooleanValue DEFAULT_PROTECTION_CONTRACT;
    public static final ForgeConfigSpec.IntValue REBELLION_COOLDOWN_DAYS;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        builder.push("feudal");
        TRIBUTE_ITEM_ID = builder
                .comment("Item id reserved for future tribute transfers.")
                .define("tributeItemId", "minecraft:emerald");
        DEFAULT_TRIBUTE_RATE = builder
                .comment("Default tribute rate assigned to new vassals.")
                .defineInRange("defaultTributeRate", 10, 0, 100);
        DEFAULT_PROTECTION_CONTRACT = builder
                .comment("If true, new vassal contracts start with liege protection enabled.")
                .define("defaultProtectionContract", true);
        REBELLION_COOLDOWN_DAYS = builder
                .comment("Reserved cooldown for future rebellion mechanics, in real-life days.")
                .defineInRange("rebellionCooldownDays", 5, 1, 365);
        builder.pop();
        SPEC = builder.build();
    }

    private FeudalServerConfig() {
    }
}
