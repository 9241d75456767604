package io.lorlaria.core.api.report;

import io.lorlaria.core.api.model.player.PlayerModel;
import io.lorlaria.core.api.text.ChatColor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Function;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;

/**
 * Keeps the most recent chat messages in insertion order so players can report them by id.
 * Messages pushed out by newer ones expire and can no longer be reported.
 */
public class ChatReportManager {

    //<editor-fold desc="Fields">
    private static final Random RAND = new Random();

    /**
     * The lock to not allow concurrent actions from the chat manager
     */
    private final Object chatLock = new Object();

    /**
     * The max size of the queue of messages
     */
    private final int maxQueueSize;

    /**
     * The queue of messages to keep
     */
    private final List<String> chatQueue = new ArrayList<>();

    /**
     * Buffer to access chat message by identifier
     */
    private final Map<String, ChatMessage> chatMap = new HashMap<>();

    /**
     * An incremental counter to avoid the same chat message id
     */
    private int messageIdCounter;

    /**
     * Looks a player model up by id (the plugin's own lookup, which also answers with data disabled)
     */
    private final Function<UUID, PlayerModel> playerModels;
    //</editor-fold>


    //<editor-fold desc="Constructors">
    public ChatReportManager(int maxQueueSize, Function<UUID, PlayerModel> playerModels) {
        this.maxQueueSize = maxQueueSize;
        this.playerModels = playerModels;
    }
    //</editor-fold>

    //<editor-fold desc="Methods">

    /**
     * Register a message
     *
     * @param messageLocation     The location of the send of the message
     * @param senderId            The id of the player who sent the message
     * @param senderNameForOthers The name of the player who sent the message for other players
     * @param message             The message
     * @return The chat message id
     */
    public String registerMessage(String messageLocation, UUID senderId, String senderNameForOthers, String message) {
        ChatMessage chatMessage = new ChatMessage(messageLocation, senderId, message);

        // Example: message "hi" (hash 3329), random -42 and counter 0 give "%3329-42-0". The
        // leading "%" is how the report methods tell message ids from other arguments. The counter
        // suffix changes on every call.
        String chatMessageId = "%" + message.hashCode() + RAND.nextInt() + "-" + this.messageIdCounter++;

        // The queue and the map change together under the lock, so every queued id has a map
        // entry.
        synchronized (this.chatLock) {
            // The oldest id leaves first. With maxQueueSize 2, registering a third message evicts
            // the first one and its map entry.
            if (this.chatQueue.size() >= this.maxQueueSize) {
                this.chatMap.remove(this.chatQueue.remove(0));
            }

            this.chatQueue.add(chatMessageId);
            this.chatMap.put(chatMessageId, chatMessage);
        }

        return chatMessageId;
    }

    /**
     * Get the component containing the text and the hover event
     *
     * @param reportCommand The command to execute on click
     * @return The component
     */
    public BaseComponent getReportComponent(String senderNameForOthers, String reportCommand) {
        // The marker character is the clickable report button. RESET after it keeps its red style
        // from spreading into the text that follows.
        BaseComponent alertComponent = new TextComponent("\u24e2" + ChatColor.RESET);
        alertComponent.setColor(ChatColor.RED.asBungee());
        alertComponent.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(ChatColor.RED + "Signaler le message de " + senderNameForOthers).create()));
        alertComponent.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, reportCommand));
        return alertComponent;
    }

    /**
     * Append the report text with its hover and click events to the builder
     *
     * @param reportCommand The command to execute on click
     */
    public void appendReportComponent(ComponentBuilder componentBuilder, String senderNameForOthers, String reportCommand) {
        // Uses the same marker, hover text and click command as getReportComponent, but appends
        // them to an existing builder instead of building a standalone component.
        componentBuilder.append("\u24e2" + ChatColor.RESET).color(ChatColor.RED.asBungee()).event(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder(ChatColor.RED + "Signaler le message de " + senderNameForOthers).create())).event(new ClickEvent(ClickEvent.Action.RUN_COMMAND, reportCommand));
    }

    /**
     * Gets the report confirmation
     */
    public BaseComponent[] getReportConfirmation(UUID reporter, String chatMessageId, String validateReportCommand) {
        return getReportConfirmation(reporter, chatMessageId, validateReportCommand, false);
    }

    /**
     * Gets the report confirmation
     *
     * @param reporter              The id of the player who reports the message
     * @param chatMessageId         The chat message id
     * @param validateReportCommand The command to execute on click
     * @param isInstantReporter     If the player is allowed to report the same message multiple times
     * @return The component, <br>null if it's not a chat message id
     */
    public BaseComponent[] getReportConfirmation(UUID reporter, String chatMessageId, String validateReportCommand, boolean isInstantReporter) {

        // An argument without the "%" prefix is not a message id. Returning null lets the caller
        // handle it some other way.
        if (!chatMessageId.startsWith("%")) return null;

        ChatMessage chatMessage;
        synchronized (this.chatLock) {
            chatMessage = this.chatMap.get(chatMessageId);
        }

        // Evicted or unknown ids get an expiry notice rather than null.
        if (chatMessage == null)
            return TextComponent.fromLegacyText(ChatColor.DARK_RED + "■ " + ChatColor.RED + "Ce message a expiré, vous ne pouvez plus le signaler.");

        // Self-report is checked before the repeat checks, so a sender always gets this message.
        if (chatMessage.getSenderId().equals(reporter))
            return TextComponent.fromLegacyText(ChatColor.DARK_RED + "■ " + ChatColor.RED + "Vous ne pouvez pas vous signaler vous-même.");

        // Instant reporters skip both this repeat check and the cap check below.
        if (chatMessage.hasReported(reporter) && !isInstantReporter)
            return TextComponent.fromLegacyText(ChatColor.DARK_RED + "■ " + ChatColor.RED + "Vous avez déjà signalé ce message.");

        if (chatMessage.maxReportReached() && !isInstantReporter)
            return TextComponent.fromLegacyText(ChatColor.DARK_RED + "■ " + ChatColor.RED + "Ce message a déjà été signalé.");

        // The sender name is looked up by id when the confirmation is shown; it is not stored with
        // the message.
        PlayerModel playerModel = this.playerModels.apply(chatMessage.getSenderId());

        String senderNameForOthers = playerModel.getPlayerName();

        ComponentBuilder builder = new ComponentBuilder("§7§m-|--------§6§m---------§8§m---------------§6§m---------§7§m--------|§7-").append("\n");
        builder.append("§8■ §7Voulez-vous signaler le message de ").reset().color(ChatColor.GRAY.asBungee()).append(senderNameForOthers).color(ChatColor.RED.asBungee()).append(" ?\n\n").color(ChatColor.GRAY.asBungee());
        builder.append("  \"" + chatMessage.getMessage() + "\"\n").color(ChatColor.WHITE.asBungee()).italic(true);
        // FormatRetention.NONE on the line breaks stops the italic white formatting from carrying
        // into the next part.
        builder.append("\n", ComponentBuilder.FormatRetention.NONE);
        // Only this line is clickable; clicking it runs validateReportCommand.
        builder.append("§8- §aOui, signaler ce message ! §8-").event(new HoverEvent(HoverEvent.Action.SHOW_TEXT, TextComponent.fromLegacyText("§7Clic-gauche pour signaler le joueur !"))).event(new ClickEvent(ClickEvent.Action.RUN_COMMAND, validateReportCommand));
        builder.append("\n", ComponentBuilder.FormatRetention.NONE);
        builder.append("§7§m-|--------§6§m---------§8§m---------------§6§m---------§7§m--------|§7-");
        return builder.create();
    }

    /**
     * Gets the report action
     * Can't be used twice
     *
     * @param reporter      The id of the player who reports the message
     * @param chatMessageId The chat message id
     * @return The return component and the chat message affiliated,<br>null if it's not a chat message id
     */
    public ReportAction reportMessage(UUID reporter, String chatMessageId) {
        return reportMessage(reporter, chatMessageId, false);
    }

    /**
     * Gets the report action
     * Can't be used twice
     *
     * @param reporter          The id of the player who reports the message
     * @param chatMessageId     The chat message id
     * @param isInstantReporter If the player is allowed to report the same message multiple times
     * @return The return component and the chat message affiliated,<br>null if it's not a chat message id
     */
    public ReportAction reportMessage(UUID reporter, String chatMessageId, boolean isInstantReporter) {

        // Applies the same prefix rule as getReportConfirmation.
        if (!chatMessageId.startsWith("%")) return null;

        ChatMessage chatMessage;
        synchronized (this.chatLock) {
            chatMessage = this.chatMap.get(chatMessageId);

            if (chatMessage == null)
                return new ReportAction(TextComponent.fromLegacyText(ChatColor.DARK_RED + "■ " + ChatColor.RED + "Ce message a expiré, vous ne pouvez plus le signaler."), null);

            // The cap is checked before addReporter, so a normal report never replaces an existing
            // reporter id. With isInstantReporter true, both checks are skipped and addReporter
            // overwrites the stored reporter.
            if (chatMessage.maxReportReached() && !isInstantReporter)
                return new ReportAction(TextComponent.fromLegacyText(ChatColor.DARK_RED + "■ " + ChatColor.RED + "Ce message a déjà été signalé."), null);

            // For instant reporters a false result is ignored, and the message is returned as reported
            // again.
            if (!chatMessage.addReporter(reporter) && !isInstantReporter)
                return new ReportAction(TextComponent.fromLegacyText(ChatColor.DARK_RED + "■ " + ChatColor.RED + "Vous avez déjà signalé ce message."), null);
        }

        // A non-null chatMessage in ReportAction marks a successful report; every refusal carries
        // null.
        return new ReportAction(TextComponent.fromLegacyText(ChatColor.DARK_GREEN + "■ " + ChatColor.GREEN + "Le message a été signalé !\n" + ChatColor.GRAY + "Le joueur sera sanctionné après vérification par l'équipe de modération."), chatMessage);
    }

    /**
     * Gets the chat message defined by id
     *
     * @param chatMessageId The chat message id
     * @return The chat message
     */
    public ChatMessage getChatMessage(String chatMessageId) {
        // Returns null for evicted or unknown ids.
        synchronized (this.chatLock) {
            return this.chatMap.get(chatMessageId);
        }
    }
    //</editor-fold>


    public static class ReportAction {

        //<editor-fold desc="Fields">
        private final BaseComponent[] returnComponent;
        private final ChatMessage chatMessage;
        //</editor-fold>


        //<editor-fold desc="Getters">
        public BaseComponent[] getReturnComponent() {
            return returnComponent;
        }

        public ChatMessage getChatMessage() {
            return chatMessage;
        }
        //</editor-fold>

        //<editor-fold desc="Constructors">
        public ReportAction(BaseComponent[] returnComponent, ChatMessage chatMessage) {
            this.returnComponent = returnComponent;
            this.chatMessage = chatMessage;
        }
        //</editor-fold>
    }
}
