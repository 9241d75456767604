package io.lorlaria.bukkit.api.event.player;

import com.google.common.base.Preconditions;

import io.lorlaria.bukkit.api.player.HPlayer;
import io.lorlaria.bukkit.api.player.PlayerCollection;
import io.lorlaria.core.api.text.ChatColor;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;

/**
 * Recipients start as everyone and have no setter. Listeners narrow that collection in place.
 */
@Getter
public class PlayerTalkEvent extends HPlayerEvent implements Cancellable {

    /**
     * Handler list for this Event to maintain java impl norms.
     */
    private static final HandlerList handlers = new HandlerList();
    public static HandlerList getHandlerList() { return handlers; }

    /* Recipients of this message. */
    private final PlayerCollection recipients = new PlayerCollection().withEveryone();

    /* Whether the event is cancelled. */
    @Setter
    private boolean cancelled = false;

    /* The message of the talk event. */
    @Setter
    private String message;

    /* The color of the message. */
    private ChatColor messageColor = ChatColor.RESET;

    /* The displayed name of sender. */
    @Setter
    private String displayName;

    /* The prefix of the sender. */
    @Setter
    private String prefix;

    /* The suffix of the sender. */
    @Setter
    private String suffix;

    /* The prefix components of the message. */
    private List<BaseComponent> prefixComponents;

    /* Cons: */

    public PlayerTalkEvent(HPlayer sender, String message, boolean isAsync) {
        // isAsync must match the firing thread, because Bukkit rejects a synchronous event fired
        // off the main thread.
        super(sender, isAsync);

        this.message = message;
        // Display name, prefix and suffix are read once here, so later changes on the player do
        // not show in this event.
        this.displayName = sender.getPlayer().getDisplayName();
        this.prefix = sender.getLongPrefix();
        this.suffix = sender.getLongSuffix();
    }

    /* Getters: */

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    /**
     * A null prefix, from the player or a listener, reads as an empty string.
     */
    public String getPrefix() {
        if (prefix == null) return "";
        return prefix;
    }

    public String getSuffix() {
        if (suffix == null) return "";
        return suffix;
    }

    /* Setters: */

    public void setMessageColor(ChatColor messageColor) {
        // messageColor starts at RESET and the setter rejects null, so it is never null.
        Preconditions.checkNotNull(messageColor);
        this.messageColor = messageColor;
    }

    /* Components: */

    public boolean hasPrefixComponents() {
        return prefixComponents != null && !prefixComponents.isEmpty();
    }

    /**
     * Creates an empty list on first access so callers can add to it. hasPrefixComponents does not
     * create one.
     */
    public List<BaseComponent> getPrefixComponents() {
        if (prefixComponents == null) prefixComponents = new ArrayList<>(0);
        return prefixComponents;
    }

    /**
     * Null is accepted, and the next get replaces it with an empty list.
     */
    public void setPrefixComponents(List<BaseComponent> prefixComponents) {
        this.prefixComponents = prefixComponents;
    }
}
