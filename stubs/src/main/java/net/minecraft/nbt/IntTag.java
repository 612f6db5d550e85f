// Stand-in for Minecraft's int tag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Prints as IntTag[value=3], not as Minecraft's 3.
 */
public record IntTag(int value) implements Tag {
    public byte getId() {
        return 3;
    }

    public void write(DataOutput output) throws IOException {
        output.writeInt(value);
    }
}
