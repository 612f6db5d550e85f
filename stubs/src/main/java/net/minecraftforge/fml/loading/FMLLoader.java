// Stand-in for FML's loader: reports the running distribution.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLLoader {
    /** The stand-in host is always an integrated client game. */
    public static Dist getDist() {
        return Dist.CLIENT;
    }
}
