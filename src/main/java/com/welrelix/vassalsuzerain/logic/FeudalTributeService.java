/*
 * Runs tribute contracts in which a vassal faction periodically pays items to its suzerain
 * faction. Leaders first set a contract's item, amount and interval. They then bind a source
 * container on the vassal side and a destination container on the suzerain side by looking at the
 * block. processContracts is called with the saved data and handles each contract whose interval
 * has passed: it moves up to the agreed amount between the two containers, appends a numbered log
 * line, and rewrites a ledger book kept in the suzerain's container. Every change is written back
 * through FeudalSavedData.setTributeContract and pushed with FeudalNetwork.syncAll. Vassal leaders
 * hear of an update either at once or later, by comparing the contract's update and notify
 * timestamps.
 */
package com.welrelix.vassalsuzerain.logic;

import com.welrelix.vassalsuzerain.compat.RecruitsCompat;
import com.welrelix.vassalsuzerain.data.FeudalSavedData;
import com.welrelix.vassalsuzerain.data.TributeChestBinding;
import com.welrelix.vassalsuzerain.data.TributeContract;
import com.welrelix.vassalsuzerain.network.FeudalNetwork;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.IItemHandlerModifiable;
import net.minecraftforge.items.ItemHandlerHelper;

import org.jetbrains.annotations.Nullable;

/**
 * Holds only static members; the private constructor keeps it from being instantiated.
 */
public final class FeudalTributeService {
    public static final int MIN_INTERVAL_MINUTES = 2;
    /**
     * 30 * 24 * 60 = 43200 minutes, which is 30 days; configureContract rejects anything outside
     * this range, and processContracts skips stored intervals below the minimum.
     */
    public static final int MAX_INTERVAL_MINUTES = 30 * 24 * 60;

    private static final String LEDGER_ID_TAG = "FeudalLedgerId";
    private static final String LEDGER_VASSAL_TAG = "FeudalLedgerVassal";
    private static final int LEDGER_LINES_PER_PAGE = 6;
    /**
     * Maps a player's UUID to the vassal faction id that player last configured or bound a vault
     * for, so that bindSuzerainVault can run without an explicit vassal id; it lives only in
     * memory and starts empty on each server start.
     */
    private static final Map<UUID, String> ACTIVE_CONTRACT_TARGETS = new HashMap<>();

    private FeudalTributeService() {
    }

    public static void setActiveTributeTarget(UUID playerId, String vassalFactionId) {
        ACTIVE_CONTRACT_TARGETS.put(playerId, vassalFactionId);
    }

    @Nullable
    public static String getActiveTributeTarget(UUID playerId) {
        return ACTIVE_CONTRACT_TARGETS.get(playerId);
    }

    /**
     * Checks run in a fixed order: leadership, then direct suzerainty, then amount, interval and
     * item, so only the first failure's message is returned. An existing contract is reused, which
     * keeps its vault bindings and payment log while its terms are replaced.
     */
    public static Component configureContract(ServerPlayer player, String vassalFactionId, String itemId, int amount, int intervalMinutes) {
        String suzerainFactionId = RecruitsCompat.getFactionId(player);
        if (suzerainFactionId == null || !RecruitsCompat.isFactionLeader(player, suzerainFactionId)) {
            return Component.m_237113_("Only the faction leader can configure tribute contracts.");
        }

        FeudalSavedData data = FeudalSavedData.get(player.m_284548_());
        if (!suzerainFactionId.equals(data.getSuzerain(vassalFactionId))) {
            return Component.m_237113_("You can only configure tribute for your direct vassals.");
        }
        if (amount <= 0) {
            return Component.m_237113_("Amount must be greater than zero.");
        }
        if (intervalMinutes < MIN_INTERVAL_MINUTES || intervalMinutes > MAX_INTERVAL_MINUTES) {
            return Component.m_237113_("Interval must be between 2 minutes and 30 real-life days.");
        }

        // The parse gives null for malformed text, so an id such as "Bad Id!" is reported here
        // rather than throwing.
        ResourceLocation itemKey = ResourceLocation.m_135820_(itemId);
        if (itemKey == null) {
            return Component.m_237113_("Invalid item id.");
        }
        Item item = BuiltInRegistries.f_257033_.m_7745_(itemKey);
        // The registry lookup can hand back its default entry instead of null for unknown keys, so
        // both outcomes are treated as an unknown item.
        if (item == null || item == Items.f_41852_) {
            return Component.m_237113_("Unknown tribute item: " + itemId);
        }

        TributeContract contract = data.getTributeContract(vassalFactionId);
        if (contract == null) {
            contract = new TributeContract(suzerainFactionId, vassalFactionId, itemKey.toString(), amount, intervalMinutes);
        }
        // These setters run on both paths, so a freshly built contract and a reused one end up
        // with identical terms.
        contract.setItemId(itemKey.toString());
        contract.setAmount(amount);
        contract.setIntervalMinutes(intervalMinutes);
        long now = System.currentTimeMillis();
        // Resetting the execution time restarts the countdown: with an interval of 60, the first
        // transfer happens no earlier than 60 minutes after this call.
        contract.setLastExecutionAt(now);
        contract.setLastUpdatedAt(now);
        // Clearing the notify time marks the update as unseen; notifyVassalLeaderOfContractUpdate
        // or sendPendingContractUpdateToLeader later sets it again.
        contract.setLastNotifiedAt(0L);
        data.setTributeContract(contract);
        // Remembering the vassal lets the follow-up "/feudal vault" bind this contract without
        // naming it.
        setActiveTributeTarget(player.m_20148_(), vassalFactionId);
        FeudalNetwork.syncAll(player.m_284548_());
        notifyVassalLeaderOfContractUpdate(player.m_284548_(), contract);

        return Component.m_237113_("Configured tribute contract for " + RecruitsCompat.getDisplayName(player.m_284548_(), vassalFactionId) + ". Look at your destination chest and run /feudal vault.");
    }

    public static Component bindSuzerainVault(ServerPlayer player, @Nullable String explicitVassalId) {
        String suzerainFactionId = RecruitsCompat.getFactionId(player);
        if (suzerainFactionId == null || !RecruitsCompat.isFactionLeader(player, suzerainFactionId)) {
            return Component.m_237113_("Only the faction leader can bind the suzerain vault.");
        }

        // An explicit vassal id takes priority over the remembered target.
        String vassalFactionId = explicitVassalId != null ? explicitVassalId : getActiveTributeTarget(player.m_20148_());
        if (vassalFactionId == null) {
            // Fall back to the suzerain's only contract; more than one leaves the choice open.
            FeudalSavedData data = FeudalSavedData.get(player.m_284548_());
            String onlyVassal = null;
            for (TributeContract contract : data.getTributeContracts()) {
                if (!suzerainFactionId.equals(contract.getSuzerainFactionId())) {
                    continue;
                }
                // A second matching contract clears the candidate and ends the loop, so two or
                // more contracts give null and fall through to the error below.
                if (onlyVassal != null) {
                    onlyVassal = null;
                    break;
                }
                onlyVassal = contract.getVassalFactionId();
            }
            vassalFactionId = onlyVassal;
        }
        if (vassalFactionId == null) {
            return Component.m_237113_("No tribute contract is selected. Configure one from the tribute screen first.");
        }

        FeudalSavedData data = FeudalSavedData.get(player.m_284548_());
        TributeContract contract = data.getTributeContract(vassalFactionId);
        // Rejects a contract owned by another suzerain, which matters when the vassal id was
        // passed explicitly.
        if (contract == null || !suzerainFactionId.equals(contract.getSuzerainFactionId())) {
            return Component.m_237113_("No tribute contract exists for that vassal.");
        }

        BlockPos pos = getTargetContainerPos(player);
        if (pos == null) {
            return Component.m_237113_("Look directly at a chest or container block.");
        }

        // The binding records the dimension of the player's current level together with the
        // position, so getItemHandler can later find the container in that dimension.
        contract.setSuzerainVault(new TributeChestBinding(player.m_284548_().m_46472_().m_135782_(), pos));
        data.setTributeContract(contract);
        setActiveTributeTarget(player.m_20148_(), vassalFactionId);
        FeudalNetwork.syncAll(player.m_284548_());
        return Component.m_237113_("Bound the suzerain vault for " + RecruitsCompat.getDisplayName(player.m_284548_(), vassalFactionId) + ".");
    }

    /**
     * Contracts are keyed by vassal faction id, so the leader's own faction id finds the contract
     * their suzerain set up; no suzerain check is needed here.
     */
    public static Component bindVassalVault(ServerPlayer player) {
        String vassalFactionId = RecruitsCompat.getFactionId(player);
        if (vassalFactionId == null || !RecruitsCompat.isFactionLeader(player, vassalFactionId)) {
            return Component.m_237113_("Only the faction leader can bind the tribute chest.");
        }

        FeudalSavedData data = FeudalSavedData.get(player.m_284548_());
        TributeContract contract = data.getTributeContract(vassalFactionId);
        if (contract == null) {
            return Component.m_237113_("Your faction has no tribute contract configured by its suzerain.");
        }

        BlockPos pos = getTargetContainerPos(player);
        if (pos == null) {
            return Component.m_237113_("Look directly at a chest or container block.");
        }

        contract.setVassalVault(new TributeChestBinding(player.m_284548_().m_46472_().m_135782_(), pos));
        data.setTributeContract(contract);
        FeudalNetwork.syncAll(player.m_284548_());
        return Component.m_237113_("Bound your faction's tribute chest.");
    }

    /**
     * Sends the summary once per update. For example, an update at time 1000 with notify time 0 is
     * sent, and the notify time then becomes the current time, so the next call returns early
     * until the contract is updated again.
     */
    public static void sendPendingContractUpdateToLeader(ServerPlayer player, FeudalSavedData data) {
        String factionId = RecruitsCompat.getFactionId(player);
        if (factionId == null || !RecruitsCompat.isFactionLeader(player, factionId)) {
            return;
        }
        TributeContract contract = data.getTributeContract(factionId);
        if (contract == null || contract.getLastUpdatedAt() <= contract.getLastNotifiedAt()) {
            return;
        }
        sendContractSummary(player, contract, true);
        contract.setLastNotifiedAt(System.currentTimeMillis());
        data.setTributeContract(contract);
    }

    public static Component getContractInfo(ServerPlayer player) {
        String factionId = RecruitsCompat.getFactionId(player);
        if (factionId == null) {
            return Component.m_237113_("You must belong to a Recruits faction.");
        }
        TributeContract contract = FeudalSavedData.get(player.m_284548_()).getTributeContract(factionId);
        if (contract == null) {
            return Component.m_237113_("Your faction does not currently owe tribute.");
        }
        return Component.m_237113_(describeContract(player.m_284548_(), contract));
    }

    /**
     * Due times use wall-clock milliseconds rather than game ticks. Each due contract is logged
     * and rescheduled even when nothing moved, so a failed or partial payment is not retried
     * before the next interval.
     */
    public static void processContracts(ServerLevel level, FeudalSavedData data) {
        long now = System.currentTimeMillis();
        for (TributeContract contract : data.getTributeContracts()) {
            if (contract.getIntervalMinutes() < MIN_INTERVAL_MINUTES || contract.getItemId().isBlank()) {
                continue;
            }
            // The long literal keeps the multiplication in long arithmetic: the maximum 43200
            // minutes gives 2,592,000,000 ms, which is beyond the int range.
            long intervalMs = contract.getIntervalMinutes() * 60_000L;
            if (now - contract.getLastExecutionAt() < intervalMs) {
                continue;
            }

            TransferResult result = transferContract(level.m_7654_(), contract);
            appendPaymentLog(level, contract, result);
            syncLedgerBook(level.m_7654_(), contract);
            // The next due time counts from this check's time, not from the previous due time, so
            // any delay between checks carries forward.
            contract.setLastExecutionAt(now);
            data.setTributeContract(contract);
        }
    }

    /**
     * Every early return reports zero transferred and the whole amount missing. Otherwise source
     * slots are walked in order: each extraction is simulated, insertion into the target is
     * simulated to learn how much fits, and only that count is then really extracted and inserted.
     */
    private static TransferResult transferContract(MinecraftServer server, TributeContract contract) {
        ResourceLocation itemKey = ResourceLocation.m_135820_(contract.getItemId());
        if (itemKey == null) {
            return new TransferResult(contract.getItemId(), contract.getAmount(), 0, contract.getAmount());
        }
        Item item = BuiltInRegistries.f_257033_.m_7745_(itemKey);
        if (item == null || item == Items.f_41852_) {
            return new TransferResult(itemKey.toString(), contract.getAmount(), 0, contract.getAmount());
        }
        if (contract.getSuzerainVault() == null || contract.getVassalVault() == null) {
            return new TransferResult(itemKey.toString(), contract.getAmount(), 0, contract.getAmount());
        }

        IItemHandler source = getItemHandler(server, contract.getVassalVault());
        IItemHandler target = getItemHandler(server, contract.getSuzerainVault());
        if (source == null || target == null) {
            return new TransferResult(itemKey.toString(), contract.getAmount(), 0, contract.getAmount());
        }

        int requested = contract.getAmount();
        int remaining = requested;
        // Example: amount 20, slot 0 holds 16 of the item and slot 3 holds 10. Slot 0 gives 16,
        // then slot 3 gives min(4, 10) = 4, and the loop stops with 0 remaining.
        for (int slot = 0; slot < source.getSlots() && remaining > 0; slot++) {
            ItemStack stackInSlot = source.getStackInSlot(slot);
            // Stacks are matched by item alone, so any tag data on the stack does not affect the
            // match.
            if (stackInSlot.m_41619_() || stackInSlot.m_41720_() != item) {
                continue;
            }
            int extractAmount = Math.min(remaining, stackInSlot.m_41613_());
            ItemStack simulated = source.extractItem(slot, extractAmount, true);
            if (simulated.m_41619_()) {
                continue;
            }
            // Only move what the destination can actually accept.
            ItemStack leftover = ItemHandlerHelper.insertItem(target, simulated.m_41777_(), true);
            int movable = simulated.m_41613_() - leftover.m_41613_();
            // A full target gives 0 here, and the loop moves on to the next slot rather than
            // stopping.
            if (movable <= 0) {
                continue;
            }
            ItemStack extracted = source.extractItem(slot, movable, false);
            ItemHandlerHelper.insertItem(target, extracted, false);
            // Remaining drops by the count actually extracted, so the missing amount reflects what
            // left the source.
            remaining -= extracted.m_41613_();
        }
        return new TransferResult(itemKey.toString(), requested, requested - remaining, remaining);
    }

    @Nullable
    private static IItemHandler getItemHandler(MinecraftServer server, TributeChestBinding binding) {
        ResourceKey<Level> dimensionKey = ResourceKey.m_135785_(Registries.f_256858_, binding.dimensionId());
        ServerLevel level = server.m_129880_(dimensionKey);
        if (level == null || !level.m_46805_(binding.pos())) {
            return null;
        }
        BlockEntity blockEntity = level.m_7702_(binding.pos());
        if (blockEntity == null) {
            return null;
        }
        return blockEntity.getCapability(ForgeCapabilities.ITEM_HANDLER).resolve().orElse(null);
    }

    @Nullable
    private static BlockPos getTargetContainerPos(Player player) {
        HitResult hit = player.m_19907_(8.0D, 0.0F, false);
        if (!(hit instanceof BlockHitResult blockHit) || hit.m_6662_() != HitResult.Type.BLOCK) {
            return null;
        }
        BlockPos pos = blockHit.m_82425_();
        BlockEntity blockEntity = player.m_9236_().m_7702_(pos);
        if (blockEntity == null) {
            return null;
        }
        return blockEntity.getCapability(ForgeCapabilities.ITEM_HANDLER).resolve().isPresent() ? pos : null;
    }

    private static void appendPaymentLog(ServerLevel level, TributeContract contract, TransferResult result) {
        String itemName = describeItem(result.itemId());
        // Numbering follows the log size, so a log of 2 entries produces "Payment 3".
        int paymentNumber = contract.getPaymentLogEntries().size() + 1;
        String entry;
        if (result.missingAmount() <= 0) {
            entry = "Payment " + paymentNumber + ": complete";
        } else {
            // For example, 4 items short gives "Payment 3: missing 4 amount of " followed by the
            // item's display name, or the raw id when the item cannot be resolved.
            entry = "Payment " + paymentNumber + ": missing " + result.missingAmount() + " amount of " + itemName;
        }
        contract.addPaymentLogEntry(entry);
    }

    /**
     * Keeps one up-to-date ledger book per contract in the suzerain container, found by its ledger
     * id tag. A modifiable handler swaps the book in place; any other handler has the old book's
     * whole stack extracted and the new book inserted wherever it fits. When the container has no
     * room, the book is not placed this time.
     */
    private static void syncLedgerBook(MinecraftServer server, TributeContract contract) {
        TributeChestBinding binding = contract.getSuzerainVault();
        if (binding == null) {
            return;
        }
        IItemHandler handler = getItemHandler(server, binding);
        if (handler == null) {
            return;
        }

        ItemStack ledgerBook = createLedgerBook(contract);
        int existingSlot = findLedgerBookSlot(handler, contract);
        if (existingSlot >= 0) {
            if (handler instanceof IItemHandlerModifiable modifiable) {
                modifiable.setStackInSlot(existingSlot, ledgerBook);
            } else {
                handler.extractItem(existingSlot, handler.getStackInSlot(existingSlot).m_41613_(), false);
                ItemHandlerHelper.insertItem(handler, ledgerBook, false);
            }
            return;
        }

        ItemHandlerHelper.insertItem(handler, ledgerBook, false);
    }

    /**
     * A slot matches when it holds the ledger book item and its tag's ledger id equals the
     * contract's; -1 means no match.
     */
    private static int findLedgerBookSlot(IItemHandler handler, TributeContract contract) {
        String ledgerId = contract.getLedgerId().toString();
        for (int slot = 0; slot < handler.getSlots(); slot++) {
            ItemStack stack = handler.getStackInSlot(slot);
            if (stack.m_41720_() != Items.f_42615_) {
                continue;
            }
            CompoundTag tag = stack.m_41783_();
            if (tag != null && ledgerId.equals(tag.m_128461_(LEDGER_ID_TAG))) {
                return slot;
            }
        }
        return -1;
    }

    /**
     * Rebuilds the book from the full payment log on every run. The two custom tags let
     * findLedgerBookSlot recognise the book, and each page is stored as a serialized text
     * component string.
     */
    private static ItemStack createLedgerBook(TributeContract contract) {
        ItemStack book = new ItemStack(Items.f_42615_);
        CompoundTag tag = book.m_41784_();
        tag.m_128359_(LEDGER_ID_TAG, contract.getLedgerId().toString());
        tag.m_128359_(LEDGER_VASSAL_TAG, contract.getVassalFactionId());
        tag.m_128359_("title", buildLedgerTitle(contract));
        tag.m_128359_("author", "Feudal Tribute Office");
        tag.m_128379_("resolved", true);

        ListTag pages = new ListTag();
        for (String page : paginateLedger(contract.getPaymentLogEntries())) {
            pages.add(StringTag.m_129297_(Component.Serializer.m_130703_(Component.m_237113_(page))));
        }
        // paginateLedger returns no pages for an empty log, so a placeholder page is added
        // instead.
        if (pages.isEmpty()) {
            pages.add(StringTag.m_129297_(Component.Serializer.m_130703_(Component.m_237113_("No tribute records yet."))));
        }
        tag.m_128365_("pages", pages);
        return book;
    }

    /**
     * A page is closed when it already holds LEDGER_LINES_PER_PAGE entries and another entry
     * arrives. For example, 13 entries give pages of 6, 6 and 1, and an empty list gives no pages.
     */
    private static List<String> paginateLedger(List<String> entries) {
        ArrayList<String> pages = new ArrayList<>();
        StringBuilder page = new StringBuilder();
        int lines = 0;
        for (String entry : entries) {
            if (lines == LEDGER_LINES_PER_PAGE) {
                pages.add(page.toString());
                page = new StringBuilder();
                lines = 0;
            }
            if (page.length() > 0) {
                page.append('\n');
            }
            page.append(entry);
            lines++;
        }
        if (page.length() > 0) {
            pages.add(page.toString());
        }
        return pages;
    }

    private static String buildLedgerTitle(TributeContract contract) {
        String vassalId = contract.getVassalFactionId();
        // Ids longer than 12 characters are cut to their first 12, so a 36-character id keeps only
        // its first 12.
        String shortId = vassalId.length() > 12 ? vassalId.substring(0, 12) : vassalId;
        return "Tribute Ledger " + shortId;
    }

    /**
     * Falls back to the raw id string when it cannot be parsed or names no registered item;
     * otherwise the item's display name is used.
     */
    private static String describeItem(String itemId) {
        ResourceLocation key = ResourceLocation.m_135820_(itemId);
        if (key == null) {
            return itemId;
        }
        Item item = BuiltInRegistries.f_257033_.m_7745_(key);
        if (item == null || item == Items.f_41852_) {
            return itemId;
        }
        return item.m_41466_().getString();
    }

    /**
     * Does nothing when no leader is returned; the update then stays unseen until
     * sendPendingContractUpdateToLeader picks it up. The contract is saved again so the new notify
     * time persists.
     */
    private static void notifyVassalLeaderOfContractUpdate(ServerLevel level, TributeContract contract) {
        ServerPlayer leader = RecruitsCompat.getFactionLeader(level, contract.getVassalFactionId());
        if (leader == null) {
            return;
        }
        sendContractSummary(leader, contract, true);
        contract.setLastNotifiedAt(System.currentTimeMillis());
        FeudalSavedData.get(level).setTributeContract(contract);
    }

    /**
     * Both callers in this class pass true, so the intro line always precedes the summary here.
     */
    private static void sendContractSummary(ServerPlayer player, TributeContract contract, boolean includeIntro) {
        if (includeIntro) {
            player.m_213846_(Component.m_237113_("Your tribute contract has been updated by your suzerain."));
        }
        player.m_213846_(Component.m_237113_(describeContract(player.m_284548_(), contract)));
    }

    /**
     * Produces one line such as "Suzerain: X | Item: Name (ns:path) | Amount: 20 | Every: 1 hour
     * 30 minutes".
     */
    private static String describeContract(ServerLevel level, TributeContract contract) {
        String suzerainName = RecruitsCompat.getDisplayName(level, contract.getSuzerainFactionId());
        String itemName = describeItem(contract.getItemId());
        return "Suzerain: " + suzerainName
                + " | Item: " + itemName
                + " (" + contract.getItemId() + ")"
                + " | Amount: " + contract.getAmount()
                + " | Every: " + formatInterval(contract.getIntervalMinutes());
    }

    /**
     * Splits the minutes into days, hours and minutes and omits zero parts. For example, 1500
     * becomes "1 day 1 hour", 43200 becomes "30 days", and 0 becomes "0 minutes" through the
     * empty-text fallback.
     */
    private static String formatInterval(int minutes) {
        Duration duration = Duration.ofMinutes(minutes);
        long days = duration.toDays();
        long hours = duration.toHoursPart();
        long remainingMinutes = duration.toMinutesPart();
        StringBuilder text = new StringBuilder();
        if (days > 0) {
            text.append(days).append(days == 1 ? " day" : " days");
        }
        if (hours > 0) {
            if (!text.isEmpty()) {
                text.append(' ');
            }
            text.append(hours).append(hours == 1 ? " hour" : " hours");
        }
        if (remainingMinutes > 0 || text.isEmpty()) {
            if (!text.isEmpty()) {
                text.append(' ');
            }
            text.append(remainingMinutes).append(remainingMinutes == 1 ? " minute" : " minutes");
        }
        return text.toString();
    }

    /**
     * On the normal path the missing amount equals requested minus transferred; every early return
     * in transferContract sets transferred to 0 and missing to the full amount.
     */
    private record TransferResult(String itemId, int requestedAmount, int transferredAmount, int missingAmount) {
    }
}
