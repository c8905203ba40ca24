/*
 * Forge entry point of the mod. The constructor attaches deferred registers, config specs, a loot
 * modifier codec and a crafting condition to the mod bus, then subscribes this instance and
 * several handler objects to the Forge event bus. On the server, mobs are scaled as they join, and
 * each player is polled every 20 of its own ticks for a region change that triggers a title
 * packet. Every 100 server ticks the quality and difficulty files are polled for edits; a reload
 * clears DangerCache and reruns the danger scan. The rest builds the /hrd command tree (reload,
 * scan, region, regionshow, quality) and answers through chat components.
 */
package org.Jalrira.hardcore_region_difficulty.forge;

import com.mojang.brigadier.CommandDispatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;

import org.Jalrira.hardcore_region_difficulty.common.HardcoreRegionDifficulty;
import org.Jalrira.hardcore_region_difficulty.common.config.DifficultyConfig;
import org.Jalrira.hardcore_region_difficulty.common.config.DifficultyIcons;
import org.Jalrira.hardcore_region_difficulty.common.difficulty.LocationMatcher;
import org.Jalrira.hardcore_region_difficulty.common.difficulty.PlayerRegionTracker;
import org.Jalrira.hardcore_region_difficulty.common.enchantment.AdvancedEnchantments;
import org.Jalrira.hardcore_region_difficulty.common.entity.BossProximityWarning;
import org.Jalrira.hardcore_region_difficulty.common.entity.EntityScaler;
import org.Jalrira.hardcore_region_difficulty.common.network.TitleDisplayPacket;
import org.Jalrira.hardcore_region_difficulty.common.quality.QualityCategory;
import org.Jalrira.hardcore_region_difficulty.common.quality.QualityConfig;
import org.Jalrira.hardcore_region_difficulty.common.quality.QualityDefinition;
import org.Jalrira.hardcore_region_difficulty.common.quality.QualityRegistry;
import org.Jalrira.hardcore_region_difficulty.common.quality.QualityType;
import org.Jalrira.hardcore_region_difficulty.forge.loot.AdvancedEnchantLootModifier;
import org.Jalrira.hardcore_region_difficulty.forge.quality.QualityEvents;
import org.Jalrira.hardcore_region_difficulty.forge.quality.QualityForgeRegistry;

/**
 * The mod id string here is the same namespace given to LOOT_MODIFIERS below. FML builds one
 * instance of this class while loading mods.
 */
@Mod("hardcore_region_difficulty")
public class HardcoreRegionDifficultyForge {

    /**
     * The gate uses each player's own tickCount, so different players are checked on different
     * server ticks rather than all on the same one.
     */
    private static final int REGION_CHECK_INTERVAL = 20;  // Check every second (20 ticks)

    /** Config and quality files are checked for changes this often (~5s). */
    private static final int CONFIG_CHECK_INTERVAL = 100;

    /**
     * Counts server tick ends in onServerTick and is reset to 0 once it reaches
     * CONFIG_CHECK_INTERVAL. It is an instance field, so it belongs to the one instance registered
     * on the event bus.
     */
    private int configCheckTicks = 0;

    /**
     * Deferred register for global loot modifier codecs under the mod's namespace. Entries must be
     * added to it before it is handed to the mod bus.
     */
    private static final net.minecraftforge.registries.DeferredRegister<
            com.mojang.serialization.Codec<? extends IGlobalLootModifier>> LOOT_MODIFIERS =
            net.minecraftforge.registries.DeferredRegister.create(
                    net.minecraftforge.registries.ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS,
                    "hardcore_region_difficulty");

    /**
     * Runs once during mod construction, before any registry or setup event, which is why every
     * registration that must precede those events happens here.
     */
    public HardcoreRegionDifficultyForge() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        NetworkHandler.register();

        // Deferred registers only create their entries when the registry phase fires on the mod
        // bus, so they have to be attached here in the constructor.
        AdvancedEnchantments.ENCHANTMENTS.register(modEventBus);
        QualityForgeRegistry.BLOCKS.register(modEventBus);
        QualityForgeRegistry.ITEMS.register(modEventBus);
        QualityForgeRegistry.MENUS.register(modEventBus);
        modEventBus.addListener(QualityForgeRegistry::addToCreativeTab);
        // The two COMMON specs and the one CLIENT spec each get their own file name. They are
        // separate from the DifficultyConfig file that commonSetup reads from the config
        // directory.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, QualityConfig.SPEC, "hardcore_region_difficulty-quality.toml");
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, ForgeConfig.SPEC, "hardcore_region_difficulty-common.toml");
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT,  ClientConfig.SPEC,  "hardcore_region_difficulty-client.toml");

        // Client-only config hooks.
        net.minecraftforge.fml.DistExecutor.unsafeRunWhenOn(net.minecraftforge.api.distmarker.Dist.CLIENT,
                () -> org.Jalrira.hardcore_region_difficulty.forge.client.ClientConfigHooks::register);

        // The codec is added before the register call on the next line, so the entry is in place
        // when the registry event fires.
        LOOT_MODIFIERS.register("advanced_enchant_loot", AdvancedEnchantLootModifier.CODEC);
        LOOT_MODIFIERS.register(modEventBus);

        // Register the compat condition before any JSON recipe or loot file is parsed.
        net.minecraftforge.common.crafting.CraftingHelper.register(
                org.Jalrira.hardcore_region_difficulty.forge.compat.CompatCondition.SERIALIZER);

        // commonSetup runs later in loading, on the mod bus rather than the Forge bus.
        modEventBus.addListener(this::commonSetup);

        // Registering the instance subscribes its non-static @SubscribeEvent methods. Each object
        // registered after it carries its own subscriptions.
        MinecraftForge.EVENT_BUS.register(this);
        MinecraftForge.EVENT_BUS.register(new AdvancedEnchantEvents());
        MinecraftForge.EVENT_BUS.register(new QualityEvents());
        MinecraftForge.EVENT_BUS.register(new org.Jalrira.hardcore_region_difficulty.forge.boss.VanillaBossEvents());
        MinecraftForge.EVENT_BUS.register(new org.Jalrira.hardcore_region_difficulty.forge.elite.EliteEvents());
        MinecraftForge.EVENT_BUS.register(new org.Jalrira.hardcore_region_difficulty.forge.loot.RegionLootEvents());
        MinecraftForge.EVENT_BUS.register(new org.Jalrira.hardcore_region_difficulty.forge.compat.DeeperDarkerCataclysmCompat());
    }

    /**
     * The DifficultyConfig object is not kept here. Later code reaches it through
     * DifficultyConfig.getInstance() and checks that for null, in case this setup has not run yet.
     */
    private void commonSetup(FMLCommonSetupEvent event) {
        HardcoreRegionDifficulty.LOGGER.info("Hardcore Region Difficulty Forge initializing");

        new DifficultyConfig(FMLPaths.CONFIGDIR.get().toFile());
        QualityRegistry.init(FMLPaths.CONFIGDIR.get().toFile());

        // Runs after the config and the quality registry exist.
        org.Jalrira.hardcore_region_difficulty.forge.compat.DeeperDarkerCataclysmCompat.verifyDependencies();
    }

    // --- Event Handlers ---

    @SubscribeEvent
    public void onEntityJoin(EntityJoinLevelEvent event) {
        // Scaling happens only in server levels; client copies of entities are left untouched.
        if (event.getLevel().isClientSide()) return;

        // Only Mob instances are considered, so players and other living entities pass through.
        // shouldScale decides before applyScaling changes anything.
        if (event.getEntity() instanceof Mob mob) {
            if (EntityScaler.shouldScale(mob)) {
                EntityScaler.applyScaling(mob);
            }
        }
    }

    /**
     * Fires for every living entity on every tick, so both blocks start with cheap filters. The
     * first runs while tickCount is 0 through 220, the first 221 ticks, about 11 seconds. The
     * second runs on ticks 0, 20, 40 and so on, so at tick 20 a young mob gets both calls.
     */
    @SubscribeEvent
    public void onLivingTick(LivingEvent.LivingTickEvent event) {
        // Correct the scaled health during a mob's first ticks on the server.
        if (event.getEntity() instanceof Mob mob
                && mob.tickCount <= 220
                && !mob.level().isClientSide) {
            EntityScaler.fixInitialHealth(mob);
        }

        // Check each mob once a second for whether it just joined a raid.
        if (event.getEntity() instanceof Mob raidMob
                && !raidMob.level().isClientSide
                && raidMob.tickCount % 20 == 0) {
            EntityScaler.checkRaidJoin(raidMob);
        }
    }

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Without this filter the handler would run for both phases on both logical sides, four
        // times per player per tick.
        if (event.phase != TickEvent.Phase.END || event.side != LogicalSide.SERVER) return;

            // Player tick events whose player is not a ServerPlayer do nothing.
            if (event.player instanceof net.minecraft.server.level.ServerPlayer serverPlayer) {
                // This return skips both the title and the boss check. For example, tickCount 40
                // passes, while ticks 41 through 59 return here.
                if (serverPlayer.tickCount % REGION_CHECK_INTERVAL != 0) return;

                // Update region tracking and show title if region changed
                boolean changed = PlayerRegionTracker.updateAndCheckChange(serverPlayer);

                // A title is sent only on the tick where updateAndCheckChange reports a change.
                if (changed) {
                    PlayerRegionTracker.RegionInfo info = PlayerRegionTracker.getPlayerRegion(serverPlayer);
                    // A null info or an empty region name sends no title, for instance when the
                    // player walks out of every region. The region's titleColor string is
                    // converted by DifficultyIcons.parseColorRgb before it goes into the packet.
                    if (info != null && !info.regionName.isEmpty()) {
                        // Send region data to client for rendering
                        NetworkHandler.sendToPlayer(serverPlayer, new TitleDisplayPacket(
                            info.regionName,
                            info.difficultyTitle,
                            info.structureName,
                            info.difficultyLevel,
                            info.icon,
                            DifficultyIcons.parseColorRgb(info.titleColor)
                        ));
                    }
                }

                // Warn the player about nearby bosses.
                BossProximityWarning.checkForNearbyBosses(serverPlayer);
            }
    }

    @SubscribeEvent
    public void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Both the tracker and the boss warning state are keyed by UUID, so a player who logs in
        // again starts with no remembered region or warnings.
        PlayerRegionTracker.removePlayer(event.getEntity().getUUID());
        BossProximityWarning.clearPlayer(event.getEntity().getUUID());
    }

    /**
     * The cache is cleared after loadConfig, so verdicts computed under earlier rules are dropped.
     * runAutoScan is called even when no config instance exists, and it returns on its own in that
     * case.
     */
    @SubscribeEvent
    public void onServerStarting(net.minecraftforge.event.server.ServerStartingEvent event) {
        // Reload the config on every server start.
        var cfg = org.Jalrira.hardcore_region_difficulty.common.config.DifficultyConfig.getInstance();
        if (cfg != null) {
            // Unlike onServerTick, the return value of loadConfig is not checked here, so the
            // cache is cleared and the share file ensured whether or not the read succeeded.
            cfg.loadConfig();
            org.Jalrira.hardcore_region_difficulty.common.danger.DangerCache.clear();
            // Make sure the share file exists.
            org.Jalrira.hardcore_region_difficulty.common.config.ConfigShare.ensureFile(cfg);
        }
        // Write the danger scan report.
        runAutoScan(event.getServer());
    }

    @SubscribeEvent
    public void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // Each joining player receives the current quality definitions. reloadQualities pushes
        // later changes to everyone already online.
        if (event.getEntity() instanceof ServerPlayer player) {
            NetworkHandler.sendQualitiesTo(player);
        }
    }

    /** Reload the quality definitions and re-sync every logged-in player -
     *  used by the reload commands and the automatic reload when the file
     *  changes on disk. Returns whether the file was readable. */
    static boolean reloadQualities() {
        // The definitions are pushed only after a successful read and only while a server is
        // running. getCurrentServer is null, for example, when no server has started. The read
        // result is returned whether or not a push happened.
        boolean ok = QualityRegistry.reload();
        if (ok && net.minecraftforge.server.ServerLifecycleHooks.getCurrentServer() != null) {
            NetworkHandler.sendQualitiesToAll();
        }
        return ok;
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase counts, so each server tick advances the counter once.
        if (event.phase != TickEvent.Phase.END) return;
        // The pre-increment lets ticks 1 through 99 return early; the 100th tick passes and resets
        // the counter, about every 5 seconds at 20 ticks per second.
        if (++configCheckTicks < CONFIG_CHECK_INTERVAL) return;
        configCheckTicks = 0;

        // The quality file is checked independently of the config file. The result of
        // reloadQualities is ignored here, so a failed read keeps the previous definitions and
        // sends no resync.
        if (QualityRegistry.hasFileChanged()) {
            HardcoreRegionDifficulty.LOGGER.info("Quality file changed, reloading");
            reloadQualities();
        }
        // hasFileChanged is only asked once a config instance exists. On a failed loadConfig,
        // neither the cache nor the scan report changes.
        var cfg = org.Jalrira.hardcore_region_difficulty.common.config.DifficultyConfig.getInstance();
        if (cfg != null && cfg.hasFileChanged()) {
            HardcoreRegionDifficulty.LOGGER.info("Config file changed, reloading");
            // On a successful reload, drop cached verdicts and refresh the scan report.
            if (cfg.loadConfig()) {
                org.Jalrira.hardcore_region_difficulty.common.danger.DangerCache.clear();
                runAutoScan(net.minecraftforge.server.ServerLifecycleHooks.getCurrentServer());
            }
        }
    }

    /**
     * Run the danger scanner and log a summary. Failures are logged and
     * leave the game running.
     */
    private static void runAutoScan(net.minecraft.server.MinecraftServer server) {
        // Returns without scanning when setup has not created the config or when no server is
        // given. getCurrentServer can hand in null when called from onServerTick.
        var cfg = org.Jalrira.hardcore_region_difficulty.common.config.DifficultyConfig.getInstance();
        if (cfg == null || server == null) return;
        // Any exception from DangerScanner.run or the logging is caught below, so a failed scan at
        // server start or after a reload only logs an error.
        try {
            org.Jalrira.hardcore_region_difficulty.common.danger.DangerScanner.Summary sm =
                    org.Jalrira.hardcore_region_difficulty.common.danger.DangerScanner.run(
                            server, cfg.getConfigDirectory());
            // The same counts are shown by /hrd scan in chat.
            HardcoreRegionDifficulty.LOGGER.info("Auto scan: {} structures ({} dangerous, {} safe/ignored,"
                            + " {} unknown), {} biomes ({} dangerous), {} dimensions ({} rated). Report: {}",
                    sm.structures(), sm.dangerous(), sm.ignored(), sm.unknown(),
                    sm.biomes(), sm.dangerousBiomes(), sm.dimensions(), sm.dangerousDimensions(),
                    sm.file().getPath());
            // Lists at most 8 namespaces, in the order unknownByNamespace yields them, each as "
            // namespace=count".
            if (!sm.unknownByNamespace().isEmpty()) {
                StringBuilder sb = new StringBuilder();
                int shown = 0;
                for (var e : sm.unknownByNamespace()) {
                    // shown is compared before it is incremented, so entries seen at 0 through 7
                    // are appended and the ninth breaks the loop.
                    if (shown++ >= 8) break;
                    sb.append(' ').append(e.getKey()).append('=').append(e.getValue());
                }
                HardcoreRegionDifficulty.LOGGER.info("Auto scan - unknown structures by mod:{}", sb);
            }
        } catch (Exception e) {
            HardcoreRegionDifficulty.LOGGER.error("Auto scan failed (the game keeps working,"
                    + " scan report not updated)", e);
        }
    }

    @SubscribeEvent
    public void onBlockBreak(BlockEvent.BreakEvent event) {
        // Only server levels are handled. Breaking a spawner invalidates the SpawnerScanner entry
        // for its dimension and chunk.
        if (!(event.getLevel() instanceof net.minecraft.server.level.ServerLevel level)) return;
        if (event.getState().is(net.minecraft.world.level.block.Blocks.SPAWNER)) {
            // ChunkPos from a block position divides x and z by 16, rounding down. For example, a
            // block at x = 37, z = -5 lands in chunk (2, -1).
            org.Jalrira.hardcore_region_difficulty.common.danger.SpawnerScanner.invalidate(
                    level.dimension().location(), new net.minecraft.world.level.ChunkPos(event.getPos()));
        }
    }

    @SubscribeEvent
    public void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        if (!(event.getLevel() instanceof net.minecraft.server.level.ServerLevel level)) return;
        // The same invalidation as for breaking, here for a spawner placed by an entity.
        if (event.getPlacedBlock().is(net.minecraft.world.level.block.Blocks.SPAWNER)) {
            org.Jalrira.hardcore_region_difficulty.common.danger.SpawnerScanner.invalidate(
                    level.dimension().location(), new net.minecraft.world.level.ChunkPos(event.getPos()));
        }
    }

    @SubscribeEvent
    public void onChunkUnload(ChunkEvent.Unload event) {
        // Every chunk unloaded from a server level is invalidated, whatever blocks it held.
        if (!(event.getLevel() instanceof net.minecraft.server.level.ServerLevel level)) return;
        org.Jalrira.hardcore_region_difficulty.common.danger.SpawnerScanner.invalidate(
                level.dimension().location(), event.getChunk().getPos());
    }

    /**
     * Runs on the Forge bus whenever tags are (re)loaded.
     */
    @SubscribeEvent
    public void onTagsUpdated(net.minecraftforge.event.TagsUpdatedEvent event) {
        // Tags may have changed - drop the cached verdicts.
        org.Jalrira.hardcore_region_difficulty.common.danger.DangerCache.clear();
    }

    @SubscribeEvent
    public void onServerStopped(net.minecraftforge.event.server.ServerStoppedEvent event) {
        // Clears static state when the server stops, so a later server in the same process, such
        // as reopening a single-player world, starts empty.
        PlayerRegionTracker.clearAll();
        BossProximityWarning.clearAll();
        org.Jalrira.hardcore_region_difficulty.common.danger.DangerCache.clear();
    }

    /**
     * Opening a trade screen on the server applies the price floor to that
     * merchant's offers.
     */
    @SubscribeEvent
    public void onTradeScreenOpen(PlayerContainerEvent.Open event) {
        // Only merchant menus are handled, and only on the server. The floor is applied each time
        // the screen opens, so offers changed since the last opening get it again.
        if (!(event.getContainer() instanceof MerchantMenu menu)) return;
        if (event.getEntity().level().isClientSide) return;
        org.Jalrira.hardcore_region_difficulty.common.villager.VillagerTradeInjector.applyPriceFloor(menu.getOffers());
    }

    /**
     * Wrap every trade listing so that offers rolled by a villager may be
     * upgraded.
     */
    @SubscribeEvent
    public void onVillagerTrades(net.minecraftforge.event.village.VillagerTradesEvent event) {
        // Replaces every trade factory in every level list of the event with a wrapper. The
        // wrapper runs when an offer is rolled, not now.
        var trades = event.getTrades();
        for (var tradeList : trades.values()) {
            tradeList.replaceAll(original -> (trader, random) -> {
                // The original factory rolls first. A null offer, or a trader that is not a
                // Villager, comes back unchanged. Otherwise tryUpgradeTrade receives the villager,
                // the offer and the same random source.
                MerchantOffer offer = original.getOffer(trader, random);
                if (offer != null && trader instanceof net.minecraft.world.entity.npc.Villager villager) {
                    return org.Jalrira.hardcore_region_difficulty.common.villager.VillagerTradeInjector
                            .tryUpgradeTrade(villager, offer, random);
                }
                return offer;
            });
        }
    }

    /**
     * Append the spawner and enemy analysis around the source player to a
     * report. Console sources get a hint instead.
     */
    private static void appendSpawnerInfo(StringBuilder sb, CommandSourceStack source) {
        // Only a player source has a position to analyse; console and command-block sources get a
        // hint line instead.
        if (!(source.getEntity() instanceof ServerPlayer player)) {
            sb.append("\nSpawners: run /hrd scan as a player to count the spawners around you.");
            return;
        }
        // DangerAnalyzer.reportAt is evaluated at the player's block position in the player's own
        // level.
        var report = org.Jalrira.hardcore_region_difficulty.common.danger.DangerAnalyzer
                .reportAt(player.level(), player.blockPosition());
        // When spawner analysis is off, the method returns here, so the enemy section is skipped
        // too.
        if (!report.enabled()) {
            sb.append("\nSpawners: analysis is off (analyze_spawners: false).");
            return;
        }
        // A spawner level above 0 also says whether it decides the level at this spot. When it
        // does not, the winning region's name and level come from report.overall().
        sb.append("\nSpawners within ").append(report.radius()).append(" blocks: ").append(report.count());
        if (report.spawnerLevel() > 0) {
            sb.append(" -> spawner level ").append(report.spawnerLevel())
                    .append(report.decisive()
                            ? " (decides the level here)"
                            : " (not the highest: " + report.overall().regionName
                                    + ", level " + report.overall().difficultyLevel + ", wins)");
        } else {
            sb.append(" -> below the thresholds, no spawner level");
        }
        // The enemy section follows the same pattern as the spawners, using its own radius, count,
        // level and decisive flag.
        if (!report.enemiesEnabled()) {
            sb.append("\nEnemies: analysis is off (analyze_enemies: false).");
            return;
        }
        sb.append("\nHostile mobs within ").append(report.enemyRadius()).append(" blocks: ")
                .append(report.enemyCount());
        if (report.enemyLevel() > 0) {
            sb.append(" -> enemy level ").append(report.enemyLevel())
                    .append(report.enemyDecisive()
                            ? " (decides the level here)"
                            : " (not the highest, " + report.overall().regionName
                                    + " level " + report.overall().difficultyLevel + " wins)");
        } else {
            sb.append(" -> below the thresholds, no enemy level");
        }
    }

    /**
     * HrdCommands.build() is registered first, and a second tree with the same "hrd" literal
     * follows. Brigadier merges literal nodes of the same name, so these subcommands join the same
     * /hrd root.
     */
    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();

        // The main /hrd command tree.
        dispatcher.register(HrdCommands.build());

        // /hrd reload - re-read the config and qualities without restarting.
        dispatcher.register(
            Commands.literal("hrd")
                .then(Commands.literal("reload")
                    .requires(src -> src.hasPermission(2))
                    .executes(ctx -> {
                        // The config reloads only if the instance exists; a missing instance
                        // counts as a failure.
                        var cfg = org.Jalrira.hardcore_region_difficulty.common.config.DifficultyConfig.getInstance();
                        boolean configOk = cfg != null && cfg.loadConfig();
                        // reloadQualities runs on its own line, so it runs even when the config
                        // read failed. ok is true only when both succeeded.
                        boolean qualitiesOk = reloadQualities();
                        boolean ok = configOk && qualitiesOk;
                        // The tracker and the danger cache are cleared whatever the outcome of the
                        // reads.
                        PlayerRegionTracker.clearAll();  // re-apply effects once new config is loaded
                        org.Jalrira.hardcore_region_difficulty.common.danger.DangerCache.clear();
                        // Refresh the scan report with the new rules.
                        if (configOk) {
                            // The scan report is refreshed only after a good config read, since a
                            // failed read keeps the old rules.
                            runAutoScan(ctx.getSource().getServer());
                        }
                        // Passing true also shows the message to other operators.
                        ctx.getSource().sendSuccess(
                            () -> Component.literal(ok
                                ? "Hardcore Region Difficulty config reloaded."
                                : "Could not read the config file - previous settings kept. See the log."),
                            true);
                        // The command result is 1 on success and 0 otherwise.
                        return ok ? 1 : 0;
                    })
                )
                // /hrd scan - scan structures, biomes and dimensions and
                // write the danger scan report.
                .then(Commands.literal("scan")
                    .requires(src -> src.hasPermission(2))
                    .executes(ctx -> {
                        var cfg = org.Jalrira.hardcore_region_difficulty.common.config.DifficultyConfig.getInstance();
                        // With no config instance the command returns 0 without sending a message.
                        if (cfg == null) return 0;
                        try {
                            var sm = org.Jalrira.hardcore_region_difficulty.common.danger.DangerScanner.run(
                                    ctx.getSource().getServer(), cfg.getConfigDirectory());
                            StringBuilder sb = new StringBuilder();
                            // Builds the same counts that runAutoScan logs, as one chat message.
                            sb.append("Scan: ").append(sm.structures()).append(" structures (")
                                    .append(sm.dangerous()).append(" dangerous, ").append(sm.ignored())
                                    .append(" safe/ignored, ").append(sm.unknown()).append(" unknown), ")
                                    .append(sm.biomes()).append(" biomes (").append(sm.dangerousBiomes())
                                    .append(" dangerous), ").append(sm.dimensions()).append(" dimensions (")
                                    .append(sm.dangerousDimensions()).append(" rated).");
                            // The same cap of 8 namespaces as in runAutoScan, with the same
                            // check-then-increment.
                            if (!sm.unknownByNamespace().isEmpty()) {
                                sb.append("\nUnknown structures by mod:");
                                int shown = 0;
                                for (var e : sm.unknownByNamespace()) {
                                    if (shown++ >= 8) break;
                                    sb.append(' ').append(e.getKey()).append('=').append(e.getValue());
                                }
                            }
                            // Adds the local spawner and enemy section, or the console hint.
                            appendSpawnerInfo(sb, ctx.getSource());
                            sb.append("\nFull report: ").append(sm.file().getPath());
                            ctx.getSource().sendSuccess(() -> Component.literal(sb.toString()), true);
                            return 1;
                        } catch (Exception e) {
                            HardcoreRegionDifficulty.LOGGER.error("/hrd scan failed", e);
                            ctx.getSource().sendFailure(Component.literal("Scan failed: " + e));
                            return 0;
                        }
                    })
                )
                // /hrd region - what difficulty region is this exact spot in?
                .then(Commands.literal("region")
                    .executes(ctx -> {
                        // /hrd region has no permission requirement. getPlayerOrException throws a
                        // command error when the source is not a player.
                        net.minecraft.server.level.ServerPlayer player =
                                ctx.getSource().getPlayerOrException();
                        LocationMatcher.Match match = LocationMatcher.match(
                                player.level(), player.blockPosition());
                        // A null match is reported as level 1. Otherwise the text shows the
                        // region's name, title, level and id, plus " in <structure>" only when the
                        // structure name is not empty.
                        String text = match == null
                                ? "No difficulty region here (level 1)."
                                : match.region().getRegionName()
                                        + " - " + match.region().getDifficultyTitle()
                                        + " (level " + match.region().getDifficultyLevel()
                                        + ", region id: " + match.region().getId() + ")"
                                        + (match.structureName().isEmpty() ? "" : " in " + match.structureName());
                        // Show the dimension level and its cap.
                        var cfgNow = org.Jalrira.hardcore_region_difficulty.common.config.DifficultyConfig.getInstance();
                        String capText = "";
                        if (cfgNow != null) {
                            // The dimension's base level is worked out from the player's level and
                            // the current config.
                            int base = org.Jalrira.hardcore_region_difficulty.common.difficulty.LocationMatcher
                                    .dimensionBaseLevel(player.level(), cfgNow);
                            // Integer.MAX_VALUE from levelCapFor is printed as "none". Any other
                            // value is printed as a number, together with the dimension bonus and
                            // the highest region level.
                            int cap = cfgNow.getScalingSettings().levelCapFor(
                                    player.level().dimension().location(), base);
                            capText = "\nDimension level " + base + ", cap here: "
                                    + (cap == Integer.MAX_VALUE ? "none" : String.valueOf(cap))
                                    + " (bonus +" + cfgNow.getScalingSettings().getDimensionLevelBonus()
                                    + ", highest level of the mod "
                                    + cfgNow.getScalingSettings().maxRegionLevel() + ")";
                        }
                        // The text is copied into shown, a final local, so the feedback lambda can
                        // capture it.
                        StringBuilder full = new StringBuilder(text).append(capText);
                        appendSpawnerInfo(full, ctx.getSource());
                        String shown = full.toString();
                        // false keeps the reply to the sender only.
                        ctx.getSource().sendSuccess(() -> Component.literal(shown), false);
                        return 1;
                    })
                )
                // /hrd regionshow - every copyable id at the player's feet.
                .then(Commands.literal("regionshow")
                    .executes(ctx -> showRegionIds(ctx.getSource()))
                )
            // /hrd quality - view + reload quality defs and force held-item quality.
            .then(buildQualityCommand())
        );
    }

    /** A chat token that copies itself to the clipboard on click. */
    private static net.minecraft.network.chat.MutableComponent copyable(String text) {
        // The clickable text copies exactly the text shown. The hover tooltip uses a translation
        // key with an English fallback that includes the text.
        return Component.literal(text).withStyle(style -> style
                .withColor(net.minecraft.ChatFormatting.AQUA)
                .withUnderlined(true)
                .withClickEvent(new net.minecraft.network.chat.ClickEvent(
                        net.minecraft.network.chat.ClickEvent.Action.COPY_TO_CLIPBOARD, text))
                .withHoverEvent(new net.minecraft.network.chat.HoverEvent(
                        net.minecraft.network.chat.HoverEvent.Action.SHOW_TEXT,
                        Component.translatableWithFallback("hardcore_region_difficulty.regionshow.copy",
                                "Click to copy: %s", text))));
    }

    /**
     * Gold, translatable label with a fallback string. It is used for each heading in
     * showRegionIds.
     */
    private static net.minecraft.network.chat.MutableComponent label(String key, String fallback) {
        return Component.translatableWithFallback(key, fallback).withStyle(net.minecraft.ChatFormatting.GOLD);
    }

    /** Every copyable id at the player's feet: dimension, biome, enclosing structures. */
    private static int showRegionIds(CommandSourceStack source) throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        // getPlayerOrException throws for non-player sources, so this command only works for
        // players.
        net.minecraft.server.level.ServerPlayer player = source.getPlayerOrException();
        net.minecraft.server.level.ServerLevel level = player.serverLevel();
        net.minecraft.core.BlockPos pos = player.blockPosition();
        // Prefix joined with a suffix to form each translation key, for example K + "title".
        String K = "hardcore_region_difficulty.regionshow.";

        net.minecraft.network.chat.MutableComponent out =
                Component.translatableWithFallback(K + "title", "Where you stand (click an id to copy it):")
                        .withStyle(net.minecraft.ChatFormatting.YELLOW);

        // Dimension.
        out.append("\n").append(label(K + "dimension", "Dimension: "))
                .append(copyable(level.dimension().location().toString()));

        // Biome and its tags.
        net.minecraft.core.Holder<net.minecraft.world.level.biome.Biome> biome = level.getBiome(pos);
        // unwrapKey is empty for a biome holder without a registry key. In that case only "?" is
        // shown and no tags are listed.
        java.util.Optional<net.minecraft.resources.ResourceKey<net.minecraft.world.level.biome.Biome>> biomeKey =
                biome.unwrapKey();
        out.append("\n").append(label(K + "biome", "Biome: "));
        if (biomeKey.isPresent()) {
            out.append(copyable(biomeKey.get().location().toString()));
            List<String> tags = new ArrayList<>();
            // Tags get a "#" prefix and are sorted alphabetically, so the output order stays
            // stable across calls.
            biome.tags().forEach(t -> tags.add("#" + t.location()));
            Collections.sort(tags);
            if (!tags.isEmpty()) {
                out.append("\n  ").append(label(K + "biome_tags", "Biome tags: "));
                for (int i = 0; i < tags.size(); i++) {
                    // The gray ", " separator goes before every tag except the first.
                    if (i > 0) out.append(Component.literal(", ")
                            .withStyle(net.minecraft.ChatFormatting.GRAY));
                    out.append(copyable(tags.get(i)));
                }
            }
        } else {
            out.append(Component.literal("?").withStyle(net.minecraft.ChatFormatting.GRAY));
        }

        // Enclosing structures and their tags.
        List<org.Jalrira.hardcore_region_difficulty.common.difficulty.StructureLookup.Hit> hits =
                org.Jalrira.hardcore_region_difficulty.common.difficulty.StructureLookup.at(level, pos);
        out.append("\n").append(label(K + "structures", "Structures: "));
        // With no hits only "none here" is added, and the loop below does nothing.
        if (hits.isEmpty()) {
            out.append(Component.translatableWithFallback(K + "none", "none here")
                    .withStyle(net.minecraft.ChatFormatting.GRAY));
        }
        for (var hit : hits) {
            // Each enclosing structure goes on its own indented line, followed by its sorted tags,
            // each preceded by two spaces.
            out.append("\n  ").append(copyable(hit.id().toString()));
            List<String> tags = new ArrayList<>();
            hit.holder().tags().forEach(t -> tags.add("#" + t.location()));
            Collections.sort(tags);
            for (String tag : tags) {
                out.append(Component.literal("  ")).append(copyable(tag));
            }
        }

        // The reply goes only to the player who ran it.
        source.sendSuccess(() -> out, false);
        return 1;
    }

    // --- /hrd quality ----------------------------------------------------

    /**
     * The {@code /hrd quality} subtree. Quality Types are keyed by item
     * category (weapon/tool/armor/ranged/shield); items without a category
     * accept nothing.
     */
    private static com.mojang.brigadier.builder.LiteralArgumentBuilder<CommandSourceStack> buildQualityCommand() {
        // show is open to any source. reload and set require permission level 2.
        return Commands.literal("quality")
                // /hrd quality show [category]
                .then(Commands.literal("show")
                        .executes(ctx -> showQualities(ctx.getSource(), null))
                        .then(Commands.argument("category", com.mojang.brigadier.arguments.StringArgumentType.word())
                                .suggests((ctx, b) -> suggestNames(QualityCategory.COMMAND_NAMES, b))
                                .executes(ctx -> {
                                    // The optional category argument is parsed case by case
                                    // through QualityCategory.parse; an unknown name returns 0
                                    // with the list of valid names.
                                    String name = com.mojang.brigadier.arguments.StringArgumentType.getString(ctx, "category");
                                    QualityCategory category = QualityCategory.parse(name);
                                    if (category == null) {
                                        ctx.getSource().sendFailure(Component.literal(unknownCategoryMessage(name)));
                                        return 0;
                                    }
                                    return showQualities(ctx.getSource(), category);
                                })))
                // /hrd quality reload - re-read hardcore_region_difficulty-qualities.json
                // and re-push the definitions to all connected clients.
                .then(Commands.literal("reload")
                        .requires(src -> src.hasPermission(2))
                        .executes(ctx -> {
                            // Same path as the automatic file-change reload.
                            boolean ok = reloadQualities();
                            // The reply is also shown to other operators. The command returns 1 or
                            // 0 to match the read result.
                            ctx.getSource().sendSuccess(
                                    () -> Component.literal(ok
                                            ? "Quality definitions reloaded from hardcore_region_difficulty-qualities.json."
                                            : "Could not read the quality file - previous definitions kept."
                                                    + " See the log."),
                                    true);
                            return ok ? 1 : 0;
                        }))
                // /hrd quality set <category> <quality>
                .then(Commands.literal("set")
                        .requires(src -> src.hasPermission(2))
                        .then(Commands.argument("category", com.mojang.brigadier.arguments.StringArgumentType.word())
                                .suggests((ctx, b) -> suggestNames(QualityCategory.COMMAND_NAMES, b))
                                .then(Commands.argument("quality", com.mojang.brigadier.arguments.StringArgumentType.word())
                                        .suggests((ctx, b) -> suggestQualityArgument(ctx, b))
                                        .executes(ctx -> setQuality(ctx,
                                                com.mojang.brigadier.arguments.StringArgumentType.getString(ctx, "category"),
                                                com.mojang.brigadier.arguments.StringArgumentType.getString(ctx, "quality"))))));
    }

    /**
     * Quality Type argument suggestions, narrowed to the category typed
     * before it and ordered by tier.
     */
    private static java.util.concurrent.CompletableFuture<com.mojang.brigadier.suggestion.Suggestions>
            suggestQualityArgument(com.mojang.brigadier.context.CommandContext<CommandSourceStack> ctx,
                                   com.mojang.brigadier.suggestion.SuggestionsBuilder b) {
        // Reads the category argument typed before this one. An unknown category yields no
        // suggestions.
        QualityCategory category = QualityCategory.parse(
                com.mojang.brigadier.arguments.StringArgumentType.getString(ctx, "category"));
        if (category == null) return b.buildFuture();
        // Allowed types are copied, sorted by tier and filtered by a case-insensitive prefix of
        // what has been typed so far. Each suggestion carries the type's display name as its
        // tooltip.
        String typed = b.getRemainingLowerCase();
        java.util.List<QualityType> list = new java.util.ArrayList<>(category.getAllowed());
        list.sort(java.util.Comparator.comparingInt(QualityType::getTier));
        for (QualityType type : list) {
            if (type.name().toLowerCase(java.util.Locale.ROOT).startsWith(typed)) {
                b.suggest(type.name(), type.getDisplayName());
            }
        }
        return b.buildFuture();
    }

    /** Offer the fixed keyword lists as tab-completion hints. */
    private static java.util.concurrent.CompletableFuture<com.mojang.brigadier.suggestion.Suggestions>
            suggestNames(List<String> names, com.mojang.brigadier.suggestion.SuggestionsBuilder b) {
        // Names are compared lowercased against the lowercased remainder, but each is suggested in
        // its original case.
        String typed = b.getRemainingLowerCase();
        for (String name : names) {
            if (name.toLowerCase(java.util.Locale.ROOT).startsWith(typed)) b.suggest(name);
        }
        return b.buildFuture();
    }

    /** Resolve a typed quality name against the category's allowed set. */
    private static QualityType parseQuality(String qualityName, QualityCategory category) {
        // Returns whatever category.find gives. setQuality treats null as a name that is not
        // allowed in this category.
        return category.find(qualityName);
    }

    private static String unknownCategoryMessage(String name) {
        // The valid names are written out in this string, not read from QualityCategory.
        return "Unknown item category '" + name + "'. Use: weapon, tool, armor, ranged, shield.";
    }

    /** {@code /hrd quality show} - the Quality Types per category (all, or one). */
    private static int showQualities(CommandSourceStack source, QualityCategory only) {
        // The header depends on whether one category or all of them are shown.
        MutableComponent result = Component.literal(only == null
                ? "Quality Types per item category (lowest to highest, from hardcore_region_difficulty-qualities.json):\n"
                : "Quality Types for one item category (lowest to highest):\n");
        // Walks every category in declaration order and skips all but the requested one when only
        // is set.
        for (QualityCategory category : QualityCategory.values()) {
            if (only != null && category != only) continue;
            result.append(Component.literal(category.name().toLowerCase(java.util.Locale.ROOT))
                            .withStyle(net.minecraft.ChatFormatting.BOLD))
                    .append(Component.literal(" (").withStyle(net.minecraft.ChatFormatting.GRAY))
                    .append(Component.translatable("hardcore_region_difficulty.quality.category." + category.name())
                            .withStyle(net.minecraft.ChatFormatting.GRAY))
                    .append(Component.literal("):\n").withStyle(net.minecraft.ChatFormatting.GRAY));
            // Sorted copy by tier, so the listing runs from lowest to highest. An empty category
            // gets a note line, and the loops below add nothing for it.
            java.util.List<QualityType> list = new java.util.ArrayList<>(category.getAllowed());
            list.sort(java.util.Comparator.comparingInt(QualityType::getTier));
            if (list.isEmpty()) {
                result.append(Component.literal("  (none - this category has no qualities)\n"));
            }
            // Total drop weight, for readable loot percentages.
            double weightTotal = 0;
            // The total is summed only over QualityDefinition entries, since other QualityType
            // implementations carry no weight.
            for (QualityType q : list) {
                if (q instanceof QualityDefinition d) weightTotal += d.getWeight();
            }
            for (QualityType type : list) {
                String chanceText = "";
                if (type instanceof QualityDefinition d) {
                    // A positive weight is shown as its share of the total with two decimals. For
                    // example, weights 60, 30 and 10 give a total of 100, so weight 30 prints
                    // "30.00%". A zero weight with an unlock level above 0 prints "from Lv N"; any
                    // other case prints "0.00%". The weightTotal guard avoids dividing by zero.
                    String loot = d.getWeight() > 0
                            ? String.format(java.util.Locale.ROOT, "%.2f",
                                            weightTotal > 0 ? d.getWeight() * 100.0 / weightTotal : 0) + "%"
                            : d.getUnlockLevel() > 0 ? "from Lv " + d.getUnlockLevel() : "0.00%";
                    // The crafted chance comes from ItemQuality.forgeChancePercent for this
                    // definition and is printed with two decimals.
                    String crafted = String.format(java.util.Locale.ROOT, "%.2f",
                            org.Jalrira.hardcore_region_difficulty.common.quality.ItemQuality.forgeChancePercent(d)) + "%";
                    chanceText = ", loot " + loot + ", crafted " + crafted;
                }
                // Each line shows the type's name in its own style, an arrow, its display name,
                // then the tier. Chances are added only for QualityDefinition entries.
                result.append(Component.literal("  ")
                        .append(Component.literal(type.name()).withStyle(type.getStyle()))
                        .append(Component.literal(" -> ").withStyle(net.minecraft.ChatFormatting.DARK_GRAY))
                        .append(type.getDisplayName())
                        .append(Component.literal(" (tier " + type.getTier() + chanceText + ")\n")
                                .withStyle(net.minecraft.ChatFormatting.GRAY)));
            }
        }
        // The listing goes only to the sender.
        source.sendSuccess(() -> result, false);
        return 1;
    }

    /** {@code /hrd quality set <category> <quality>} - set the quality of the held item. */
    private static int setQuality(com.mojang.brigadier.context.CommandContext<CommandSourceStack> ctx, String categoryName, String qualityName) throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        CommandSourceStack source = ctx.getSource();
        // Checks run in this order: the category argument, a player source, a non-empty main hand,
        // the held item having a category, that category matching the argument, and the quality
        // being allowed. Each failure sends a message and returns 0.
        QualityCategory wanted = QualityCategory.parse(categoryName);
        if (wanted == null) {
            source.sendFailure(Component.literal(unknownCategoryMessage(categoryName)));
            return 0;
        }
        net.minecraft.server.level.ServerPlayer player = source.getPlayerOrException();
        net.minecraft.world.item.ItemStack stack = player.getMainHandItem();
        if (stack.isEmpty()) {
            source.sendFailure(Component.literal("You must hold an item in your main hand."));
            return 0;
        }
        QualityCategory category = QualityCategory.of(stack);
        if (category == null) {
            source.sendFailure(Component.literal("The held item cannot have a quality."));
            return 0;
        }
        // A mismatch names both categories in lower case, for example "The held item is a tool,
        // not a weapon."
        if (category != wanted) {
            source.sendFailure(Component.literal("The held item is a "
                    + category.name().toLowerCase(java.util.Locale.ROOT)
                    + ", not a " + wanted.name().toLowerCase(java.util.Locale.ROOT) + "."));
            return 0;
        }
        QualityType quality = parseQuality(qualityName, category);
        if (quality == null) {
            StringBuilder names = new StringBuilder();
            // Allowed names are listed in getAllowed order, separated by ", ".
            for (QualityType t : category.getAllowed()) {
                if (names.length() > 0) names.append(", ");
                names.append(t.name());
            }
            source.sendFailure(Component.literal("Invalid quality type '" + qualityName
                    + "' for a " + category.name().toLowerCase(java.util.Locale.ROOT) + ". Allowed: " + names));
            return 0;
        }
        // The quality is written onto the stack in the main hand. The confirmation is also shown
        // to other operators.
        org.Jalrira.hardcore_region_difficulty.common.quality.ItemQuality.set(stack, quality);
        source.sendSuccess(() -> Component.literal("Set quality of held item to "
                + quality.name()), true);
        return 1;
    }
}
