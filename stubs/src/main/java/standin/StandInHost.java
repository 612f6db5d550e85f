// Stand-in for the game that hosts the mod: one integrated game (client, server, one overworld) driven by console lines.
package standin;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.talhanation.recruits.ClaimEvents;
import com.talhanation.recruits.FactionEvents;
import com.talhanation.recruits.client.ClientManager;
import com.talhanation.recruits.client.gui.faction.RecruitsFactionListScreen;
import com.talhanation.recruits.client.gui.worldmap.WorldMapScreen;
import com.talhanation.recruits.world.RecruitsClaim;
import com.talhanation.recruits.world.RecruitsClaimManager;
import com.talhanation.recruits.world.RecruitsDiplomacyManager;
import com.talhanation.recruits.world.RecruitsFaction;
import com.talhanation.recruits.world.RecruitsFactionManager;
import com.welrelix.vassalsuzerain.VassalSuzerainMod;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.items.ItemHandlerHelper;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.lwjgl.glfw.GLFW;

public class StandInHost {
    private static final int[] TEAM_COLORS = {0xAA0000, 0x0000AA, 0x00AA00, 0xFFAA00, 0xAA00AA, 0x00AAAA, 0x555555, 0xFFFF55};

    private final MinecraftServer server;
    private final ServerLevel level;
    private final Minecraft client = new Minecraft();
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final List<KeyMapping> keyMappings = new ArrayList<>();
    private final Map<String, Entity> entities = new HashMap<>();
    private final Map<String, PlayerTeam> teams = new HashMap<>();
    private final Set<String> operators = new HashSet<>();
    private int mouseX;
    private int mouseY;

    /** Starts the game on a world folder, as the game loads a mod and starts its integrated server. */
    public StandInHost(Path worldFolder) {
        MinecraftForge.EVENT_BUS = new EventBus();
        FMLJavaModLoadingContext.reset();
        ModLoadingContext.reset();
        server = new MinecraftServer(worldFolder);
        level = server.m_129783_();
        ServerLifecycleHooks.setCurrentServer(server);
        FactionEvents.recruitsFactionManager = new RecruitsFactionManager();
        FactionEvents.recruitsDiplomacyManager = new RecruitsDiplomacyManager();
        ClaimEvents.recruitsClaimManager = new RecruitsClaimManager();
        ClientManager.ownFaction = null;
        ClientManager.factions = new ArrayList<>();
        ClientManager.recruitsClaims = new ArrayList<>();
        ClientManager.currentClaim = null;
        MinecraftForge.EVENT_BUS.register(new ClaimEvents());

        ModLoadingContext.get().setActiveNamespace(VassalSuzerainMod.class.getAnnotation(Mod.class).value());
        new VassalSuzerainMod();
        // Only SERVER specs are loaded, from the world's serverconfig folder as Forge does; COMMON
        // and CLIENT specs, which Forge loads from the config folder, stay unloaded here.
        for (ModConfig config : ModLoadingContext.get().getConfigs()) {
            if (config.getType() == ModConfig.Type.SERVER) {
                config.getSpec().load(worldFolder.resolve("serverconfig").resolve(config.getFileName()));
            }
        }
        // No FMLCommonSetupEvent is posted, though Forge posts it before client setup.
        FMLJavaModLoadingContext.get().getModEventBus().post(new FMLClientSetupEvent());
        FMLJavaModLoadingContext.get().getModEventBus().post(new RegisterKeyMappingsEvent(keyMappings));
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher, new CommandBuildContext()));
    }

    public static void main(String[] args) throws IOException {
        Path world = args.length > 0 ? Path.of(args[0]) : Files.createTempDirectory("world");
        StandInHost host = new StandInHost(world);
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            if (line.isBlank() || line.strip().startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            if (line.strip().equals("quit")) {
                break;
            }
            host.run(line).forEach(System.out::println);
        }
        host.run("save").forEach(System.out::println);
    }

    public ServerLevel getLevel() {
        return level;
    }

    /** Runs one console line and returns what it printed. */
    public List<String> run(String line) {
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            execute(line);
        } catch (IllegalArgumentException | IndexOutOfBoundsException exception) {
            System.out.println("malformed line: " + exception.getMessage());
        } finally {
            System.setOut(console);
        }
        return printed.toString(StandardCharsets.UTF_8).lines().toList();
    }

    private void execute(String line) {
        String[] words = line.strip().split(" +");
        String rest = line.strip().substring(words[0].length()).strip();
        switch (words[0]) {
            case "faction" -> {
                String displayName = words.length > 3 ? String.join(" ", Arrays.copyOfRange(words, 3, words.length)) : words[1];
                teams.put(words[1], new PlayerTeam(words[1]));
                int index = FactionEvents.recruitsFactionManager.getFactions().size();
                FactionEvents.recruitsFactionManager.addFaction(new RecruitsFaction(words[1], displayName,
                        playerId(words[2]), (byte) index, TEAM_COLORS[index % TEAM_COLORS.length]));
                newPlayer(words[2], words[1]);
                syncClient();
            }
            case "join" -> newPlayer(words[1], words[2]);
            case "disband" -> {
                FactionEvents.recruitsFactionManager.removeFaction(words[1]);
                ClaimEvents.recruitsClaimManager.removeClaimsOf(words[1]);
                entities.values().stream().filter(entity -> entity.m_5647_() == teams.get(words[1])).forEach(entity -> entity.setTeam(null));
                teams.remove(words[1]);
                syncClient();
            }
            case "recruit" -> {
                LivingEntity recruit = new LivingEntity(level, UUID.randomUUID(), words[1]);
                recruit.setTeam(team(words[2]));
                entities.put(words[1], recruit);
            }
            case "op" -> operators.add(player(words[1]).getScoreboardName());
            case "console" -> command(new CommandSourceStack(null, level, 4), rest);
            case "suggest" -> {
                String partial = line.substring(line.indexOf('/') + 1);
                List<String> suggestions = dispatcher.getCompletionSuggestions(dispatcher.parse(partial, source(player(words[1]))))
                        .join().getList().stream().map(Suggestion::getText).toList();
                System.out.println("[" + words[1] + "] suggestions: " + String.join(", ", suggestions));
            }
            case "click" -> click(player(words[1]), rest.substring(words[1].length()).strip());
            case "login" -> {
                server.addPlayer(player(words[1]));
                MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player(words[1])));
            }
            // No PlayerLoggedOutEvent is posted here, unlike a logout in the game.
            case "logout" -> server.removePlayer(player(words[1]));
            case "tick" -> {
                for (int i = 0; i < Integer.parseInt(words[1]); i++) {
                    level.setGameTime(level.m_46467_() + 1);
                    // Only the END phase of the level tick is posted; Forge posts START and END
                    // each tick, and server tick events as well.
                    MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, level));
                }
            }
            case "sleep" -> {
                try {
                    Thread.sleep((long) (Double.parseDouble(words[1]) * 1000));
                } catch (InterruptedException exception) {
                    Thread.currentThread().interrupt();
                }
            }
            case "relation" -> FactionEvents.recruitsDiplomacyManager.setRelation(words[1], words[2],
                    RecruitsDiplomacyManager.DiplomacyStatus.valueOf(words[3]), level);
            case "claim" -> {
                RecruitsFaction owner = FactionEvents.recruitsFactionManager.getFactionByStringID(words[1]);
                if (owner == null) {
                    throw new IllegalArgumentException("no faction " + words[1]);
                }
                RecruitsClaim claim = new RecruitsClaim(words.length > 4 ? String.join(" ", Arrays.copyOfRange(words, 4, words.length)) : words[1], owner);
                claim.getClaimedChunks().add(new ChunkPos(pos(words, 2, "64", 3)));
                ClaimEvents.recruitsClaimManager.addClaim(claim);
                syncClient();
            }
            case "move" -> {
                player(words[1]).setPos(pos(words, 2, words[3], 4));
                if (client.f_91074_ == player(words[1])) {
                    ClientManager.currentClaim = RecruitsClaimManager.getClaim(ClientManager.recruitsClaims, new ChunkPos(client.f_91074_.blockPosition()));
                }
            }
            case "chest" -> level.setBlockEntity(new ChestBlockEntity(pos(words, 1, words[2], 3)));
            case "give" -> {
                Item item = BuiltInRegistries.f_257033_.m_7745_(ResourceLocation.parse(words[4]));
                if (item == Items.f_41852_) {
                    throw new IllegalArgumentException("unknown item " + words[4]);
                }
                ItemHandlerHelper.insertItem(chest(words, 1).getItems(), new ItemStack(item, Integer.parseInt(words[5])), false);
            }
            case "look" -> entity(words[1]).lookAt(pos(words, 2, words[3], 4));
            case "show" -> show(chest(words, 1));
            case "break", "place", "use" -> {
                ServerPlayer player = player(words[1]);
                BlockPos pos = pos(words, 2, words[3], 4);
                Event event = switch (words[0]) {
                    case "break" -> new BlockEvent.BreakEvent(level, pos, player);
                    case "place" -> new BlockEvent.EntityPlaceEvent(level, pos, player);
                    default -> new PlayerInteractEvent.RightClickBlock(player, pos);
                };
                // Only the event is posted: an allowed break or place changes no block, and the
                // printed word reflects cancellation alone.
                System.out.println(MinecraftForge.EVENT_BUS.post(event) ? "denied" : "allowed");
            }
            // No damage is dealt: hit only means the event was not cancelled, where the game would
            // go on to hurt the target.
            case "attack" -> System.out.println(MinecraftForge.EVENT_BUS.post(
                    new LivingAttackEvent(living(words[2]), new DamageSource(entity(words[1])))) ? "blocked" : "hit");
            case "target" -> {
                LivingChangeTargetEvent event = new LivingChangeTargetEvent(living(words[1]), living(words[2]));
                MinecraftForge.EVENT_BUS.post(event);
                System.out.println(event.isCanceled() || event.getNewTarget() == null ? "none" : event.getNewTarget().getScoreboardName());
            }
            case "save" -> {
                MinecraftForge.EVENT_BUS.post(new LevelEvent.Save(level));
                level.m_8895_().save();
            }
            case "client" -> {
                client.f_91074_ = player(words[1]);
                syncClient();
                player(words[1]).readConnection();
            }
            case "key" -> {
                keyMappings.stream().filter(mapping -> mapping.getKeyCode() == GLFW.GLFW_KEY_J).forEach(KeyMapping::click);
                clientTick();
            }
            case "type" -> {
                EditBox box = widgets(EditBox.class).stream().filter(edit -> (rest + " ").startsWith(edit.getMessage().getString() + " "))
                        .findFirst().orElseThrow(() -> new IllegalArgumentException("no edit box for " + rest));
                box.m_94144_(rest.substring(Math.min(rest.length(), box.getMessage().getString().length() + 1)));
            }
            case "press" -> {
                boolean counted = words.length > 2 && words[words.length - 1].matches("\\d+");
                String label = counted ? rest.substring(0, rest.lastIndexOf(' ')) : rest;
                List<Button> buttons = widgets(Button.class).stream().filter(button -> button.getMessage().getString().equals(label)).toList();
                buttons.get(counted ? Integer.parseInt(words[words.length - 1]) - 1 : 0).m_5691_();
            }
            case "hover" -> {
                mouseX = Integer.parseInt(words[1]);
                mouseY = Integer.parseInt(words[2]);
            }
            case "render" -> {
                GuiGraphics graphics = new GuiGraphics();
                Screen screen = client.f_91080_;
                if (screen != null) {
                    screen.m_88315_(graphics, mouseX, mouseY, 0);
                    // No Pre events are posted, and the overlay event comes once, after the
                    // screen, with no overlay named; in the game the HUD draws before the screen,
                    // and Forge posts a Pre and a Post for each overlay.
                    MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Post(screen, graphics, mouseX, mouseY, 0));
                }
                MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(graphics));
            }
            case "open" -> client.m_91152_(switch (words[1]) {
                case "map" -> new WorldMapScreen();
                case "factions" -> new RecruitsFactionListScreen();
                default -> throw new IllegalArgumentException("no screen " + words[1]);
            });
            case "close" -> {
                if (client.f_91080_ != null) {
                    client.f_91080_.m_7379_();
                }
                clientTick();
            }
            default -> {
                if (!rest.startsWith("/")) {
                    throw new IllegalArgumentException("unknown line " + words[0]);
                }
                if (!player(words[0]).isOnline()) {
                    throw new IllegalArgumentException(words[0] + " is not online");
                }
                command(source(player(words[0])), rest);
            }
        }
    }

    private static UUID playerId(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    private void newPlayer(String name, String factionId) {
        if (entities.containsKey(name)) {
            throw new IllegalArgumentException(name + " exists already");
        }
        ServerPlayer player = new ServerPlayer(level, playerId(name), name);
        player.setTeam(factionId.equals("none") ? null : team(factionId));
        entities.put(name, player);
        server.addPlayer(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    private PlayerTeam team(String factionId) {
        PlayerTeam team = teams.get(factionId);
        if (team == null) {
            throw new IllegalArgumentException("no faction " + factionId);
        }
        return team;
    }

    private Entity entity(String name) {
        Entity entity = entities.get(name);
        if (entity == null) {
            throw new IllegalArgumentException("no one called " + name);
        }
        return entity;
    }

    private LivingEntity living(String name) {
        if (!(entity(name) instanceof LivingEntity living)) {
            throw new IllegalArgumentException(name + " is not living");
        }
        return living;
    }

    private ServerPlayer player(String name) {
        if (!(entity(name) instanceof ServerPlayer player)) {
            throw new IllegalArgumentException(name + " is not a player");
        }
        return player;
    }

    private CommandSourceStack source(ServerPlayer player) {
        return new CommandSourceStack(player, player.m_284548_(), operators.contains(player.getScoreboardName()) ? 4 : 0);
    }

    private static BlockPos pos(String[] words, int xIndex, String y, int zIndex) {
        return new BlockPos(Integer.parseInt(words[xIndex]), Integer.parseInt(y), Integer.parseInt(words[zIndex]));
    }

    private ChestBlockEntity chest(String[] words, int xIndex) {
        if (!(level.m_7702_(pos(words, xIndex, words[xIndex + 1], xIndex + 2)) instanceof ChestBlockEntity chest)) {
            throw new IllegalArgumentException("no chest there");
        }
        return chest;
    }

    /** Runs a chat command as the game does: errors, even unexpected ones, are reported to the source. */
    private void command(CommandSourceStack source, String command) {
        // The game strips a leading slash only if one is there; here a command without one is
        // refused.
        if (!command.startsWith("/")) {
            throw new IllegalArgumentException("a command starts with /");
        }
        try {
            dispatcher.execute(command.substring(1), source);
        } catch (CommandSyntaxException exception) {
            // Brigadier's getMessage puts the message and the input context on one line; the game
            // sends the raw message and shows the context on a separate line.
            source.m_81352_(Component.m_237113_(exception.getMessage()));
        } catch (RuntimeException exception) {
            // The game shows its generic failure text with the exception message in a hover, not
            // appended to the text as here.
            source.m_81352_(Component.m_237113_("An unexpected error occurred trying to execute that command: " + exception.getMessage()));
        }
    }

    /** Replays the click command of the newest chat part with that text. */
    private void click(ServerPlayer player, String label) {
        for (int i = player.getMessages().size() - 1; i >= 0; i--) {
            String command = clickCommand(player.getMessages().get(i), label);
            if (command != null) {
                command(source(player), command);
                return;
            }
        }
        throw new IllegalArgumentException(player.getScoreboardName() + " was sent no " + label);
    }

    private static String clickCommand(Component component, String label) {
        if (component.getContents().equals(label) && component.getStyle().getClickEvent() != null) {
            return component.getStyle().getClickEvent().getValue();
        }
        for (Component sibling : component.getSiblings()) {
            String command = clickCommand(sibling, label);
            if (command != null) {
                return command;
            }
        }
        return null;
    }

    private void show(ChestBlockEntity chest) {
        for (int slot = 0; slot < chest.getItems().getSlots(); slot++) {
            ItemStack stack = chest.getItems().getStackInSlot(slot);
            if (stack.m_41619_()) {
                continue;
            }
            System.out.println("slot " + slot + ": " + stack.m_41613_() + " " + stack.m_41720_().m_41466_().getString()
                    + " (" + BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()) + ")");
            if (stack.m_41720_() == Items.f_42615_ && stack.m_41783_() != null) {
                System.out.println("  title: " + stack.m_41783_().m_128461_("title"));
                ListTag pages = stack.m_41783_().m_128437_("pages", 8);
                for (int page = 0; page < pages.size(); page++) {
                    System.out.println("  page " + (page + 1) + ": " + pageText(pages.m_128778_(page)).replace("\n", " | "));
                }
            }
        }
    }

    /** The text of a page's JSON text component, as a book shows it. */
    private static String pageText(String json) {
        StringBuilder text = new StringBuilder();
        // Only the first text value is read, so parts under extra and non-text contents are not
        // shown, unlike a book in the game, which renders the whole component.
        int start = json.indexOf("\"text\":\"") + 8;
        for (int i = start; i < json.length() && json.charAt(i) != '"'; i++) {
            char c = json.charAt(i);
            if (c == '\\') {
                c = json.charAt(++i);
                if (c == 'u') {
                    c = (char) Integer.parseInt(json.substring(i + 1, i + 5), 16);
                    i += 4;
                } else if (c == 'n') {
                    c = '\n';
                }
            }
            text.append(c);
        }
        return text.toString();
    }

    private <T extends AbstractWidget> List<T> widgets(Class<T> type) {
        List<GuiEventListener> children = client.f_91080_ == null ? List.of() : client.f_91080_.children();
        return children.stream().filter(type::isInstance).map(type::cast).collect(Collectors.toList());
    }

    private void clientTick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** Recruits' client receives fresh copies of the server's factions and claims. */
    private void syncClient() {
        if (client.f_91074_ == null) {
            return;
        }
        Map<String, RecruitsFaction> copies = new HashMap<>();
        FactionEvents.recruitsFactionManager.getFactions().forEach(faction -> copies.put(faction.getStringID(), faction.copy()));
        ClientManager.factions = FactionEvents.recruitsFactionManager.getFactions().stream().map(faction -> copies.get(faction.getStringID())).toList();
        ClientManager.ownFaction = client.f_91074_.m_5647_() == null ? null : copies.get(client.f_91074_.m_5647_().m_5758_());
        List<RecruitsClaim> claims = new ArrayList<>();
        for (RecruitsClaim claim : ClaimEvents.recruitsClaimManager.getAllClaims()) {
            RecruitsClaim copy = new RecruitsClaim(claim.getName(), copies.get(claim.getOwnerFactionStringID()));
            copy.getClaimedChunks().addAll(claim.getClaimedChunks());
            claims.add(copy);
        }
        ClientManager.recruitsClaims = claims;
        ClientManager.currentClaim = RecruitsClaimManager.getClaim(claims, new ChunkPos(client.f_91074_.blockPosition()));
    }
}
