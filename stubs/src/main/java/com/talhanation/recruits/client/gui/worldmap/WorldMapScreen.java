// Stand-in for Recruits' world map: draws each claimed chunk in its owner's team colour.
package com.talhanation.recruits.client.gui.worldmap;

import com.talhanation.recruits.client.ClientManager;
import com.talhanation.recruits.world.RecruitsClaim;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ChunkPos;

public class WorldMapScreen extends Screen {
    public WorldMapScreen() {
        super(Component.m_237113_("World Map"));
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        for (RecruitsClaim claim : ClientManager.recruitsClaims) {
            if (claim.getOwnerFaction() == null) {
                continue;
            }
            for (ChunkPos chunk : claim.getClaimedChunks()) {
                guiGraphics.draw(String.format("claim \"%s\" of %s #%06x", claim.getName(),
                        claim.getOwnerFaction().getTeamDisplayName(), claim.getOwnerFaction().getTeamColor() & 0xFFFFFF),
                        f_96543_ / 2 + chunk.x() * 4, f_96544_ / 2 + chunk.z() * 4);
            }
        }
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
    }
}
