// Stand-in for Minecraft's chat component: literal text with a style and appended parts.
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;

import java.util.List;

public interface Component extends Message {
    /** The component's own text, without its appended parts. */
    String getContents();

    Style getStyle();

    List<Component> getSiblings();

    @Override
    default String getString() {
        StringBuilder text = new StringBuilder(getContents());
        for (Component sibling : getSiblings()) {
            text.append(sibling.getString());
        }
        return text.toString();
    }

    /** literal. */
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text);
    }

    /** empty. */
    static MutableComponent m_237119_() {
        return new MutableComponent("");
    }

    final class Serializer {
        private Serializer() {
        }

        /** toJson: the JSON text form a written book page holds. */
        public static String m_130703_(Component component) {
            // Style is left out of the JSON here, so a colour or click event is lost, unlike
            // Minecraft's serializer, which writes them as fields.
            StringBuilder json = new StringBuilder("{\"text\":\"");
            for (char c : component.getContents().toCharArray()) {
                switch (c) {
                    case '"', '\\' -> json.append('\\').append(c);
                    case '\n' -> json.append("\\n");
                    default -> json.append(c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
                }
            }
            json.append('"');
            if (!component.getSiblings().isEmpty()) {
                json.append(",\"extra\":[");
                for (int i = 0; i < component.getSiblings().size(); i++) {
                    json.append(i > 0 ? "," : "").append(m_130703_(component.getSiblings().get(i)));
                }
                json.append(']');
            }
            return json.append('}').toString();
        }
    }
}
