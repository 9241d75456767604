/*
 * Boss bar shared by many players. It keeps one canonical state (text, progress, colour, style,
 * flags and visibility) and one InternalBossBar per player UUID. Each setter first updates the
 * shared field and then pushes the change to every per-player bar. A player added later is
 * therefore built from the current state. When a player is added, their protocol version decides
 * whether they get a ViaBossBar or a WitherBossBar. destroy() tears down every per-player bar and
 * unregisters the bar from the manager.
 */
package io.lorlaria.bukkit.bossbar;

import io.lorlaria.bukkit.api.HAPI;
import io.lorlaria.bukkit.api.bossbar.BarColor;
import io.lorlaria.bukkit.api.bossbar.BarFlag;
import io.lorlaria.bukkit.api.bossbar.BarStyle;
import io.lorlaria.bukkit.api.bossbar.BossBar;
import io.lorlaria.bukkit.api.player.HPlayer;
import io.lorlaria.bukkit.bossbar.internal.InternalBossBar;
import io.lorlaria.bukkit.bossbar.internal.ViaBossBar;
import io.lorlaria.bukkit.bossbar.internal.WitherBossBar;
import io.lorlaria.core.api.i18n.type.I18nStringMessageType;
import io.lorlaria.core.api.i18n.type.message.StaticI18nMessage;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.entity.Player;

public class HBukkitBossBar implements BossBar {

    private I18nStringMessageType text;
    private float progress;
    private BarColor barColor;
    private BarStyle barStyle;
    private Set<BarFlag> barFlags;
    /**
     * Defaults to false, so a new bar stays hidden for its players until show() is called.
     */
    private boolean visible;
    /**
     * Per-player bars keyed by UUID. The keys double as the player set that getPlayers() returns.
     */
    private Map<UUID, InternalBossBar> internalBars;

    HBukkitBossBar(I18nStringMessageType text, float progress, BarColor barColor, BarStyle barStyle) {
        this.barFlags = new HashSet<>();
        this.internalBars = new HashMap<>();

        this.text = text;
        // The constructor clamps progress to the range 0.01 to 1.0, so 0 becomes 0.01 and 1.5
        // becomes 1.0. setProgress clamps to 0.0 to 1.0 instead.
        this.progress = Math.max(0.01f, Math.min(1.0f, progress));
        this.barColor = barColor;
        this.barStyle = barStyle;
    }

    @Override
    public BossBar setText(String text) {
        // A plain string is wrapped as a StaticI18nMessage so that both overloads share one path.
        return setText(new StaticI18nMessage(text));
    }

    @Override
    public BossBar setText(I18nStringMessageType text) {
        this.text = text;
        for (InternalBossBar bossBar : internalBars.values()) {
            bossBar.setText(text);
        }
        return this;
    }

    @Override
    public HBukkitBossBar setProgress(float progress) {
        // Out-of-range input is clamped before it is stored and pushed, so -0.5 becomes 0.0. Every
        // internal bar receives the clamped value.
        this.progress = Math.max(0.0f, Math.min(1.0f, progress));
        for (InternalBossBar bossBar : internalBars.values()) {
            bossBar.setProgress(this.progress);
        }
        return this;
    }

    @Override
    public HBukkitBossBar setColor(BarColor barColor) {
        this.barColor = barColor;
        for (InternalBossBar bossBar : internalBars.values()) {
            bossBar.setColor(barColor);
        }
        return this;
    }

    @Override
    public HBukkitBossBar setStyle(BarStyle barStyle) {
        this.barStyle = barStyle;
        for (InternalBossBar bossBar : internalBars.values()) {
            bossBar.setStyle(barStyle);
        }
        return this;
    }

    @Override
    public HBukkitBossBar addFlag(BarFlag barFlag) {
        // The local HashSet ignores duplicate flags, but each call still forwards the flag to
        // every internal bar.
        barFlags.add(barFlag);
        for (InternalBossBar bossBar : internalBars.values()) {
            bossBar.addFlag(barFlag);
        }
        return this;
    }

    @Override
    public HBukkitBossBar removeFlag(BarFlag barFlag) {
        barFlags.remove(barFlag);
        for (InternalBossBar bossBar : internalBars.values()) {
            bossBar.removeFlag(barFlag);
        }
        return this;
    }

    @Override
    public HBukkitBossBar addPlayer(Player player) {
        UUID uuid = player.getUniqueId();
        // Adding a player a second time does nothing, so each player keeps exactly one internal
        // bar.
        if (internalBars.containsKey(uuid)) {
            return this;
        }
        // A protocol version of 107 or higher gets a ViaBossBar that carries colour, style and
        // flags. Older clients get a WitherBossBar, which receives only text, progress and
        // visibility.
        if (isOver1_8(player)) {
            internalBars.put(uuid, new ViaBossBar(this, player, text, progress, barColor, barStyle, barFlags, visible));
        } else {
            WitherBossBar bossBar = new WitherBossBar(this, player, text, progress, visible);
            internalBars.put(uuid, bossBar);
        }
        return this;
    }

    @Override
    public HBukkitBossBar addPlayers(Player... players) {
        for (Player player : players) {
            addPlayer(player);
        }
        return this;
    }

    @Override
    public HBukkitBossBar removePlayer(Player player) {
        return removePlayer(player.getUniqueId());
    }

    public HBukkitBossBar removePlayer(UUID uuid) {
        // Unknown UUIDs make remove return null, so nothing is destroyed and the call does
        // nothing.
        InternalBossBar bossBar = internalBars.remove(uuid);
        if (bossBar != null) {
            bossBar.destroy();
        }
        return this;
    }

    @Override
    public HBukkitBossBar removeAll() {
        // Iterate over a copy, removePlayer modifies the map
        for (UUID uuid : new HashSet<>(internalBars.keySet())) {
            removePlayer(uuid);
        }
        internalBars.clear();
        return this;
    }

    @Override
    public Set<UUID> getPlayers() {
        // A read-only view backed by the map's keys, so it reflects players added or removed
        // later.
        return Collections.unmodifiableSet(internalBars.keySet());
    }

    @Override
    public HBukkitBossBar show() {
        // Returning early when the bar is already visible keeps show() idempotent, so the internal
        // bars are not shown twice.
        if (visible) {
            return this;
        }
        visible = true;
        for (InternalBossBar bossBar : internalBars.values()) {
            bossBar.show();
        }
        return this;
    }

    @Override
    public HBukkitBossBar hide() {
        if (!visible) {
            return this;
        }
        visible = false;
        for (InternalBossBar bossBar : internalBars.values()) {
            bossBar.hide();
        }
        return this;
    }

    @Override
    public void destroy() {
        // Each internal bar is destroyed before the fields are nulled, because the map is needed
        // to reach them. The manager removal below casts HAPI's manager to HBukkitBossBarManager,
        // so it depends on that implementation.
        for (InternalBossBar bossBar : internalBars.values()) {
            bossBar.destroy();
        }
        internalBars.clear();
        text = null;
        barColor = null;
        barStyle = null;
        barFlags = null;
        internalBars = null;
        ((HBukkitBossBarManager) HAPI.getBossBarManager()).removeBossBar(this);
    }

    private boolean isOver1_8(Player player) {
        final HPlayer hPlayer = HAPI.getPlayerManager().getHPlayer(player);
        // The HPlayer wrapper supplies the protocol version used to pick the internal bar type in
        // addPlayer.
        return hPlayer.getProtocolVersion() >= 107;
    }

    @Override
    public I18nStringMessageType getText() {
        return text;
    }

    @Override
    public float getProgress() {
        return progress;
    }

    @Override
    public BarColor getBarColor() {
        return barColor;
    }

    @Override
    public BarStyle getBarStyle() {
        return barStyle;
    }

    @Override
    public Set<BarFlag> getBarFlags() {
        // Returns the live mutable flag set, not a copy.
        return barFlags;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    public Map<UUID, InternalBossBar> getInternalBars() {
        // Exposes the live per-player map, not a view.
        return internalBars;
    }
}
