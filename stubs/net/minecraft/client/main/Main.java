// Stand-in for the host (Minecraft 1.21.1 / NeoForge 21.1): not the real class.
package net.minecraft.client.main;

import com.mojang.authlib.GameProfile;
import io.netty.buffer.Unpooled;
import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import mezz.jei.api.JeiPlugin;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.EventBus;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * The console launcher: loads the mod, runs an integrated server and a client, and plays one command a line
 * (see host-stand-in.md). Everything the game would show goes through {@link #print}.
 */
public class Main {
    public static final List<String> LOG = new ArrayList<>();
    private static final IEventBus MOD_BUS = new EventBus();
    /** The world's player files: inventory, selected slot, position, permission, by UUID. */
    private static final Map<UUID, PlayerFile> PLAYER_FILES = new HashMap<>();
    private static boolean loaded;
    private static MinecraftServer server;
    private static ServerPlayer current;

    private record PlayerFile(List<ItemStack> items, int selected, double x, double y, double z, int permission) {}

    /**
     * The game's Main parses launch options and opens the game window, while this one ignores
     * args. It loads the mod, starts a server, runs each line of standard input as a console
     * command until quit or end of input, then stops the server.
     */
    public static void main(String[] args) throws IOException {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        System.setErr(new PrintStream(new FileOutputStream(FileDescriptor.err), true, StandardCharsets.UTF_8));
        boot();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            exec(line);
            if (line.trim().equals("quit")) return;
        }
        stop();
    }

    public static synchronized void print(String line) {
        System.out.println(line);
        LOG.add(line);
    }

    // ===== test API =====

    /** Loads the mod (once per JVM) and starts a server if none runs. */
    public static synchronized void boot() {
        if (!loaded) {
            loaded = true;
            loadMod();
        }
        if (server == null) startServer();
    }

    public static MinecraftServer server() {
        return server;
    }

    public static ServerPlayer player(String name) {
        return server == null ? null : server.getPlayerList().getPlayerByName(name);
    }

    /** Stops the server (saving) and starts a new one; the players that were online join again. */
    public static synchronized void restart() {
        boot();
        List<GameProfile> online = server.getPlayerList().getPlayers().stream().map(ServerPlayer::getGameProfile).toList();
        GameProfile played = current == null ? null : current.getGameProfile();
        stop();
        startServer();
        for (GameProfile p : online) if (played == null || !p.getId().equals(played.getId())) join(p, false);
        if (played != null) join(played, false);
    }

    /** A fresh world: no saved data, no player files. */
    public static synchronized void newWorld() {
        boot();
        stop();
        PLAYER_FILES.clear();
        DimensionDataStorage.clearSaved();
        Level.clearSavedWorld();
        startServer();
    }

    /** Stops the server: containers closed, players and the level's saved data saved. */
    public static synchronized void stop() {
        if (server == null) return;
        closeScreen();
        for (ServerPlayer p : server.getPlayerList().getPlayers()) {
            p.closeContainer();
            Inventory inv = p.getInventory();
            List<ItemStack> items = new ArrayList<>();
            for (int i = 0; i < inv.getContainerSize(); i++) items.add(inv.getItem(i).copy());
            // Player data lives only in this static map for the JVM's lifetime, not in per-player
            // files on disk as the game saves it. The permission level is kept here too, which the
            // game does not store with player data.
            PLAYER_FILES.put(p.getUUID(), new PlayerFile(items, inv.selected, p.getX(), p.getY(), p.getZ(), p.permissionLevel));
        }
        server.overworld().getDataStorage().save();
        server.overworld().saveWorld();
        server = null;
        current = null;
        Minecraft.getInstance().player = null;
        Minecraft.getInstance().level = null;
        Minecraft.getInstance().setSingleplayerServer(null);
        print("[server] stopped, world saved");
    }

    /** Runs one console line (echoed with a prompt); an exception is printed, not thrown. */
    public static synchronized void exec(String line) {
        String cmd = line.trim();
        if (cmd.isEmpty() || cmd.startsWith("#")) return;
        print("> " + cmd);
        try {
            if (cmd.equals("quit")) {
                stop();
                return;
            }
            boot();
            run(cmd);
            sync();
        } catch (RuntimeException e) {
            StackTraceElement at = e.getStackTrace().length > 0 ? e.getStackTrace()[0] : null;
            print("[error] " + e + (at == null ? "" : " at " + at));
            e.printStackTrace();
        }
    }

    // ===== glue for the stand-in =====

    /** The ServerPlayer the client plays, or null. */
    public static ServerPlayer clientPlayer() {
        return current;
    }

    /** A fresh buffer, as the network would carry. */
    public static RegistryFriendlyByteBuf newBuf() {
        return new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.EMPTY);
    }

    // ===== loading =====

    private static void loadMod() {
        List<Class<?>> classes = scan("com/valvatec/mod");
        try {
            for (Class<?> c : classes) {
                Mod mod = c.getAnnotation(Mod.class);
                // Only a public constructor taking exactly (IEventBus, ModContainer) works here,
                // while NeoForge also accepts other combinations of its injectable parameters or
                // none. Any other shape fails with NoSuchMethodException, which is rethrown as
                // IllegalStateException.
                if (mod != null) c.getConstructor(IEventBus.class, ModContainer.class).newInstance(MOD_BUS, new ModContainer(mod.value()));
            }
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException r ? r : new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        for (Class<?> c : classes) {
            EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
            if (sub != null) (sub.bus() == EventBusSubscriber.Bus.MOD ? MOD_BUS : NeoForge.EVENT_BUS).register(c);
        }
        for (ResourceKey<? extends Registry<?>> key : List.of(Registries.SOUND_EVENT, Registries.BLOCK, Registries.ENTITY_TYPE,
                Registries.ITEM, Registries.BLOCK_ENTITY_TYPE, Registries.MENU, Registries.CREATIVE_MODE_TAB)) {
            MOD_BUS.post(new RegisterEvent(key));
        }
        MOD_BUS.post(new RegisterPayloadHandlersEvent());
        MOD_BUS.post(new RegisterMenuScreensEvent());
        MOD_BUS.post(new FMLClientSetupEvent());
        ClientConsole.loadJei(classes.stream().filter(c -> c.isAnnotationPresent(JeiPlugin.class)).toList());
    }

    /** The classes under a package path, from directories and jars of the class path. */
    private static List<Class<?>> scan(String root) {
        Set<String> names = new TreeSet<>();
        ClassLoader loader = Main.class.getClassLoader();
        try {
            for (URL url : Collections.list(loader.getResources(root))) {
                URLConnection conn = url.openConnection();
                if (conn instanceof JarURLConnection jarConn) {
                    jarConn.setUseCaches(false);
                    try (JarFile jar = jarConn.getJarFile()) {
                        jar.stream().map(JarEntry::getName).filter(n -> n.startsWith(root + "/")).forEach(names::add);
                    }
                } else {
                    Path dir = Path.of(url.toURI());
                    try (Stream<Path> files = Files.walk(dir)) {
                        files.forEach(f -> names.add(root + "/" + dir.relativize(f).toString().replace('\\', '/')));
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String n : names) {
            if (!n.endsWith(".class")) continue;
            try {
                classes.add(Class.forName(n.substring(0, n.length() - 6).replace('/', '.'), false, loader));
            } catch (ClassNotFoundException | LinkageError e) {
                // not loadable here: skipped, as a class the loader does not need
            }
        }
        return classes;
    }

    private static void startServer() {
        server = new MinecraftServer();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(server));
        Minecraft.getInstance().setSingleplayerServer(server);
        Minecraft.getInstance().level = new ClientLevel(server.overworld());
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
        print("[server] started");
    }

    // ===== players and the client =====

    private static GameProfile profile(String name) {
        return server.getProfileCache().get(name).orElseGet(() -> new GameProfile(
                UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name));
    }

    /** A player joins (its player file restored) and the client plays it; then the login event. */
    private static void join(GameProfile profile, boolean op) {
        if (server.getPlayerList().getPlayer(profile.getId()) != null) throw new IllegalStateException(profile.getName() + " is already online");
        ServerPlayer sp = new ServerPlayer(server, server.overworld(), profile);
        PlayerFile file = PLAYER_FILES.get(profile.getId());
        if (file != null) {
            for (int i = 0; i < file.items().size(); i++) sp.getInventory().setItem(i, file.items().get(i).copy());
            sp.getInventory().selected = file.selected();
            sp.setPos(file.x(), file.y(), file.z());
        }
        // An op joins at level 4, otherwise at the saved level or 0. The game reads the level from
        // its operator list instead, so here permission follows the player file across restarts.
        sp.permissionLevel = op ? 4 : file != null ? file.permission() : 0;
        play(sp);
        server.getPlayerList().placeNewPlayer(sp);
    }

    /** The client now plays this player (the open screen is closed). */
    private static void play(ServerPlayer sp) {
        closeScreen();
        current = sp;
        Minecraft mc = Minecraft.getInstance();
        mc.player = new LocalPlayer(mc.level, sp.getGameProfile());
        sync();
    }

    private static void closeScreen() {
        Minecraft mc = Minecraft.getInstance();
        for (int i = 0; i < 10 && mc.screen != null; i++) mc.screen.onClose();
        mc.setScreen(null);
        if (current != null && current.containerMenu != null) current.closeContainer();
    }

    /** The client's copy of the played player: inventory, selected slot, position, sneaking, open menu's slots. */
    private static void sync() {
        LocalPlayer lp = Minecraft.getInstance().player;
        if (current == null || lp == null) return;
        Inventory from = current.getInventory();
        Inventory to = lp.getInventory();
        for (int i = 0; i < from.getContainerSize(); i++) to.setItem(i, from.getItem(i).copy());
        to.selected = from.selected;
        lp.setPos(current.getX(), current.getY(), current.getZ());
        lp.setShiftKeyDown(current.isShiftKeyDown());
        AbstractContainerMenu sm = current.containerMenu;
        AbstractContainerMenu cm = lp.containerMenu;
        if (sm == null || cm == null || sm.containerId != cm.containerId) return;
        for (int i = 0; i < Math.min(sm.slots.size(), cm.slots.size()); i++) {
            Slot slot = cm.slots.get(i);
            slot.container.setItem(slot.getContainerSlot(), sm.slots.get(i).getItem().copy());
        }
    }

    private static ServerPlayer me() {
        if (current == null) throw new IllegalStateException("no player: join NAME first");
        return current;
    }

    // ===== the console commands =====

    private static void run(String cmd) {
        if (cmd.startsWith("/")) {
            server.getCommands().performPrefixedCommand(new CommandSourceStack(server, current), cmd);
            return;
        }
        String[] a = cmd.split("\\s+");
        String rest = cmd.substring(a[0].length()).trim();
        switch (a[0]) {
            case "join" -> join(profile(a[1]), a.length > 2 && a[2].equals("op"));
            case "as" -> {
                ServerPlayer sp = player(a[1]);
                if (sp == null) throw new IllegalArgumentException(a[1] + " is not online");
                play(sp);
            }
            case "give" -> give(a[1], a.length > 2 ? Integer.parseInt(a[2]) : 1);
            case "hold" -> me().getInventory().selected = Integer.parseInt(a[1]);
            case "inv" -> inv();
            case "use" -> use();
            case "sneak" -> me().setShiftKeyDown(a[1].equals("on"));
            case "place" -> place(a[1], pos(a, 2));
            case "useblock" -> useBlock(pos(a, 1));
            case "break" -> {
                server.overworld().removeBlock(pos(a, 1), false);
                print("[break] " + name(me()) + " broke the block at " + rest);
            }
            case "tp" -> me().setPos(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]));
            case "useentity" -> useEntity();
            case "screen" -> ClientConsole.screen();
            case "click" -> {
                if (rest.matches("#\\d+")) ClientConsole.clickWidget(Integer.parseInt(rest.substring(1)));
                else ClientConsole.click(rest);
            }
            case "type" -> {
                String[] t = cmd.split("\\s+", 3);
                ClientConsole.type(Integer.parseInt(t[1].replace("#", "")), t.length > 2 ? t[2] : "");
            }
            case "mouse" -> ClientConsole.mouse(Double.parseDouble(a[1]), Double.parseDouble(a[2]), a.length > 3 && a[3].equals("right"));
            case "key" -> ClientConsole.key(a[1]);
            case "esc" -> ClientConsole.esc();
            case "slot" -> {
                AbstractContainerMenu menu = me().containerMenu;
                if (menu == null) throw new IllegalStateException("no container is open");
                ItemStack moved = menu.quickMoveStack(me(), Integer.parseInt(a[1]));
                print("[slot] " + name(me()) + " shift-clicked slot " + a[1] + ": " + (moved.isEmpty() ? "nothing moved" : describe(moved)));
            }
            case "tick" -> {
                int n = a.length > 1 ? Integer.parseInt(a[1]) : 1;
                // Game time advances only through this command, not twenty ticks a second as on a
                // running server.
                for (int i = 0; i < n; i++) server.overworld().tick();
                print("[tick] game time " + server.overworld().getGameTime());
            }
            case "creative" -> ClientConsole.creative();
            case "jei" -> ClientConsole.jei();
            case "restart" -> restart();
            default -> print("[console] unknown command: " + a[0]);
        }
    }

    private static String name(ServerPlayer p) {
        return p.getGameProfile().getName();
    }

    private static BlockPos pos(String[] a, int i) {
        return new BlockPos(Integer.parseInt(a[i]), Integer.parseInt(a[i + 1]), Integer.parseInt(a[i + 2]));
    }

    /** fooddelivery:NAME, else minecraft:NAME, or a full id. */
    private static ResourceLocation id(Registry<?> registry, String name) {
        ResourceLocation id = name.contains(":") ? ResourceLocation.parse(name) : ResourceLocation.fromNamespaceAndPath("fooddelivery", name);
        if (!registry.containsKey(id) && !name.contains(":")) id = ResourceLocation.withDefaultNamespace(name);
        if (!registry.containsKey(id)) throw new IllegalArgumentException("unknown id: " + name);
        return id;
    }

    private static String describe(ItemStack stack) {
        return stack.getCount() + " x " + stack.getHoverName().getString() + " (" + BuiltInRegistries.ITEM.getKey(stack.getItem()) + ")";
    }

    private static void give(String name, int count) {
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(id(BuiltInRegistries.ITEM, name)), count);
        String what = describe(stack);
        boolean added = me().getInventory().add(stack);
        print("[give -> " + name(me()) + "] " + what + (added ? "" : " (inventory full)"));
    }

    private static void inv() {
        Inventory inv = me().getInventory();
        print("[inv -> " + name(me()) + "] selected hotbar slot " + inv.selected);
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack stack = inv.getItem(i);
            if (stack.isEmpty()) continue;
            print("  " + i + ": " + describe(stack));
            List<Component> tooltip = new ArrayList<>(); // the lines a mouse hover would show
            stack.getItem().appendHoverText(stack, Item.TooltipContext.EMPTY, tooltip, TooltipFlag.NORMAL);
            for (Component line : tooltip) print("     " + line.getString());
        }
        AbstractContainerMenu menu = me().containerMenu;
        if (menu == null) return;
        print("[inv -> " + name(me()) + "] open " + menu.getClass().getSimpleName() + ", its other slots:");
        for (int i = 0; i < menu.slots.size(); i++) {
            Slot slot = menu.slots.get(i);
            if (slot.container != inv && slot.hasItem()) print("  slot " + i + ": " + describe(slot.getItem()));
        }
    }

    /** Right-click with the main hand: the item's use on the client, then on the server. */
    private static void use() {
        ServerPlayer sp = me();
        LocalPlayer lp = Minecraft.getInstance().player;
        InteractionHand hand = InteractionHand.MAIN_HAND;
        if (sp.getItemInHand(hand).isEmpty()) {
            print("[use] " + name(sp) + " has nothing in hand");
            return;
        }
        ItemStack clientStack = lp.getItemInHand(hand);
        InteractionResultHolder<ItemStack> c = clientStack.getItem().use(lp.level(), lp, hand);
        if (c.getObject() != clientStack) lp.setItemInHand(hand, c.getObject());
        ItemStack stack = sp.getItemInHand(hand);
        InteractionResultHolder<ItemStack> r = stack.getItem().use(sp.level(), sp, hand);
        if (r.getObject() != stack) sp.setItemInHand(hand, r.getObject());
    }

    /** Places the block as this player (creative: nothing is used up), then the block's setPlacedBy. */
    private static void place(String name, BlockPos pos) {
        Block block = BuiltInRegistries.BLOCK.get(id(BuiltInRegistries.BLOCK, name));
        ServerLevel level = server.overworld();
        BlockState state = block.defaultBlockState();
        level.setBlock(pos, state, 3);
        block.setPlacedBy(level, pos, state, me(), new ItemStack(block));
        print("[place] " + name(me()) + " placed " + BuiltInRegistries.BLOCK.getKey(block) + " at " + pos.getX() + " " + pos.getY() + " " + pos.getZ());
    }

    /** Right-click on a block (server side): the held item on the block, else the block's own use. */
    private static void useBlock(BlockPos pos) {
        ServerPlayer sp = me();
        ServerLevel level = server.overworld();
        BlockState state = level.getBlockState(pos);
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
        ItemStack stack = sp.getItemInHand(InteractionHand.MAIN_HAND);
        Object result = "PASS";
        // Unlike the game, only the main hand decides whether sneaking skips the block's
        // interaction, while the game also counts the off hand. After a pass, the held item's own
        // useOn is never tried here.
        if (!sp.isShiftKeyDown() || stack.isEmpty()) {
            ItemInteractionResult r = state.useItemOn(stack, level, sp, InteractionHand.MAIN_HAND, hit);
            result = r == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION ? state.useWithoutItem(level, sp, hit) : r;
        }
        print("[useblock] " + name(sp) + " -> " + BuiltInRegistries.BLOCK.getKey(state.getBlock()) + ": " + result);
    }

    /** Right-click on the nearest entity (server side). */
    private static void useEntity() {
        ServerPlayer sp = me();
        // The game uses the entity under the crosshair within reach. Here the nearest entity that
        // is not a player is taken with no range limit, or none when the level holds no such
        // entity.
        Entity target = server.overworld().getEntities().stream().filter(e -> e != sp && !(e instanceof ServerPlayer))
                .min(Comparator.comparingDouble(e -> e.distanceToSqr(sp.getX(), sp.getY(), sp.getZ()))).orElse(null);
        if (target == null) {
            print("[useentity] no entity");
            return;
        }
        print("[useentity] " + name(sp) + " -> " + target.getClass().getSimpleName() + ": " + target.interact(sp, InteractionHand.MAIN_HAND));
    }
}
