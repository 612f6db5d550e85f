/*
 * Lets a suzerain pick one of their direct vassals, set the item, amount and interval of that
 * vassal's tribute contract, and send it to the server. m_7856_ rebuilds the vassal list from
 * FeudalClientState, lays out fixed-position widgets around a 220-pixel panel centred on the
 * screen, refilters the item catalog and fills the fields from any stored contract. Arrow buttons
 * move the vassal and item selections, the search box narrows the item list, and the save button
 * parses the fields and sends a SaveTributeContractC2SPacket. Each method that changes vassals or
 * filteredItems keeps the matching index inside that list.
 */
package com.welrelix.vassalsuzerain.client.gui;

import com.welrelix.vassalsuzerain.client.FeudalClientState;
import com.welrelix.vassalsuzerain.client.TributeItemCatalog;
import com.welrelix.vassalsuzerain.data.TributeContract;
import com.welrelix.vassalsuzerain.logic.FeudalTributeService;
import com.welrelix.vassalsuzerain.network.FeudalNetwork;
import com.welrelix.vassalsuzerain.network.serverbound.SaveTributeContractC2SPacket;
import com.talhanation.recruits.client.ClientManager;
import com.talhanation.recruits.world.RecruitsFaction;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class TributeContractScreen extends Screen {
    private static final int PANEL_WIDTH = 220;
    private static final int LABEL_COLOR = 0xA0A0A0;
    private static final int WARNING_COLOR = 0xFF8080;
    private static final int FIELD_HEIGHT = 20;

    private final List<RecruitsFaction> vassals = new ArrayList<>();

    /**
     * Holds either the full catalog list or a filtered copy; it is empty until updateFilteredItems
     * runs.
     */
    private List<TributeItemCatalog.Entry> filteredItems = List.of();
    private int selectedVassalIndex;
    private int selectedItemIndex;

    private EditBox searchBox;
    private EditBox amountBox;
    private EditBox intervalBox;
    private Button vassalButton;
    private Button itemButton;
    private Button saveButton;

    public TributeContractScreen() {
        super(Component.m_237113_("Tribute Contracts"));
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        // init runs again on resize, so rebuild the list instead of appending
        vassals.clear();
        if (ClientManager.ownFaction != null) {
            vassals.addAll(FeudalClientState.getDirectVassals(ClientManager.ownFaction.getStringID()));
        }
        // Keeps the selection in range after a sync shrank the list.
        selectedVassalIndex = vassals.isEmpty() ? 0 : Math.min(selectedVassalIndex, vassals.size() - 1);

        int centerX = this.f_96543_ / 2;
        // left is the panel's left edge: on a 400-pixel-wide screen, centerX is 200 and left is
        // 90.
        int left = centerX - PANEL_WIDTH / 2;

        searchBox = new EditBox(this.f_96547_, left, 86, PANEL_WIDTH, FIELD_HEIGHT, Component.m_237113_("Item search"));
        // The callback given to m_94151_ refilters the item list from the search text.
        searchBox.m_94151_(value -> updateFilteredItems());
        m_142416_(searchBox);

        amountBox = new EditBox(this.f_96547_, left, 170, 106, FIELD_HEIGHT, Component.m_237113_("Amount"));
        amountBox.m_94144_("1");
        m_142416_(amountBox);

        // Both number fields are 106 wide, so the interval box starts at left + 114, leaving an
        // 8-pixel gap after the amount box.
        intervalBox = new EditBox(this.f_96547_, left + PANEL_WIDTH - 106, 170, 106, FIELD_HEIGHT, Component.m_237113_("Minutes"));
        // Default interval is the minimum and default amount is 1. loadContractForSelectedVassal
        // repeats both defaults, so change them together.
        intervalBox.m_94144_(String.valueOf(FeudalTributeService.MIN_INTERVAL_MINUTES));
        m_142416_(intervalBox);

        // Each arrow button is 20 wide and sits 6 pixels outside the panel, at left - 26 and at
        // left + 226.
        m_142416_(Button.m_253074_(Component.m_237113_("<"), button -> cycleVassal(-1))
                .m_252987_(left - 26, 44, 20, 20)
                .m_253136_());
        // The middle button has an empty action and acts as a label; cycleVassal and
        // loadContractForSelectedVassal rewrite its text.
        vassalButton = m_142416_(Button.m_253074_(Component.m_237113_(getSelectedVassalLabel()), button -> {
        }).m_252987_(left, 44, PANEL_WIDTH, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_(">"), button -> cycleVassal(1))
                .m_252987_(left + PANEL_WIDTH + 6, 44, 20, 20)
                .m_253136_());

        m_142416_(Button.m_253074_(Component.m_237113_("<"), button -> cycleItem(-1))
                .m_252987_(left - 26, 128, 20, 20)
                .m_253136_());
        itemButton = m_142416_(Button.m_253074_(Component.m_237113_(getSelectedItemLabel()), button -> {
        }).m_252987_(left, 128, PANEL_WIDTH, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_(">"), button -> cycleItem(1))
                .m_252987_(left + PANEL_WIDTH + 6, 128, 20, 20)
                .m_253136_());

        saveButton = m_142416_(Button.m_253074_(Component.m_237113_("Save Tribute Contract"), button -> saveContract())
                .m_252987_(left, 242, PANEL_WIDTH, 20)
                .m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("Close"), button -> m_7379_())
                .m_252987_(left, 268, PANEL_WIDTH, 20)
                .m_253136_());

        // Filtering first fills filteredItems for the item label even when the selected vassal has
        // no contract, because loading only refilters when a contract exists.
        updateFilteredItems();
        loadContractForSelectedVassal();
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);

        int centerX = this.f_96543_ / 2;
        int left = centerX - PANEL_WIDTH / 2;
        int rightLabelX = left + PANEL_WIDTH - 106;

        guiGraphics.m_280653_(this.f_96547_, this.f_96539_, centerX, 18, 0xFFFFFF);

        // With no direct vassals, only the title and two notice lines are drawn; the labels, match
        // count and vault status below are skipped.
        if (vassals.isEmpty()) {
            guiGraphics.m_280137_(this.f_96547_, "You have no direct vassals.", centerX, 56, WARNING_COLOR);
            guiGraphics.m_280137_(this.f_96547_, "The tribute screen only works for suzerains.", centerX, 70, LABEL_COLOR);
            return;
        }

        guiGraphics.m_280056_(this.f_96547_, "Vassal", left, 32, LABEL_COLOR, false);
        guiGraphics.m_280056_(this.f_96547_, "Item id or name", left, 74, LABEL_COLOR, false);
        guiGraphics.m_280056_(this.f_96547_, "Selected item", left, 116, LABEL_COLOR, false);
        guiGraphics.m_280056_(this.f_96547_, "Amount", left, 158, LABEL_COLOR, false);
        guiGraphics.m_280056_(this.f_96547_, "Interval (minutes)", rightLabelX, 158, LABEL_COLOR, false);
        guiGraphics.m_280056_(this.f_96547_, "Matches: " + filteredItems.size(), left, 198, LABEL_COLOR, false);

        TributeContract contract = FeudalClientState.getTributeContract(getSelectedVassalId());
        // Each vault line is green when bound and orange when missing; with no stored contract,
        // both show as missing.
        if (contract != null) {
            guiGraphics.m_280056_(this.f_96547_,
                    "Suzerain vault: " + (contract.getSuzerainVault() != null ? "bound" : "missing"),
                    left, 212, contract.getSuzerainVault() != null ? 0x80FF80 : 0xFFAA80, false);
            guiGraphics.m_280056_(this.f_96547_,
                    "Vassal vault: " + (contract.getVassalVault() != null ? "bound" : "missing"),
                    left, 224, contract.getVassalVault() != null ? 0x80FF80 : 0xFFAA80, false);
        } else {
            guiGraphics.m_280056_(this.f_96547_, "Suzerain vault: missing", left, 212, 0xFFAA80, false);
            guiGraphics.m_280056_(this.f_96547_, "Vassal vault: missing", left, 224, 0xFFAA80, false);
        }

        guiGraphics.m_280137_(this.f_96547_, "After saving, look at a chest and run /feudal vault.", centerX, 302, LABEL_COLOR);
        guiGraphics.m_280137_(this.f_96547_, "The vassal leader binds their chest with /feudal tribute.", centerX, 314, LABEL_COLOR);
    }

    private void cycleVassal(int delta) {
        if (vassals.isEmpty()) {
            return;
        }
        // floorMod wraps in both directions: with 3 vassals, index 0 with delta -1 gives 2, and
        // index 2 with delta +1 gives 0.
        selectedVassalIndex = Math.floorMod(selectedVassalIndex + delta, vassals.size());
        vassalButton.m_93666_(Component.m_237113_(getSelectedVassalLabel()));
        // Switching vassal reloads that vassal's contract into the fields, replacing whatever was
        // typed.
        loadContractForSelectedVassal();
    }

    private void cycleItem(int delta) {
        if (filteredItems.isEmpty()) {
            return;
        }
        selectedItemIndex = Math.floorMod(selectedItemIndex + delta, filteredItems.size());
        itemButton.m_93666_(Component.m_237113_(getSelectedItemLabel()));
    }

    private void updateFilteredItems() {
        // A null searchBox counts as an empty query, which keeps the whole catalog.
        String query = searchBox == null ? "" : searchBox.m_94155_().trim();
        List<TributeItemCatalog.Entry> allEntries = TributeItemCatalog.getEntries();
        if (query.isEmpty()) {
            filteredItems = allEntries;
        } else {
            filteredItems = allEntries.stream().filter(entry -> entry.matches(query)).toList();
        }

        if (filteredItems.isEmpty()) {
            selectedItemIndex = 0;
        } else {
            // The previous index is kept when still in range and clamped otherwise: index 40 with
            // 12 matches becomes 11.
            selectedItemIndex = Math.min(selectedItemIndex, filteredItems.size() - 1);
        }

        if (itemButton != null) {
            itemButton.m_93666_(Component.m_237113_(getSelectedItemLabel()));
        }
    }

    private void loadContractForSelectedVassal() {
        TributeContract contract = FeudalClientState.getTributeContract(getSelectedVassalId());
        if (contract != null) {
            amountBox.m_94144_(String.valueOf(contract.getAmount()));
            intervalBox.m_94144_(String.valueOf(contract.getIntervalMinutes()));
            // Putting the stored item id into the search box narrows the list to items whose id or
            // name contains it, and selectCurrentItem then picks the exact id within that list.
            searchBox.m_94144_(contract.getItemId());
            updateFilteredItems();
            selectCurrentItem(contract.getItemId());
        } else {
            // With no contract, amount and interval fall back to the defaults, but the search text
            // and item selection are left as they were.
            amountBox.m_94144_("1");
            intervalBox.m_94144_(String.valueOf(FeudalTributeService.MIN_INTERVAL_MINUTES));
        }

        if (itemButton != null) {
            itemButton.m_93666_(Component.m_237113_(getSelectedItemLabel()));
        }
        if (vassalButton != null) {
            vassalButton.m_93666_(Component.m_237113_(getSelectedVassalLabel()));
        }
    }

    private void selectCurrentItem(String itemId) {
        // Leaves selectedItemIndex unchanged when no entry has exactly this id.
        for (int i = 0; i < filteredItems.size(); i++) {
            if (filteredItems.get(i).itemId().equals(itemId)) {
                selectedItemIndex = i;
                return;
            }
        }
    }

    private void saveContract() {
        // Nothing is sent when there is no vassal or no matching item, since an index would have
        // nothing to point at.
        if (vassals.isEmpty() || filteredItems.isEmpty()) {
            return;
        }

        int amount;
        int interval;
        try {
            // Surrounding spaces are trimmed, so " 5 " parses as 5, while text such as "5x" or an
            // empty box goes to the catch branch.
            amount = Integer.parseInt(amountBox.m_94155_().trim());
            interval = Integer.parseInt(intervalBox.m_94155_().trim());
        } catch (NumberFormatException exception) {
            // The error text goes to f_91074_ through m_213846_, and the method returns without
            // sending anything.
            Minecraft.m_91087_().f_91074_.m_213846_(Component.m_237113_("Amount and interval must be numbers."));
            return;
        }

        String vassalId = getSelectedVassalId();
        String itemId = filteredItems.get(selectedItemIndex).itemId();
        // The packet carries the selected vassal's id and the exact item id of the current
        // selection, not the search text.
        FeudalNetwork.CHANNEL.sendToServer(new SaveTributeContractC2SPacket(vassalId, itemId, amount, interval));
    }

    private String getSelectedVassalLabel() {
        return vassals.isEmpty() ? "No vassals" : vassals.get(selectedVassalIndex).getTeamDisplayName();
    }

    private String getSelectedVassalId() {
        // Returns an empty string when there are no vassals.
        return vassals.isEmpty() ? "" : vassals.get(selectedVassalIndex).getStringID();
    }

    private String getSelectedItemLabel() {
        if (filteredItems.isEmpty()) {
            return "No matching items";
        }
        TributeItemCatalog.Entry entry = filteredItems.get(selectedItemIndex);
        // Shows the name followed by the id in brackets, so items with the same name can be told
        // apart.
        return entry.displayName() + " [" + entry.itemId() + "]";
    }
}
