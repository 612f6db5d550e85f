// Stand-in for the game's GUI renderer: every draw prints what it draws and where.
package net.minecraft.client.gui;

import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    public void draw(String what, int x, int y) {
        System.out.println("draw " + what + " at " + x + "," + y);
    }

    private static String text(String text, int color) {
        return "text \"" + text + "\" " + String.format("#%06x", color & 0xFFFFFF);
    }

    /** drawString. */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        // This stub prints instead of rendering and ignores shadow, whereas the game draws the
        // text with a drop shadow when shadow is true.
        draw(text(text, color), x, y);
        return x + font.m_92895_(text);
    }

    /** drawCenteredString. */
    public void m_280137_(Font font, String text, int x, int y, int color) {
        draw(text(text, color), x - font.m_92895_(text) / 2, y);
    }

    /** drawCenteredString. */
    public void m_280653_(Font font, Component text, int x, int y, int color) {
        m_280137_(font, text.getString(), x, y, color);
    }

    /** renderComponentTooltip. */
    public void m_280666_(Font font, List<Component> lines, int x, int y) {
        draw("tooltip \"" + lines.stream().map(Component::getString).collect(Collectors.joining("\\n")) + "\"", x, y);
    }
}
