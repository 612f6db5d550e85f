// Stand-in for the game's text field.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private String value = "";
    private Consumer<String> responder = value -> {
    };

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    /** setValue: the responder hears every change. */
    public void m_94144_(String value) {
        // This stub stores the value as given, whereas the game applies its filter and cuts text
        // to the maximum length, 32 by default.
        this.value = value;
        responder.accept(value);
    }

    /** getValue. */
    public String m_94155_() {
        return value;
    }

    /** setResponder. */
    public void m_94151_(Consumer<String> responder) {
        this.responder = responder;
    }

    protected String describe() {
        return "edit box \"" + getMessage().getString() + "\" = \"" + value + "\"";
    }
}
