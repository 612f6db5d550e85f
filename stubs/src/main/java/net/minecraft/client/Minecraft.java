// Stand-in for the game client: its window, font, open screen and player.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

public class Minecraft {
    private static Minecraft instance;

    /** font. */
    public final Font f_91062_ = new Font();
    /** screen. */
    @Nullable
    public Screen f_91080_;
    /** player. */
    @Nullable
    public Player f_91074_;
    private final Window window = new Window(640, 360);

    public Minecraft() {
        instance = this;
    }

    /** getInstance. */
    public static Minecraft m_91087_() {
        return instance;
    }

    /** getWindow. */
    public Window m_91268_() {
        return window;
    }

    /** setScreen: a new screen is initialised at the window's size. */
    public void m_91152_(@Nullable Screen screen) {
        f_91080_ = screen;
        if (screen != null) {
            screen.init(this, window.m_85445_(), window.m_85446_());
        }
    }
}
