/*
 * Holds one tribute agreement between a suzerain faction and a vassal faction. It records the
 * item, amount and interval; the last execution, update and notification timestamps; a ledger id;
 * an append-only payment log; and two optional chest bindings. The two faction ids are fixed at
 * construction, and every other field can be changed through setters. toTag writes the whole state
 * into a compound tag under fixed keys, and fromTag rebuilds a contract from such a tag, so the
 * two methods must be changed together whenever a key or field is added.
 */
package com.welrelix.vassalsuzerain.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;

import org.jetbrains.annotations.Nullable;

public class TributeContract {
    private final String suzerainFactionId;
    private final String vassalFactionId;
    private String itemId;
    private int amount;
    private int intervalMinutes;
    private long lastExecutionAt;
    private long lastUpdatedAt;
    private long lastNotifiedAt;
    private UUID ledgerId;
    /**
     * Entries are only ever appended; addPaymentLogEntry is the only way to grow the list, and
     * nothing in this class removes entries.
     */
    private final List<String> paymentLogEntries = new ArrayList<>();
    /**
     * Null while no suzerain chest is bound; toTag then leaves out the SuzerainVault key, and
     * fromTag leaves the field null when that key is absent.
     */
    @Nullable
    private TributeChestBinding suzerainVault;
    /**
     * Follows the same null rule as the suzerain vault, stored under the VassalVault key.
     */
    @Nullable
    private TributeChestBinding vassalVault;

    public TributeContract(String suzerainFactionId, String vassalFactionId, String itemId, int amount, int intervalMinutes) {
        this.suzerainFactionId = suzerainFactionId;
        this.vassalFactionId = vassalFactionId;
        this.itemId = itemId;
        this.amount = amount;
        this.intervalMinutes = intervalMinutes;
        // Every new contract starts with a random ledger id, and fromTag relies on this default.
        // It replaces the id only when its LedgerId check passes, so a tag without one still
        // yields a contract with a usable id.
        this.ledgerId = UUID.randomUUID();
    }

    public String getSuzerainFactionId() {
        return suzerainFactionId;
    }

    public String getVassalFactionId() {
        return vassalFactionId;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getIntervalMinutes() {
        return intervalMinutes;
    }

    public void setIntervalMinutes(int intervalMinutes) {
        this.intervalMinutes = intervalMinutes;
    }

    public long getLastExecutionAt() {
        return lastExecutionAt;
    }

    public void setLastExecutionAt(long lastExecutionAt) {
        this.lastExecutionAt = lastExecutionAt;
    }

    public long getLastUpdatedAt() {
        return lastUpdatedAt;
    }

    public void setLastUpdatedAt(long lastUpdatedAt) {
        this.lastUpdatedAt = lastUpdatedAt;
    }

    public long getLastNotifiedAt() {
        return lastNotifiedAt;
    }

    public void setLastNotifiedAt(long lastNotifiedAt) {
        this.lastNotifiedAt = lastNotifiedAt;
    }

    public UUID getLedgerId() {
        return ledgerId;
    }

    public void setLedgerId(UUID ledgerId) {
        this.ledgerId = ledgerId;
    }

    /**
     * Returns a live read-only view rather than a copy. Later addPaymentLogEntry calls show up in
     * a view already handed out, and any attempt to modify the view throws
     * UnsupportedOperationException.
     */
    public List<String> getPaymentLogEntries() {
        return Collections.unmodifiableList(paymentLogEntries);
    }

    public void addPaymentLogEntry(String entry) {
        paymentLogEntries.add(entry);
    }

    @Nullable
    public TributeChestBinding getSuzerainVault() {
        return suzerainVault;
    }

    public void setSuzerainVault(@Nullable TributeChestBinding suzerainVault) {
        this.suzerainVault = suzerainVault;
    }

    @Nullable
    public TributeChestBinding getVassalVault() {
        return vassalVault;
    }

    public void setVassalVault(@Nullable TributeChestBinding vassalVault) {
        this.vassalVault = vassalVault;
    }

    /**
     * Writes every field, including the payment log as a list of string tags in insertion order.
     * Vault keys are written only for bindings that are set, which is what lets fromTag leave
     * missing vaults null.
     */
    public CompoundTag toTag() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("SuzerainFactionId", suzerainFactionId);
        tag.m_128359_("VassalFactionId", vassalFactionId);
        tag.m_128359_("ItemId", itemId);
        tag.m_128405_("Amount", amount);
        tag.m_128405_("IntervalMinutes", intervalMinutes);
        tag.m_128356_("LastExecutionAt", lastExecutionAt);
        tag.m_128356_("LastUpdatedAt", lastUpdatedAt);
        tag.m_128356_("LastNotifiedAt", lastNotifiedAt);
        tag.m_128362_("LedgerId", ledgerId);

        ListTag paymentLog = new ListTag();
        for (String entry : paymentLogEntries) {
            paymentLog.add(StringTag.m_129297_(entry));
        }
        tag.m_128365_("PaymentLogEntries", paymentLog);
        if (suzerainVault != null) {
            tag.m_128365_("SuzerainVault", suzerainVault.toTag());
        }
        if (vassalVault != null) {
            tag.m_128365_("VassalVault", vassalVault.toTag());
        }
        return tag;
    }

    /**
     * Rebuilds through the public constructor, so the ids, item, amount and interval go in first,
     * and the timestamps, ledger id, log and vaults are applied afterwards through setters.
     */
    public static TributeContract fromTag(CompoundTag tag) {
        TributeContract contract = new TributeContract(
            tag.m_128461_("SuzerainFactionId"),
            tag.m_128461_("VassalFactionId"),
            tag.m_128461_("ItemId"),
            tag.m_128451_("Amount"),
            tag.m_128451_("IntervalMinutes")
        );
        contract.setLastExecutionAt(tag.m_128454_("LastExecutionAt"));
        contract.setLastUpdatedAt(tag.m_128454_("LastUpdatedAt"));
        contract.setLastNotifiedAt(tag.m_128454_("LastNotifiedAt"));
        if (tag.m_128403_("LedgerId")) {
            contract.setLedgerId(tag.m_128342_("LedgerId"));
        }
        // Log entries are read back by index, so the appended order matches the order toTag wrote
        // them in.
        ListTag paymentLog = tag.m_128437_("PaymentLogEntries", 8);
        for (int i = 0; i < paymentLog.size(); i++) {
            contract.addPaymentLogEntry(paymentLog.m_128778_(i));
        }
        // Each vault binding is rebuilt only when its key check passes; otherwise it stays null,
        // mirroring toTag skipping null vaults.
        if (tag.m_128441_("SuzerainVault")) {
            contract.setSuzerainVault(TributeChestBinding.fromTag(tag.m_128469_("SuzerainVault")));
        }
        if (tag.m_128441_("VassalVault")) {
            contract.setVassalVault(TributeChestBinding.fromTag(tag.m_128469_("VassalVault")));
        }
        return contract;
    }
}
