/*
 * Pairs a dimension id with a block position and converts both to and from a CompoundTag: the
 * dimension is stored as its string form and the position through m_121878_, which fromTag
 * reverses with m_122022_.
 */
package com.welrelix.vassalsuzerain.data;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

public record TributeChestBinding(
        ResourceLocation dimensionId,
        BlockPos pos) {

    public CompoundTag toTag() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Dimension", dimensionId.toString());
        tag.m_128356_("Pos", pos.m_121878_());
        return tag;
    }

    public static TributeChestBinding fromTag(CompoundTag tag) {
        return new TributeChestBinding(
                ResourceLocation.parse(tag.m_128461_("Dimension")),
                BlockPos.m_122022_(tag.m_128454_("Pos")));
    }
}
