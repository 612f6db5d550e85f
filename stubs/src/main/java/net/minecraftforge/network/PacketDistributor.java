// Stand-in for Forge's packet distributor: which players a packet goes to.
package net.minecraftforge.network;

import java.util.function.BiPredicate;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;

public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER =
            new PacketDistributor<>((target, player) -> target.get().m_20148_().equals(player.m_20148_()));
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>((target, player) -> true);

    private final BiPredicate<Supplier<T>, ServerPlayer> includes;

    private PacketDistributor(BiPredicate<Supplier<T>, ServerPlayer> includes) {
        this.includes = includes;
    }

    public PacketTarget with(Supplier<T> target) {
        return new PacketTarget(player -> includes.test(target, player));
    }

    public PacketTarget noArg() {
        return with(() -> null);
    }

    public record PacketTarget(Predicate<ServerPlayer> includes) {
    }
}
