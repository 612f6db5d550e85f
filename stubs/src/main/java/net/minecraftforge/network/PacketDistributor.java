// Stand-in for Forge's packet distributor: which players a packet goes to.
package net.minecraftforge.network;

import java.util.Collection;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.server.ServerLifecycleHooks;

public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(target -> List.of(target.get()));
    public static final PacketDistributor<Void> ALL =
            new PacketDistributor<>(target -> ServerLifecycleHooks.getCurrentServer().getPlayers());

    private final Function<Supplier<T>, Collection<ServerPlayer>> players;

    private PacketDistributor(Function<Supplier<T>, Collection<ServerPlayer>> players) {
        this.players = players;
    }

    public PacketTarget with(Supplier<T> target) {
        // Calls the supplier and fixes the players now; Forge's target calls it only on send.
        return new PacketTarget(players.apply(target));
    }

    public PacketTarget noArg() {
        return with(() -> null);
    }

    public record PacketTarget(Collection<ServerPlayer> players) {
    }
}
