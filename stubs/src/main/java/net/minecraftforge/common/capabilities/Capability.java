// Stand-in for Forge's capability: a named kind of service a block entity can expose.
package net.minecraftforge.common.capabilities;

public final class Capability<T> {
    private final String name;

    public Capability(String name) {
        this.name = name;
    }
}
