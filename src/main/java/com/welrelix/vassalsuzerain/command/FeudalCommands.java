/*
 * Builds the /feudal command tree and runs each subcommand as a static handler. Most handlers
 * resolve the caller's Recruits faction, load FeudalSavedData for the player's level, check the
 * request, change the data and send a reply through the command source. Vassalization takes two
 * steps: requestVassalization stores a pending request and prompts the target, then respond
 * removes that request and, on accept, checks it again before establishing the relationship.
 * Vault, tribute and contract subcommands pass the work to FeudalTributeService. Handlers return 0
 * when they refuse, and 1 or a count when they succeed; a missing faction or leadership throws a
 * CommandSyntaxException instead.
 */
package com.welrelix.vassalsuzerain.command;

import com.welrelix.vassalsuzerain.compat.RecruitsCompat;
import com.welrelix.vassalsuzerain.data.FeudalSavedData;
import com.welrelix.vassalsuzerain.data.FeudalTitle;
import com.welrelix.vassalsuzerain.data.PendingVassalizationRequest;
import com.welrelix.vassalsuzerain.logic.FeudalService;
import com.welrelix.vassalsuzerain.logic.FeudalTributeService;
import com.welrelix.vassalsuzerain.network.FeudalNetwork;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.Arrays;
import java.util.List;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.UuidArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public final class FeudalCommands {
    /**
     * Thrown by requireFaction when the player has no Recruits faction id; Brigadier turns the
     * exception into the command's error message and stops the handler.
     */
    private static final SimpleCommandExceptionType NOT_IN_FACTION =
            new SimpleCommandExceptionType(Component.m_237113_("You must belong to a Recruits faction."));
    /**
     * Thrown by requireLeaderFaction once faction membership is confirmed but the player is not
     * that faction's leader.
     */
    private static final SimpleCommandExceptionType NOT_FACTION_LEADER =
            new SimpleCommandExceptionType(Component.m_237113_("Only the faction leader can use this command."));

    /**
     * Holds only static members, so no instance is ever created.
     */
    private FeudalCommands() {
    }

    /**
     * Every faction-name argument is a single StringArgumentType.word(), and its suggestions come
     * from the current Recruits faction string ids, so a name containing spaces cannot be typed.
     * Suggestions only help the player type; handlers still check the typed id themselves.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher, CommandBuildContext buildContext) {
        // set_suzerain has two sibling word arguments: "faction" alone sets the caller's own
        // suzerain, while "vassal" followed by "suzerain" names both sides. The vault subcommand
        // can run with no argument, in which case bindVault receives null, or with an explicit
        // faction. The respond accept and reject branches share one handler and differ only in the
        // boolean they pass.
        dispatcher.register(Commands.m_82127_("feudal")
                .then(Commands.m_82127_("title")
                        .then(Commands.m_82129_("title", StringArgumentType.word())
                                .suggests((context, builder) -> SharedSuggestionProvider.m_82981_(
                                        Arrays.stream(FeudalTitle.values()).map(Enum::name),
                                        builder))
                                .executes(FeudalCommands::setTitle)))
                .then(Commands.m_82127_("hierarchy")
                        .executes(FeudalCommands::showHierarchy))
                .then(Commands.m_82127_("requests")
                        .executes(FeudalCommands::showRequests))
                .then(Commands.m_82127_("vassalize")
                        .then(Commands.m_82129_("faction", StringArgumentType.word())
                                .suggests((context, builder) -> SharedSuggestionProvider.m_82981_(
                                        RecruitsCompat.getFactions().stream().map(faction -> faction.getStringID()),
                                        builder))
                                .executes(FeudalCommands::requestVassalization)))
                .then(Commands.m_82127_("release")
                        .then(Commands.m_82129_("faction", StringArgumentType.word())
                                .suggests((context, builder) -> SharedSuggestionProvider.m_82981_(
                                        RecruitsCompat.getFactions().stream().map(faction -> faction.getStringID()),
                                        builder))
                                .executes(FeudalCommands::releaseRelationship)))
                .then(Commands.m_82127_("vault")
                        .executes(context -> bindVault(context, null))
                        .then(Commands.m_82129_("faction", StringArgumentType.word())
                                .suggests((context, builder) -> SharedSuggestionProvider.m_82981_(
                                        RecruitsCompat.getFactions().stream().map(faction -> faction.getStringID()),
                                        builder))
                                .executes(context -> bindVault(context, StringArgumentType.getString(context, "faction")))))
                .then(Commands.m_82127_("tribute")
                        .executes(FeudalCommands::bindTributeChest))
                .then(Commands.m_82127_("contract")
                        .then(Commands.m_82127_("info")
                                .executes(FeudalCommands::showContractInfo)))
                .then(Commands.m_82127_("allowsuzeraininteraction")
                        .then(Commands.m_82129_("enabled", BoolArgumentType.bool())
                                .executes(FeudalCommands::setAllowSuzerainInteraction)))
                .then(Commands.m_82127_("set_suzerain")
                        .requires(source -> source.m_6761_(2))
                        .then(Commands.m_82129_("faction", StringArgumentType.word())
                                .suggests((context, builder) -> SharedSuggestionProvider.m_82981_(
                                        RecruitsCompat.getFactions().stream().map(faction -> faction.getStringID()),
                                        builder))
                                .executes(FeudalCommands::forceSetOwnSuzerain))
                        .then(Commands.m_82129_("vassal", StringArgumentType.word())
                                .suggests((context, builder) -> SharedSuggestionProvider.m_82981_(
                                        RecruitsCompat.getFactions().stream().map(faction -> faction.getStringID()),
                                        builder))
                                .then(Commands.m_82129_("suzerain", StringArgumentType.word())
                                        .suggests((context, builder) -> SharedSuggestionProvider.m_82981_(
                                                RecruitsCompat.getFactions().stream().map(faction -> faction.getStringID()),
                                                builder))
                                        .executes(FeudalCommands::forceSetSpecificSuzerain))))
                .then(Commands.m_82127_("respond")
                        .then(Commands.m_82127_("accept")
                                .then(Commands.m_82129_("request_id", UuidArgument.m_113850_())
                                        .executes(context -> respond(context, true))))
                        .then(Commands.m_82127_("reject")
                                .then(Commands.m_82129_("request_id", UuidArgument.m_113850_())
                                        .executes(context -> respond(context, false))))));
    }

    /**
     * Only a faction leader can change the title. Three checks run in order, and any failure
     * returns 0 without writing anything: a KING may not have a suzerain, the current suzerain's
     * title must stay valid for the new title, and the new title must be able to rule over every
     * direct vassal.
     */
    private static int setTitle(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_81375_();
        String factionId = requireLeaderFaction(player);
        FeudalTitle title = FeudalTitle.fromString(StringArgumentType.getString(context, "title"));
        FeudalSavedData data = FeudalSavedData.get(player.m_284548_());

        // This check comes before the general suzerain check so that a faction with a suzerain
        // asking for KING gets this specific message instead of the generic mismatch.
        if (title == FeudalTitle.KING && data.getSuzerain(factionId) != null) {
            context.getSource().m_81352_(Component.m_237113_("Release your current suzerain before becoming a KING."));
            return 0;
        }

        String suzerainId = data.getSuzerain(factionId);
        // A null suzerainId means the faction is independent, so the suzerain check is skipped;
        // isValidSuzerain is only consulted when a suzerain exists.
        if (suzerainId != null && !title.isValidSuzerain(data.getTitle(suzerainId))) {
            context.getSource().m_81352_(Component.m_237113_("Your current suzerain does not match that title."));
            return 0;
        }

        // The loop stops at the first direct vassal the new title cannot rule over, so one bad
        // vassal is enough to reject the change. With no vassals the loop does nothing and the
        // check passes.
        for (String directVassal : data.getDirectVassals(factionId)) {
            if (!title.canRuleOver(data.getTitle(directVassal))) {
                context.getSource().m_81352_(Component.m_237113_("That title would invalidate your current vassals."));
                return 0;
            }
        }

        // The title is written before syncAll so that clients receive the updated title.
        data.setTitle(factionId, title);
        FeudalNetwork.syncAll(player.m_284548_());
        context.getSource().m_288197_(() -> Component.m_237113_(
                "Set " + RecruitsCompat.getDisplayName(player.m_284548_(), factionId) + " title to " + title + "."),
                false);
        return 1;
    }

    private static int showHierarchy(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_81375_();
        // Uses requireFaction rather than requireLeaderFaction, so any member of a faction can
        // view the hierarchy line for it.
        String factionId = requireFaction(player);
        FeudalSavedData data = FeudalSavedData.get(player.m_284548_());
        context.getSource().m_288197_(() -> Component.m_237113_(
                FeudalService.getHierarchyLine(player.m_284548_(), data, factionId)), false);
        return 1;
    }

    private static int showRequests(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_81375_();
        String factionId = requireLeaderFaction(player);
        FeudalSavedData data = FeudalSavedData.get(player.m_284548_());
        // Only requests addressed to the caller's faction are listed, and viewing them is limited
        // to leaders.
        List<PendingVassalizationRequest> requests = FeudalService.getIncomingRequests(data, factionId);
        if (requests.isEmpty()) {
            context.getSource().m_288197_(() -> Component.m_237113_("Your faction has no pending feudal requests."), false);
            // An empty list still counts as success and returns 1, although the non-empty path
            // returns the number of requests.
            return 1;
        }

        context.getSource().m_288197_(() -> Component.m_237113_("Pending feudal requests:"), false);
        for (PendingVassalizationRequest request : requests) {
            // The enhanced-for variable is effectively final, so each supplier captures its own
            // request and produces one summary line per request.
            context.getSource().m_288197_(() -> FeudalService.buildRequestSummaryLine(player.m_284548_(), request), false);
        }
        // The command result is the request count, for example 3 when three requests are pending.
        return requests.size();
    }

    /**
     * The caller's faction becomes the proposed suzerain and the argument names the target vassal;
     * nothing changes until that vassal's leader answers through respond.
     */
    private static int requestVassalization(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_81375_();
        String suzerainId = requireLeaderFaction(player);
        String vassalId = StringArgumentType.getString(context, "faction");
        ServerLevel level = player.m_284548_();
        FeudalSavedData data = FeudalSavedData.get(level);

        // The relationship is checked before the duplicate check, so an invalid pairing reports
        // its specific reason even if a pending request already exists.
        Component error = FeudalService.validateRelationship(level, data, suzerainId, vassalId);
        if (error != null) {
            context.getSource().m_81352_(error);
            return 0;
        }

        // Duplicates are detected per suzerain and vassal pair, so different suzerains can each
        // hold one pending request to the same faction.
        PendingVassalizationRequest existing = data.getPendingRequest(suzerainId, vassalId);
        if (existing != null) {
            context.getSource().m_81352_(Component.m_237113_("That faction already has a pending vassalization request."));
            return 0;
        }

        PendingVassalizationRequest request = FeudalService.createRequest(player, suzerainId, vassalId);
        // The request is stored before the prompt is sent, so by the time the target sees the
        // prompt its request id already resolves in respond.
        data.addPendingRequest(request);
        FeudalService.sendRequestPrompt(level, request);
        context.getSource().m_288197_(
                () -> Component.m_237113_("Sent a vassalization request to "
                        + RecruitsCompat.getDisplayName(level, vassalId) + "."),
                false);
        return 1;
    }

    private static int releaseRelationship(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_81375_();
        String ownFactionId = requireLeaderFaction(player);
        String otherFactionId = StringArgumentType.getString(context, "faction");
        FeudalSavedData data = FeudalSavedData.get(player.m_284548_());

        // This check passes only when the caller's faction is the other faction's direct suzerain.
        // A faction with no suzerain yields null, and equals(null) is false, so it is refused here
        // as well.
        if (!ownFactionId.equals(data.getSuzerain(otherFactionId))) {
            context.getSource().m_81352_(Component.m_237113_("You can only release your own direct vassals."));
            return 0;
        }

        // The service can still return false after the check above passes; that case gets its own
        // error message and returns 0.
        if (!FeudalService.releaseRelationship(player.m_284548_(), data, ownFactionId, otherFactionId)) {
            context.getSource().m_81352_(Component.m_237113_("That faction is not your direct vassal."));
            return 0;
        }

        context.getSource().m_288197_(
                () -> Component.m_237113_("Released the direct feudal relationship with "
                        + RecruitsCompat.getDisplayName(player.m_284548_(), otherFactionId) + "."),
                false);
        return 1;
    }

    /**
     * explicitVassalId is null when the vault subcommand has no argument, and FeudalTributeService
     * decides what that means. The handler returns 1 even if the resulting message describes a
     * refusal, because success and failure are both carried only in the returned Component.
     */
    private static int bindVault(CommandContext<CommandSourceStack> context, String explicitVassalId) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_81375_();
        // The service call runs once, before the reply, and the supplier only hands back the
        // component that was already built.
        Component result = FeudalTributeService.bindSuzerainVault(player, explicitVassalId);
        context.getSource().m_288197_(() -> result, false);
        return 1;
    }

    /**
     * Like bindVault, this handler relays whatever component the service returns and always
     * reports a result of 1.
     */
    private static int bindTributeChest(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_81375_();
        Component result = FeudalTributeService.bindVassalVault(player);
        context.getSource().m_288197_(() -> result, false);
        return 1;
    }

    private static int showContractInfo(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_81375_();
        // Unlike the vault handlers, the contract info is computed inside the reply supplier
        // rather than before it.
        context.getSource().m_288197_(() -> FeudalTributeService.getContractInfo(player), false);
        return 1;
    }

    /**
     * The setting belongs to the caller's faction as a vassal, so the faction must have a
     * suzerain; an independent faction gets 0 and nothing is stored.
     */
    private static int setAllowSuzerainInteraction(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_81375_();
        String vassalFactionId = requireLeaderFaction(player);
        FeudalSavedData data = FeudalSavedData.get(player.m_284548_());
        if (data.getSuzerain(vassalFactionId) == null) {
            context.getSource().m_81352_(Component.m_237113_("Only factions with a suzerain can use this command."));
            return 0;
        }

        boolean enabled = BoolArgumentType.getBool(context, "enabled");
        // The flag is stored per vassal faction and then synced to clients, in the same
        // write-then-sync order that setTitle uses.
        data.setSuzerainInteractionAllowed(vassalFactionId, enabled);
        FeudalNetwork.syncAll(player.m_284548_());
        context.getSource().m_288197_(
                () -> Component.m_237113_("Suzerain claim interaction is now " + (enabled ? "enabled" : "disabled") + " for your faction."),
                false);
        return 1;
    }

    /**
     * Only faction membership is required here, not leadership; access to the command is gated by
     * the requires predicate on the set_suzerain node. The caller's faction becomes the vassal of
     * the named faction.
     */
    private static int forceSetOwnSuzerain(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_81375_();
        String ownFactionId = requireFaction(player);
        return forceSet(context, ownFactionId, StringArgumentType.getString(context, "faction"));
    }

    /**
     * No player is needed, so this handler throws nothing and can run from any command source that
     * passes the requires predicate.
     */
    private static int forceSetSpecificSuzerain(CommandContext<CommandSourceStack> context) {
        String vassalId = StringArgumentType.getString(context, "vassal");
        String suzerainId = StringArgumentType.getString(context, "suzerain");
        return forceSet(context, vassalId, suzerainId);
    }

    /**
     * This is the administrative path: it skips pending requests and consent but still runs
     * validateRelationship, so invalid pairings are refused in the same way as player requests.
     * The level is taken from the command source rather than from a player, which is why
     * forceSetSpecificSuzerain works without one. Unlike every other reply here, this one passes
     * true as the reply's second argument.
     */
    private static int forceSet(CommandContext<CommandSourceStack> context, String vassalId, String suzerainId) {
        ServerLevel level = context.getSource().m_81372_();
        FeudalSavedData data = FeudalSavedData.get(level);
        Component error = FeudalService.validateRelationship(level, data, suzerainId, vassalId);
        if (error != null) {
            context.getSource().m_81352_(error);
            return 0;
        }

        FeudalService.establishRelationship(level, data, suzerainId, vassalId);
        context.getSource().m_288197_(
                () -> Component.m_237113_("Set " + RecruitsCompat.getDisplayName(level, suzerainId)
                        + " as suzerain of " + RecruitsCompat.getDisplayName(level, vassalId) + "."),
                true);
        return 1;
    }

    /**
     * Only the leader of the request's vassal faction can answer it; the suzerain side cannot
     * accept its own request.
     */
    private static int respond(CommandContext<CommandSourceStack> context, boolean accept) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_81375_();
        String playerFactionId = requireLeaderFaction(player);
        FeudalSavedData data = FeudalSavedData.get(player.m_284548_());
        // Requests are looked up by the UUID printed in the prompt, and a null result covers ids
        // that were already answered or never existed.
        PendingVassalizationRequest request = data.getPendingRequest(UuidArgument.m_113853_(context, "request_id"));
        if (request == null) {
            context.getSource().m_81352_(Component.m_237113_("That vassalization request no longer exists."));
            return 0;
        }
        if (!playerFactionId.equals(request.vassalFactionId())) {
            context.getSource().m_81352_(Component.m_237113_("That request is not addressed to your faction."));
            return 0;
        }

        // The request is removed before the accept path runs validation, so an acceptance that
        // fails validation still uses up the request and the suzerain has to send a new one.
        data.removePendingRequest(request.requestId());
        if (accept) {
            // Validation runs again because relationships or titles may have changed since the
            // request was created; for example, the vassal may have gained another suzerain in the
            // meantime.
            Component error = FeudalService.validateRelationship(player.m_284548_(), data, request.suzerainFactionId(), request.vassalFactionId());
            if (error != null) {
                context.getSource().m_81352_(error);
                return 0;
            }

            FeudalService.establishRelationship(player.m_284548_(), data, request.suzerainFactionId(), request.vassalFactionId());
            context.getSource().m_288197_(
                    () -> Component.m_237113_("Accepted fealty to "
                            + RecruitsCompat.getDisplayName(player.m_284548_(), request.suzerainFactionId()) + "."),
                    false);
        } else {
            // A rejection only removes the request and replies; no relationship data changes.
            context.getSource().m_288197_(
                    () -> Component.m_237113_("Rejected the vassalization request from "
                            + RecruitsCompat.getDisplayName(player.m_284548_(), request.suzerainFactionId()) + "."),
                    false);
        }
        return 1;
    }

    private static String requireLeaderFaction(ServerPlayer player) throws CommandSyntaxException {
        // Membership is checked first, so a player outside any faction gets the NOT_IN_FACTION
        // message rather than the leader message.
        String factionId = requireFaction(player);
        if (!RecruitsCompat.isFactionLeader(player, factionId)) {
            throw NOT_FACTION_LEADER.create();
        }
        return factionId;
    }

    private static String requireFaction(ServerPlayer player) throws CommandSyntaxException {
        // A null faction id is the only case treated as "not in a faction"; any non-null id is
        // passed on unchanged to the caller.
        String factionId = RecruitsCompat.getFactionId(player);
        if (factionId == null) {
            throw NOT_IN_FACTION.create();
        }
        return factionId;
    }
}
