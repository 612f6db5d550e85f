// Stand-in for Recruits' faction list: rows 36 pixels apart, 220 wide, centred; its visible area runs from top to bottom.
package com.talhanation.recruits.client.gui.faction;

import com.talhanation.recruits.world.RecruitsFaction;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

public class RecruitsFactionList {
    private static final int ROW_HEIGHT = 36;
    private final List<RecruitsFactionEntry> entries = new ArrayList<>();
    private final int width;
    private final int top;
    private final int bottom;

    public RecruitsFactionList(List<RecruitsFaction> factions, int width, int top, int bottom) {
        factions.forEach(faction -> entries.add(new RecruitsFactionEntry(faction)));
        this.width = width;
        this.top = top;
        this.bottom = bottom;
    }

    /** children. */
    public List<RecruitsFactionEntry> m_6702_() {
        return entries;
    }

    /** getRowLeft. */
    public int m_5747_() {
        // Treats the list's left edge as 0; Minecraft's adds that edge.
        return width / 2 - m_5759_() / 2 + 2;
    }

    /** getRowWidth. */
    public int m_5759_() {
        return 220;
    }

    /** getScrollAmount. */
    public double m_93517_() {
        // Always 0, so rows never scroll; Minecraft returns the current offset.
        return 0;
    }

    public int getTop() {
        return top;
    }

    public int getBottom() {
        return bottom;
    }

    public void render(GuiGraphics guiGraphics, Font font) {
        for (int index = 0; index < entries.size(); index++) {
            int rowTop = top + 4 - (int) m_93517_() + index * ROW_HEIGHT;
            guiGraphics.m_280056_(font, entries.get(index).getTeamInfo().getTeamDisplayName(), m_5747_() + 40, rowTop + 12, 0xFFFFFF, false);
        }
    }
}
