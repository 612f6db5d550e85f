/*
 * Declares one key mapping, bound to J by default, that opens the tribute contract screen;
 * register adds it during Forge's key mapping registration event, and handleClientTick opens the
 * screen.
 */
package com.welrelix.vassalsuzerain.client;

import com.welrelix.vassalsuzerain.client.gui.TributeContractScreen;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import org.lwjgl.glfw.GLFW;

public final class FeudalKeyMappings {
    public static final String CATEGORY = "key.categories.vassalsuzerain";
    public static final KeyMapping OPEN_TRIBUTE_SCREEN = new KeyMapping(
            "key.vassalsuzerain.open_tribute_screen",
            GLFW.GLFW_KEY_J,
            CATEGORY
    );

    private FeudalKeyMappings() {
    }

    public static void register(RegisterKeyMappingsEvent event) {
        event.register(OPEN_TRIBUTE_SCREEN);
    }

    public static void handleClientTick() {
        while (OPEN_TRIBUTE_SCREEN.m_90859_()) {
            Minecraft minecraft = Minecraft.m_91087_();
            // The loop runs while m_90859_ returns true, and a screen opens only when f_91074_ is
            // non-null and f_91080_ is null.
            if (minecraft.f_91074_ != null && minecraft.f_91080_ == null) {
                minecraft.m_91152_(new TributeContractScreen());
            }
        }
    }
}
