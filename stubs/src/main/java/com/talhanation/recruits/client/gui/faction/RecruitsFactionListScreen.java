// Stand-in for Recruits' faction list screen.
package com.talhanation.recruits.client.gui.faction;

import com.talhanation.recruits.client.ClientManager;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class RecruitsFactionListScreen extends Screen {
    private RecruitsFactionList teamList;

    public RecruitsFactionListScreen() {
        super(Component.m_237113_("Factions"));
    }

    @Override
    protected void m_7856_() {
        teamList = new RecruitsFactionList(ClientManager.factions, f_96543_, 32, f_96544_ - 32);
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        guiGraphics.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 12, 0xFFFFFF);
        teamList.render(guiGraphics, f_96547_);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
    }
}
