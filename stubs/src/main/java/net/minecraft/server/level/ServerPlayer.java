// Stand-in for Minecraft's server player: messages to an online player print as "[name] text" and are kept.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    private final ServerLevel level;
    private final List<Component> messages = new ArrayList<>();
    private final List<Runnable> connection = new ArrayList<>();

    public ServerPlayer(ServerLevel level, UUID uuid, String name) {
        super(level, uuid, name);
        this.level = level;
    }

    /** serverLevel. */
    public ServerLevel m_284548_() {
        return level;
    }

    public boolean isOnline() {
        return level.m_7654_().getPlayer(m_20148_()) == this;
    }

    @Override
    public void m_213846_(Component message) {
        if (isOnline()) {
            messages.add(message);
            System.out.println("[" + getScoreboardName() + "] " + chatText(message));
        }
    }

    /** Client-bound packets sent to this player that its client has not read yet. */
    public List<Runnable> getConnection() {
        return connection;
    }

    public void readConnection() {
        List<Runnable> received = new ArrayList<>(connection);
        connection.clear();
        received.forEach(Runnable::run);
    }

    public List<Component> getMessages() {
        return messages;
    }

    /** The text as chat shows it, each click command in brackets after its part. */
    public static String chatText(Component component) {
        StringBuilder text = new StringBuilder(component.getContents());
        ClickEvent click = component.getStyle().getClickEvent();
        if (click != null) {
            text.append('(').append(click.getValue()).append(')');
        }
        for (Component sibling : component.getSiblings()) {
            text.append(chatText(sibling));
        }
        return text.toString();
    }
}
