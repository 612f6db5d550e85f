// Stand-in for Minecraft's packet buffer: bytes written in order and read back in the same order.
package net.minecraft.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import net.minecraft.nbt.CompoundTag;

import org.jetbrains.annotations.Nullable;

public class FriendlyByteBuf {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream output = new DataOutputStream(bytes);
    private DataInputStream input;

    private interface Io<T> {
        T run() throws IOException;
    }

    private <T> T io(Io<T> action) {
        try {
            return action.run();
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }

    private DataInputStream input() {
        // Reads come from a copy of the bytes made at the first read, so later writes are never
        // read back, unlike Minecraft's buffer.
        if (input == null) {
            input = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        }
        return input;
    }

    public FriendlyByteBuf writeInt(int value) {
        return io(() -> {
            output.writeInt(value);
            return this;
        });
    }

    public int readInt() {
        return io(() -> input().readInt());
    }

    /** writeUtf. */
    public FriendlyByteBuf m_130070_(String value) {
        return io(() -> {
            // Writes Java's two-byte length and modified UTF-8, not Minecraft's VarInt length and
            // UTF-8, and keeps no 32767-character limit.
            output.writeUTF(value);
            return this;
        });
    }

    /** readUtf. */
    public String m_130277_() {
        return io(() -> input().readUTF());
    }

    /** writeNbt: a null tag is written as an end marker. */
    public FriendlyByteBuf m_130079_(@Nullable CompoundTag tag) {
        return io(() -> {
            // A non-null tag follows a byte of 1 here, not the compound's type id that Minecraft
            // writes.
            output.writeBoolean(tag != null);
            if (tag != null) {
                tag.write(output);
            }
            return this;
        });
    }

    /** readNbt. */
    @Nullable
    public CompoundTag m_130260_() {
        return io(() -> input().readBoolean() ? CompoundTag.read(input()) : null);
    }
}
