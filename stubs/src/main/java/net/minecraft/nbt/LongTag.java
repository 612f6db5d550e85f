// Stand-in for Minecraft's long tag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Prints as LongTag[value=3], not as Minecraft's 3L.
 */
public record LongTag(long value) implements Tag {
    public byte getId() {
        return 4;
    }

    public void write(DataOutput output) throws IOException {
        output.writeLong(value);
    }
}
