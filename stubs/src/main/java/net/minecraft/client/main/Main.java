// Stand-in for the game's start (the game is not available here): the host that loads the mod, makes a small world and runs typed commands.
package net.minecraft.client.main;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.tags.TagKey;
import net.minecraft.util.profiling.InactiveProfiler;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.loot.LootModifierManager;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TagsUpdatedEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.javafmlmod.FMLModContainer;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.server.ServerLifecycleHooks;

public final class Main {
    public static final String MOD_CLASS = "org.Jalrira.hardcore_region_difficulty.forge.HardcoreRegionDifficultyForge";

    public final FMLModContainer mod;
    public final MinecraftServer server;
    public final ServerPlayer player;
    private final List<IGuiOverlay> overlays;
    private int titlesShown;
    private List<String> lastOverlay = List.of();

    private Main(FMLModContainer mod, MinecraftServer server, ServerPlayer player, List<IGuiOverlay> overlays) {
        this.mod = mod;
        this.server = server;
        this.player = player;
        this.overlays = overlays;
    }

    // Loads the mod as the game would on a client with an integrated server, and logs one operator in.
    public static Main start(Path configDir) throws ReflectiveOperationException {
        FMLPaths.CONFIGDIR.set(configDir);
        Bootstrap.bootStrap();
        FMLModContainer mod = new FMLModContainer(Class.forName(MOD_CLASS));
        mod.constructMod();
        mod.injectEvents(MOD_CLASS.substring(0, MOD_CLASS.indexOf(".forge.")));
        mod.postRegistration();
        mod.commonSetup();
        mod.clientSetup();
        for (var tab : CreativeModeTabs.ALL) mod.getEventBus().post(new BuildCreativeModeTabContentsEvent(tab));
        RegisterGuiOverlaysEvent overlayEvent = new RegisterGuiOverlaysEvent();
        mod.getEventBus().post(overlayEvent);

        MinecraftServer server = new MinecraftServer(world());
        ServerLevel overworld = level(server, "overworld", false, "plains", "desert", "deep_dark");
        overworld.setBiome(new ChunkPos(10, 0), biome(server, "desert"));
        overworld.setBiome(new ChunkPos(20, 0), biome(server, "deep_dark"));
        overworld.m_215010_().addStart(structure(server, "village_plains", new ChunkPos(0, 10), new BoundingBox(0, 50, 160, 47, 90, 207)));
        overworld.m_215010_().addStart(structure(server, "ancient_city", new ChunkPos(20, 0), new BoundingBox(320, -52, 0, 383, -20, 63)));
        level(server, "the_nether", true, "nether_wastes").m_215010_()
                .addStart(structure(server, "fortress", new ChunkPos(0, 0), new BoundingBox(-16, 40, -16, 47, 90, 47)));
        level(server, "the_end", false, "the_end").m_215010_()
                .addStart(structure(server, "end_city", new ChunkPos(50, 0), new BoundingBox(800, 60, 0, 847, 140, 47)));

        ServerPlayer player = new ServerPlayer(overworld, "Dev");
        player.m_6027_(0.5, 64, 0.5);
        Minecraft client = Minecraft.m_91087_();
        client.setSingleplayerServer(server);
        client.f_91074_ = player;
        client.f_91073_ = overworld;

        ServerLifecycleHooks.handleServerStarting(server);
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.commandDispatcher()));
        registerHostCommands(server.commandDispatcher());
        AddReloadListenerEvent reload = new AddReloadListenerEvent(server.serverResources());
        MinecraftForge.EVENT_BUS.post(reload);
        reload.getListeners().forEach(l -> l.reloadNow(ResourceManager.Empty.INSTANCE, InactiveProfiler.INSTANCE));
        LootModifierManager.load();
        MinecraftForge.EVENT_BUS.post(new TagsUpdatedEvent());
        server.addPlayer(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return new Main(mod, server, player, overlayEvent.getOverlays());
    }

    private static RegistryAccess world() {
        RegistryAccess access = new RegistryAccess();
        Registry<Biome> biomes = access.add(new Registry<>(Registries.f_256952_));
        for (String id : List.of("plains", "desert", "deep_dark", "nether_wastes", "the_end")) biomes.register(id, new Biome());
        biomes.addToTag(tag(Registries.f_256952_, "is_overworld"), id("plains"), id("desert"), id("deep_dark"));
        biomes.addToTag(tag(Registries.f_256952_, "is_nether"), id("nether_wastes"));
        biomes.addToTag(tag(Registries.f_256952_, "is_end"), id("the_end"));
        Registry<Structure> structures = access.add(new Registry<>(Registries.f_256944_));
        for (String id : List.of("village_plains", "ancient_city", "fortress", "end_city")) structures.register(id, new Structure(Map.of()));
        structures.addToTag(tag(Registries.f_256944_, "village"), id("village_plains"));
        return access;
    }

    private static ResourceLocation id(String path) {
        return new ResourceLocation("minecraft", path);
    }

    private static <T> TagKey<T> tag(ResourceKey<? extends Registry<T>> registry, String path) {
        return TagKey.m_203882_(registry, id(path));
    }

    private static Holder<Biome> biome(MinecraftServer server, String path) {
        Registry<Biome> biomes = server.m_206579_().m_175515_(Registries.f_256952_);
        return biomes.m_263177_(biomes.m_7745_(id(path)));
    }

    private static StructureStart structure(MinecraftServer server, String path, ChunkPos chunk, BoundingBox box) {
        return new StructureStart(server.m_206579_().m_175515_(Registries.f_256944_).m_7745_(id(path)), chunk, box);
    }

    private static ServerLevel level(MinecraftServer server, String path, boolean ultraWarm, String... biomes) {
        List<Holder<Biome>> holders = new ArrayList<>();
        for (String biome : biomes) holders.add(biome(server, biome));
        LevelStem stem = new LevelStem(Holder.m_205709_(new DimensionType(ultraWarm, !path.equals("the_end") && !ultraWarm)),
                new ChunkGenerator(new BiomeSource(holders)));
        return server.createLevel(ResourceKey.m_135785_(Registries.DIMENSION, id(path)), stem, holders.get(0));
    }

    // The only vanilla commands the host knows: tp x y z [dimension], summon <entity id>, give <item id>.
    private static void registerHostCommands(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The game's tp also takes targets and relative coordinates with ~ and has no dimension
        // argument; this one takes only absolute x y z, plus an optional dimension id that is
        // looked up on the server, and it always moves the running player.
        dispatcher.register(Commands.literal("tp").then(Commands.argument("x", DoubleArgumentType.doubleArg())
                .then(Commands.argument("y", DoubleArgumentType.doubleArg()).then(Commands.argument("z", DoubleArgumentType.doubleArg())
                        .executes(ctx -> teleport(ctx.getSource(), ctx.getSource().getPlayerOrException().serverLevel(),
                                DoubleArgumentType.getDouble(ctx, "x"), DoubleArgumentType.getDouble(ctx, "y"), DoubleArgumentType.getDouble(ctx, "z")))
                        .then(Commands.argument("dimension", ResourceLocationArgument.m_106984_()).executes(ctx -> teleport(ctx.getSource(),
                                ctx.getSource().getServer().m_129880_(ResourceKey.m_135785_(Registries.DIMENSION, ResourceLocationArgument.m_107011_(ctx, "dimension"))),
                                DoubleArgumentType.getDouble(ctx, "x"), DoubleArgumentType.getDouble(ctx, "y"), DoubleArgumentType.getDouble(ctx, "z"))))))));
        dispatcher.register(Commands.literal("summon").then(Commands.argument("entity", ResourceLocationArgument.m_106984_()).executes(ctx -> {
            ResourceLocation id = ResourceLocationArgument.m_107011_(ctx, "entity");
            ServerPlayer player = ctx.getSource().getPlayerOrException();
            if (!BuiltInRegistries.f_256780_.m_7804_(id)) {
                ctx.getSource().sendFailure(Component.literal("Unknown entity: " + id));
                return 0;
            }
            Entity entity = BuiltInRegistries.f_256780_.m_7745_(id).m_20615_(player.m_9236_());
            // The game's summon, when no position is given, places the entity at the source's
            // position; this one puts it two blocks along x from the player, at the same y and z.
            entity.m_6027_(player.m_20185_() + 2, player.m_20186_(), player.m_20189_());
            player.m_9236_().m_7967_(entity);
            ctx.getSource().sendSuccess(() -> Component.literal("Summoned new " + entity.m_7755_().getString()), true);
            return 1;
        })));
        // The game's give takes target players and an optional count; this one takes only an item
        // id and adds one of that item to the running player's inventory.
        dispatcher.register(Commands.literal("give").then(Commands.argument("item", ResourceLocationArgument.m_106984_()).executes(ctx -> {
            ResourceLocation id = ResourceLocationArgument.m_107011_(ctx, "item");
            if (!BuiltInRegistries.f_257033_.m_7804_(id)) {
                ctx.getSource().sendFailure(Component.literal("Unknown item: " + id));
                return 0;
            }
            ctx.getSource().getPlayerOrException().m_150109_().add(new ItemStack(BuiltInRegistries.f_257033_.m_7745_(id)));
            ctx.getSource().sendSuccess(() -> Component.literal("Gave 1 [" + id + "]"), true);
            return 1;
        })));
    }

    private static int teleport(CommandSourceStack source, ServerLevel level, double x, double y, double z)
            throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        if (level == null) {
            source.sendFailure(Component.literal("Unknown dimension"));
            return 0;
        }
        source.getPlayerOrException().teleportTo(level, x, y, z);
        source.sendSuccess(() -> Component.literal("Teleported Dev to " + x + ", " + y + ", " + z), true);
        return 1;
    }

    // Runs one line as the player, ticks a second's worth at the game's pace, and returns what the player got:
    // chat, titles, overlay text.
    public List<String> run(String command) throws InterruptedException {
        Commands.run(server.commandDispatcher(), CommandSourceStack.forPlayer(player, server, 4), command);
        for (int i = 0; i < 20; i++) {
            server.tick();
            Thread.sleep(50);
        }
        return received();
    }

    public List<String> received() {
        List<String> out = new ArrayList<>();
        player.drainReceived().forEach(r -> out.add(r.toString()));
        Minecraft client = Minecraft.m_91087_();
        client.f_91073_ = player.m_9236_();
        List<?> titles = client.f_91065_.getShownTitles();
        for (; titlesShown < titles.size(); titlesShown++) out.add("[title] " + titles.get(titlesShown));
        GuiGraphics graphics = new GuiGraphics();
        overlays.forEach(o -> o.render(new ForgeGui(), graphics, 0, client.getGuiWidth(), client.getGuiHeight()));
        List<String> overlay = graphics.getTexts();
        if (!overlay.isEmpty() && !overlay.equals(lastOverlay)) out.add("[overlay] " + String.join(" | ", overlay));
        lastOverlay = overlay;
        return out;
    }

    /**
     * The game's own main parses launch options and opens the game window; this one reads at most
     * one argument, a config directory (run/config if none is given), prints what the player
     * received at login, then runs each non-blank line from standard input as a command until
     * input ends, and finally posts the logout and server-stopped events.
     */
    public static void main(String[] args) throws Exception {
        Main host = start(Path.of(args.length > 0 ? args[0] : "run/config"));
        host.received().forEach(System.out::println);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        System.out.print("> ");
        System.out.flush();
        for (String line; (line = in.readLine()) != null; ) {
            if (!line.isBlank()) host.run(line.trim()).forEach(System.out::println);
            System.out.print("> ");
            System.out.flush();
        }
        System.out.println();
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(host.player));
        ServerLifecycleHooks.handleServerStopped(host.server);
    }
}
