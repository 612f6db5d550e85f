/*
 * Client-side Forge handlers that add feudal information to the Recruits screens. During overlay
 * rendering it draws the current claim, the claim's owner faction and, if there is one, that
 * faction's suzerain near the top of the screen. At the END phase of each client tick it forwards
 * to the key mappings and syncs the world-map colours. On the world map screen it adds a
 * feudal-colour toggle button, tracked per screen in a weak map and drawn again after the screen
 * renders. On the faction list screen it reads the private team list by reflection, draws suzerain
 * and vassal banners on each visible row and shows a hierarchy tooltip on hover.
 */
package com.welrelix.vassalsuzerain.event;

import com.welrelix.vassalsuzerain.client.FeudalClientState;
import com.welrelix.vassalsuzerain.client.FeudalKeyMappings;
import com.talhanation.recruits.client.ClientManager;
import com.talhanation.recruits.client.gui.component.BannerRenderer;
import com.talhanation.recruits.client.gui.faction.RecruitsFactionEntry;
import com.talhanation.recruits.client.gui.faction.RecruitsFactionList;
import com.talhanation.recruits.client.gui.faction.RecruitsFactionListScreen;
import com.talhanation.recruits.client.gui.worldmap.WorldMapScreen;
import com.talhanation.recruits.world.RecruitsClaim;
import com.talhanation.recruits.world.RecruitsFaction;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class FeudalClientEvents {
    /**
     * Reflective handle on the list screen's private teamList field, resolved once when the class
     * loads; if the field cannot be found, class initialisation fails with a RuntimeException
     * instead of leaving the handle null.
     */
    private static final Field TEAM_LIST_FIELD;
    /**
     * Pixel height assumed for one faction-list row; getRowTop multiplies it by the row index to
     * place each row.
     */
    private static final int ENTRY_SPACING = 36;
    /**
     * Height of the band at the top of each row, used for visibility culling, for hover detection
     * and as the banner height.
     */
    private static final int DECORATION_HEIGHT = 18;
    /**
     * Holds one banner renderer per faction string id, created on first use; nothing in this class
     * removes entries, so each renderer is reused across frames.
     */
    private static final Map<String, BannerRenderer> BANNER_CACHE = new HashMap<>();
    /**
     * Weak keys let a closed world map screen and its button be garbage-collected. The button is
     * kept here so onScreenRender can draw it again after the screen.
     */
    private static final Map<WorldMapScreen, Button> WORLD_MAP_BUTTONS = new WeakHashMap<>();

    static {
        try {
            TEAM_LIST_FIELD = RecruitsFactionListScreen.class.getDeclaredField("teamList");
            TEAM_LIST_FIELD.setAccessible(true);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Failed to access Recruits team list", e);
        }
    }

    @SubscribeEvent
    public void onRenderGui(RenderGuiOverlayEvent.Post event) {
        RecruitsClaim claim = ClientManager.currentClaim;
        // Draws nothing outside a claim, or in a claim with no owner faction.
        if (claim == null || claim.getOwnerFaction() == null) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        String factionId = claim.getOwnerFactionStringID();
        RecruitsFaction suzerain = FeudalClientState.getSuzerainFaction(factionId);
        String text = claim.getName() + " - " + claim.getOwnerFaction().getTeamDisplayName();
        if (suzerain != null) {
            text += " - " + suzerain.getTeamDisplayName();
        }

        GuiGraphics guiGraphics = event.getGuiGraphics();
        // Subtracts the text measurement from the window measurement and halves the rest; for
        // example, 400 and 120 give x = 140, which centres the line.
        int x = (minecraft.m_91268_().m_85445_() - minecraft.f_91062_.m_92895_(text)) / 2;
        guiGraphics.m_280056_(minecraft.f_91062_, text, x, 2, 0xFFFFFF, true);
    }

    @SubscribeEvent
    public void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase is handled, so this work runs once per tick instead of twice.
        if (event.phase == TickEvent.Phase.END) {
            FeudalKeyMappings.handleClientTick();
            Minecraft minecraft = Minecraft.m_91087_();
            // Passes true only while minecraft.f_91080_ holds a WorldMapScreen, so the colour
            // state follows the map as it opens and closes, checked on every tick.
            FeudalClientState.syncWorldMapColors(minecraft.f_91080_ instanceof WorldMapScreen);
        }
    }

    @SubscribeEvent
    public void onScreenInit(ScreenEvent.Init.Post event) {
        if (!(event.getScreen() instanceof WorldMapScreen worldMapScreen)) {
            return;
        }

        int screenWidth = Minecraft.m_91087_().m_91268_().m_85445_();
        // The press handler flips the mode, relabels the same button from the new state and syncs
        // the colours immediately rather than waiting for the next tick.
        Button button = Button.m_253074_(getWorldMapToggleLabel(), pressed -> {
            FeudalClientState.toggleFeudalMapMode();
            pressed.m_93666_(getWorldMapToggleLabel());
            FeudalClientState.syncWorldMapColors(true);
        }).m_252987_(screenWidth - 128, 8, 120, 20).m_253136_();
        // Each init of the same screen replaces its entry, so only the latest button is drawn
        // again.
        WORLD_MAP_BUTTONS.put(worldMapScreen, button);
        event.addListener(button);
    }

    @SubscribeEvent
    public void onScreenRender(ScreenEvent.Render.Post event) {
        Screen screen = event.getScreen();
        if (screen instanceof WorldMapScreen worldMapScreen) {
            Button button = WORLD_MAP_BUTTONS.get(worldMapScreen);
            if (button != null) {
                // Drawn in the Post phase, after the screen's own rendering, so the button ends up
                // on top of the map.
                button.m_88315_(event.getGuiGraphics(), event.getMouseX(), event.getMouseY(), event.getPartialTick());
            }
        }

        if (!(screen instanceof RecruitsFactionListScreen teamListScreen)) {
            return;
        }

        // A reflection failure yields null, and the decorations are skipped for that frame.
        RecruitsFactionList teamList = getTeamList(teamListScreen);
        if (teamList == null) {
            return;
        }

        GuiGraphics guiGraphics = event.getGuiGraphics();
        int mouseX = event.getMouseX();
        int mouseY = event.getMouseY();
        List<RecruitsFactionEntry> entries = teamList.m_6702_();
        int rowLeft = teamList.m_5747_();
        int rowWidth = teamList.m_5759_();

        for (int index = 0; index < entries.size(); index++) {
            int rowTop = getRowTop(teamList, index);
            // Skips rows whose decoration band lies entirely above the top or below the bottom of
            // the list's visible area.
            if (rowTop + DECORATION_HEIGHT < teamList.getTop() || rowTop > teamList.getBottom()) {
                continue;
            }

            RecruitsFaction faction = entries.get(index).getTeamInfo();
            renderHierarchyDecorations(guiGraphics, faction, rowLeft, rowTop, rowWidth);

            // Hover is tested only against the top decoration band of the row, not the full row
            // height, and all four edges count as inside.
            if (mouseX >= rowLeft && mouseX <= rowLeft + rowWidth && mouseY >= rowTop && mouseY <= rowTop + DECORATION_HEIGHT) {
                String chain = FeudalClientState.getHierarchyChain(faction.getStringID());
                // Factions without a hierarchy produce a blank chain and get no tooltip.
                if (!chain.isBlank()) {
                    guiGraphics.m_280666_(Minecraft.m_91087_().f_91062_, List.of(Component.m_237113_(chain)), mouseX, mouseY);
                }
            }
        }
    }

    private static void renderHierarchyDecorations(GuiGraphics guiGraphics, RecruitsFaction faction, int rowLeft, int rowTop, int rowWidth) {
        RecruitsFaction suzerain = FeudalClientState.getSuzerainFaction(faction.getStringID());
        if (suzerain != null) {
            // The suzerain banner is drawn 10 pixels in from the row's left edge and 11 pixels
            // above the row top, so it overlaps the row above.
            getBannerRenderer(suzerain).renderBanner(guiGraphics, rowLeft + 10, rowTop - 11, rowWidth, DECORATION_HEIGHT, 6);
        }

        List<RecruitsFaction> vassals = FeudalClientState.getDirectVassals(faction.getStringID());
        int xOffset = 0;
        // Draws at most four vassal banners, each 8 pixels to the right of the one before, at x
        // offsets 18, 26, 34 and 42 from the row's left edge.
        for (int i = 0; i < Math.min(vassals.size(), 4); i++) {
            getBannerRenderer(vassals.get(i)).renderBanner(guiGraphics, rowLeft + 18 + xOffset, rowTop + 8, rowWidth, DECORATION_HEIGHT, 5);
            xOffset += 8;
        }
    }

    private static BannerRenderer getBannerRenderer(RecruitsFaction faction) {
        // The renderer is keyed by string id and built from the first faction object seen for that
        // id; later objects with the same id reuse it unchanged.
        return BANNER_CACHE.computeIfAbsent(faction.getStringID(), key -> new BannerRenderer(faction));
    }

    private static RecruitsFactionList getTeamList(RecruitsFactionListScreen screen) {
        try {
            return (RecruitsFactionList) TEAM_LIST_FIELD.get(screen);
        } catch (IllegalAccessException e) {
            return null;
        }
    }

    /**
     * Computes list top + 4 - (int) m_93517_() + index * 36; for example, top 40, m_93517_ 50.7
     * and index 2 give 40 + 4 - 50 + 72 = 66.
     */
    private static int getRowTop(RecruitsFactionList teamList, int index) {
        return teamList.getTop() + 4 - (int) teamList.m_93517_() + index * ENTRY_SPACING;
    }

    private static Component getWorldMapToggleLabel() {
        return Component.m_237113_("Feudal Colors: " + (FeudalClientState.isFeudalMapModeEnabled() ? "ON" : "OFF"));
    }
}
