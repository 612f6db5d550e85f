// Stand-in for Minecraft's data storage: saved data cached by id, kept as <folder>/<id>.dat.
package net.minecraft.world.level.storage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Path folder;
    private final Map<String, SavedData> cache = new LinkedHashMap<>();

    public DimensionDataStorage(Path folder) {
        this.folder = folder;
    }

    /** computeIfAbsent(load, create, id): loads the file on first use when it exists. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String id) {
        return (T) cache.computeIfAbsent(id, key -> {
            Path file = folder.resolve(key + ".dat");
            if (!Files.exists(file)) {
                return create.get();
            }
            try (DataInputStream input = new DataInputStream(Files.newInputStream(file))) {
                return load.apply(CompoundTag.read(input));
            } catch (IOException exception) {
                // A read failure throws here; Minecraft logs it and falls back to the create
                // supplier.
                throw new UncheckedIOException(exception);
            }
        });
    }

    /** Writes every dirty data to its file. */
    public void save() {
        try {
            for (Map.Entry<String, SavedData> entry : cache.entrySet()) {
                if (entry.getValue().isDirty()) {
                    Files.createDirectories(folder);
                    // Writes the raw tag uncompressed; Minecraft gzips each file and wraps the
                    // data under a data key with the data version.
                    try (DataOutputStream output = new DataOutputStream(Files.newOutputStream(folder.resolve(entry.getKey() + ".dat")))) {
                        entry.getValue().m_7176_(new CompoundTag()).write(output);
                    }
                    entry.getValue().setDirty(false);
                }
            }
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }
}
