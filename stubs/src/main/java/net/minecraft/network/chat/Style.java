// Stand-in for Minecraft's chat style: a colour and a click event.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

import org.jetbrains.annotations.Nullable;

public record Style(@Nullable ChatFormatting color, @Nullable ClickEvent clickEvent) {
    /** EMPTY. */
    public static final Style f_131099_ = new Style(null, null);

    /** withColor. */
    public Style m_131140_(ChatFormatting color) {
        return new Style(color, clickEvent);
    }

    /** withClickEvent. */
    public Style m_131142_(ClickEvent clickEvent) {
        return new Style(color, clickEvent);
    }

    @Nullable
    public ClickEvent getClickEvent() {
        return clickEvent;
    }
}
