// Stand-in for Minecraft's server: one overworld and the online players.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

import org.jetbrains.annotations.Nullable;

public class MinecraftServer {
    private final ServerLevel overworld;
    private final Map<UUID, ServerPlayer> players = new LinkedHashMap<>();

    public MinecraftServer(Path worldFolder) {
        overworld = new ServerLevel(this, Level.f_46428_, new DimensionDataStorage(worldFolder.resolve("data")));
    }

    /** overworld. */
    public ServerLevel m_129783_() {
        return overworld;
    }

    /** getLevel: null for a dimension the server does not have. */
    @Nullable
    public ServerLevel m_129880_(ResourceKey<Level> dimension) {
        return overworld.m_46472_().equals(dimension) ? overworld : null;
    }

    public Collection<ServerPlayer> getPlayers() {
        return players.values();
    }

    /** The online player with that id, or null. */
    @Nullable
    public ServerPlayer getPlayer(UUID id) {
        return players.get(id);
    }

    public void addPlayer(ServerPlayer player) {
        players.put(player.m_20148_(), player);
    }

    public void removePlayer(ServerPlayer player) {
        players.remove(player.m_20148_());
    }
}
