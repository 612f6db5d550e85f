// Stand-in for Recruits' faction banner renderer.
package com.talhanation.recruits.client.gui.component;

import com.talhanation.recruits.world.RecruitsFaction;

import net.minecraft.client.gui.GuiGraphics;

public class BannerRenderer {
    private final RecruitsFaction faction;

    public BannerRenderer(RecruitsFaction faction) {
        this.faction = faction;
    }

    public void renderBanner(GuiGraphics guiGraphics, int x, int y, int width, int height, int scale) {
        guiGraphics.draw("banner \"" + faction.getTeamDisplayName() + "\" scale " + scale, x, y);
    }
}
