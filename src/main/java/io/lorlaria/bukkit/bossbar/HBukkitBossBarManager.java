/*
 * Creates and tracks boss bars, and on server ticks arbitrates the wither-style bars shown to each
 * player. Bars are registered in a set when created and removed when HBukkitBossBar.destroy()
 * calls removeBossBar. On every second on-time tick, a task runs on the server executor while
 * holding the player manager's lock. For each player it leaves at most one wither bar chosen for
 * display and calls updateToPlayer on that bar.
 */
package io.lorlaria.bukkit.bossbar;

import com.google.common.util.concurrent.ListeningExecutorService;

import io.lorlaria.bukkit.HBukkit;
import io.lorlaria.bukkit.api.HAPI;
import io.lorlaria.bukkit.api.bossbar.BarColor;
import io.lorlaria.bukkit.api.bossbar.BarStyle;
import io.lorlaria.bukkit.api.bossbar.BossBar;
import io.lorlaria.bukkit.api.bossbar.BossBarManager;
import io.lorlaria.bukkit.api.event.server.ServerTickEvent;
import io.lorlaria.bukkit.bossbar.internal.WitherBossBar;
import io.lorlaria.bukkit.player.HBukkitPlayer;
import io.lorlaria.bukkit.player.HBukkitPlayerManager;
import io.lorlaria.core.api.i18n.type.I18nStringMessageType;
import io.lorlaria.core.api.i18n.type.message.StaticI18nMessage;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class HBukkitBossBarManager implements BossBarManager, Listener {

    /**
     * Registry of every bar created here and not yet destroyed.
     */
    private final Set<BossBar> bossBars;
    private final HBukkit hBukkit;

    public HBukkitBossBarManager(HBukkit hBukkit) {
        this.bossBars = new HashSet<>();
        this.hBukkit = hBukkit;
    }

    @Override
    public BossBar createBossBar(I18nStringMessageType message, float progress, BarColor barColor, BarStyle barStyle) {
        // Registration happens at creation, so every bar from this manager appears in getBossBars
        // until it is destroyed.
        final BossBar bossBar = new HBukkitBossBar(message, progress, barColor, barStyle);
        bossBars.add(bossBar);
        return bossBar;
    }

    @Override
    public BossBar createBossBar(I18nStringMessageType message, BarColor barColor, BarStyle barStyle) {
        // Without an explicit progress, the bar starts full at 1.0.
        return createBossBar(message, 1.0f, barColor, barStyle);
    }

    @Override
    public BossBar createBossBar(String message, float progress, BarColor barColor, BarStyle barStyle) {
        return createBossBar(new StaticI18nMessage(message), progress, barColor, barStyle);
    }

    @Override
    public Set<BossBar> getBossBars() {
        // Returns the live registry, not a copy.
        return bossBars;
    }

    public void removeBossBar(BossBar bossBar) {
        bossBars.remove(bossBar);
    }

    @EventHandler
    public void onServerTick(ServerTickEvent event) {
        // Runs on even tick counts only (0, 2, 4 and so on) and skips ticks flagged as caught
        // late.
        if (event.getTicks() % 2 == 0 && !event.isCaughtLateTick()) {
            ((ListeningExecutorService) HAPI.getServerManager().getExecutorService()).submit(() -> {
                final HBukkitPlayerManager playerManager = (HBukkitPlayerManager) HAPI.getPlayerManager();
                // Holding the player manager's lock keeps the player collection stable while it is
                // iterated.
                synchronized (playerManager.getHPlayersSyncLock()) {
                    for (HBukkitPlayer hPlayer : playerManager.getHPlayers()) {
                        Set<WitherBossBar> internalBossBars = hPlayer.getInternalBossBars();
                        if (internalBossBars.isEmpty()) {
                            continue;
                        }

                        WitherBossBar lastBossBar = null;
                        // Walks the set in its iteration order. Whenever a bar is visible, the bar
                        // just before it is hidden, and lastBossBar ends as the final bar. For
                        // example, with A, B and C where B is visible, A is hidden and lastBossBar
                        // becomes C.
                        for (WitherBossBar internalBossBar : internalBossBars) {
                            if (lastBossBar != null && internalBossBar.isVisible()) {
                                lastBossBar.hide();
                            }
                            lastBossBar = internalBossBar;
                        }

                        // If the final bar is hidden, it is shown only when its parent bar is
                        // visible. Otherwise no bar has been chosen yet.
                        if (lastBossBar != null && !lastBossBar.isVisible()) {
                            if (lastBossBar.getParentBossBar().isVisible()) {
                                lastBossBar.show();
                            } else {
                                lastBossBar = null;
                            }
                        }

                        // As a fallback with more than one bar, the loop picks the last bar in
                        // iteration order whose parent is visible and shows it. With a single bar
                        // whose parent is hidden, nothing is chosen.
                        if (lastBossBar == null && internalBossBars.size() > 1) {
                            for (WitherBossBar internalBossBar : internalBossBars) {
                                if (internalBossBar.getParentBossBar().isVisible()) {
                                    lastBossBar = internalBossBar;
                                }
                            }
                            if (lastBossBar != null) {
                                lastBossBar.show();
                            }
                        }

                        // Only the chosen bar is refreshed for this player on this tick.
                        if (lastBossBar != null) {
                            lastBossBar.updateToPlayer();
                        }
                    }
                }
            });
        }
    }
}
