// Stand-in for Minecraft's byte tag (booleans are stored as bytes).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public record ByteTag(byte value) implements Tag {
    public byte getId() {
        return 1;
    }

    public void write(DataOutput output) throws IOException {
        output.writeByte(value);
    }
}
