/*
 * Throttles chat and commands, and draws chat lines itself. At LOW priority each chat message is
 * normalized and checked against the sender's two stored history entries, which cancels fast or
 * repeated spam. At MONITOR priority every message that survives is cancelled and rebuilt as
 * components. It passes through PlayerTalkEvent, a rate limiter and an optional report link, then
 * goes to each recipient with mention highlighting and is logged. Commands at LOWEST priority are
 * rejected when namespaced and otherwise throttled like chat, using only the command name.
 * Per-player history and the limit zone live on HBukkitPlayer and are shared by these handlers.
 */
package io.lorlaria.bukkit.listener;

import io.lorlaria.bukkit.HBukkit;
import io.lorlaria.bukkit.api.HAPI;
import io.lorlaria.bukkit.api.event.player.PlayerTalkEvent;
import io.lorlaria.bukkit.api.player.HPlayer;
import io.lorlaria.bukkit.player.HBukkitPlayer;
import io.lorlaria.bukkit.util.LimitZone;
import io.lorlaria.core.api.player.Perm;
import io.lorlaria.core.api.text.ChatColor;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.spigotmc.SpigotConfig;

public class ChatListener implements Listener {

    /**
     * Delays are in milliseconds. LOW is the minimum gap after any entry, and HIGH is the gap
     * required before a repeat. The PP multiplier scales both for the older history slot.
     */
    private static final long COMMAND_SPAM_MIN_DELAY_LOW = 300L;
    private static final long COMMAND_SPAM_MIN_DELAY_HIGH = 500L;
    private static final double COMMAND_SPAM_PP_MULTIPLIER = 2.5;
    private static final long CHAT_MESSAGE_SPAM_MIN_DELAY_LOW = 800L;
    private static final long CHAT_MESSAGE_SPAM_MIN_DELAY_HIGH = 1500L;
    private static final double CHAT_MESSAGE_SPAM_PP_MULTIPLIER = 3.0;
    /**
     * Strips everything but letters, including spaces, digits and punctuation.
     */
    private static final Pattern CHAT_MESSAGE_LOW_IMPORTANCE_CHARS = Pattern.compile("[^\\p{L}]+");
    /**
     * Collapses any run of one repeated character into a single character.
     */
    private static final Pattern CHAT_MESSAGE_SAME_LETTERS = Pattern.compile("(.)\\1+");
    /**
     * Spaces are already gone at this point, so the whole message is one run of letters and only
     * its first three letters survive.
     */
    private static final Pattern CHAT_MESSAGE_FIRST_WORD_LETTERS = Pattern.compile("(\\p{L}{1,3})\\p{L}*");
    private final HBukkit hBukkit;

    public ChatListener(HBukkit hBukkit) {
        this.hBukkit = hBukkit;
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.LOW)
    public void onAsyncPlayerChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        HBukkitPlayer hPlayer = ((HBukkitPlayer) HAPI.getPlayerManager().getHPlayer(player));
        long currentTime = System.currentTimeMillis();
        // Normalize the message so that near-identical spam compares equal
        String spamTestMessage = event.getMessage().toLowerCase();
        // Example: "Heeellooo !!! World" becomes "heeelloooworld", then "heloworld", then "hel".
        // Every message therefore reduces to at most three letters, so messages with the same
        // start compare equal.
        Matcher matcher = CHAT_MESSAGE_LOW_IMPORTANCE_CHARS.matcher(spamTestMessage);
        spamTestMessage = matcher.replaceAll("");
        matcher = CHAT_MESSAGE_SAME_LETTERS.matcher(spamTestMessage);
        spamTestMessage = matcher.replaceAll("$1");
        matcher = CHAT_MESSAGE_FIRST_WORD_LETTERS.matcher(spamTestMessage);
        spamTestMessage = matcher.replaceAll("$1");
        // The message is accepted if neither history slot triggers, or always with the bypass
        // permission. Slot 0 uses the base delays: 800 ms, or 1500 ms after a repeat or a very
        // short previous message. Slot 1 uses the 3.0 multiplier, which gives 2400 ms and 4500 ms.
        if (!shouldCancelChatMessage(spamTestMessage, hPlayer.getLastChatMessages()[0], currentTime - hPlayer.getLastChatMessageTime()[0], 1.0)
                && !shouldCancelChatMessage(spamTestMessage, hPlayer.getLastChatMessages()[1], currentTime - hPlayer.getLastChatMessageTime()[1], CHAT_MESSAGE_SPAM_PP_MULTIPLIER) || hPlayer.hasPermission(Perm.BYPASS_CHAT_RESTRICTION)) {
            // Only accepted messages are recorded, so cancelled spam does not move the stored
            // times forward.
            hPlayer.chatMessageSent(spamTestMessage, currentTime);
        } else {
            player.sendMessage(ChatColor.DARK_RED + "\u25A0 " + ChatColor.RED + "Merci de ne pas envoyer de messages trop rapidement !");
            event.setCancelled(true);
        }
    }

    /**
     * A null previous entry enforces only the LOW delay. A previous normalized message shorter
     * than 3 letters, or equal to the new one, also enforces the HIGH delay.
     */
    private boolean shouldCancelChatMessage(String chatMessage, String previousChatMessage, long delay, double checkDelayMultiplier) {
        return delay < (CHAT_MESSAGE_SPAM_MIN_DELAY_LOW * checkDelayMultiplier) ||
                previousChatMessage != null && (previousChatMessage.length() < 3 || previousChatMessage.equals(chatMessage)) && delay < (CHAT_MESSAGE_SPAM_MIN_DELAY_HIGH * checkDelayMultiplier);
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.MONITOR)
    public void onAsyncPlayerChatHighest(AsyncPlayerChatEvent event) {
        // The original event is always cancelled so Bukkit's default broadcast never runs, and
        // this handler sends the lines itself. It runs at MONITOR with ignoreCancelled, so it only
        // sees messages that the LOW spam check and other plugins let through.
        event.setCancelled(true);
        Player player = event.getPlayer();
        HPlayer hPlayer = HAPI.getPlayerManager().getHPlayer(player);
        PlayerTalkEvent talkEvent = new PlayerTalkEvent(hPlayer, event.getMessage(), true);
        hBukkit.getServer().getPluginManager().callEvent(talkEvent);
        if (talkEvent.isCancelled()) return;
        // Rate limiting runs after plugins have had the chance to change the message or recipients
        // through PlayerTalkEvent.
        if (!canSendMessage(hPlayer, talkEvent.getMessage(), talkEvent.getRecipients().size(), talkEvent.getRecipients().hasEveryone())) return;

        if (hPlayer.hasPermission(Perm.COLORED_CHAT)) {
            // Colour codes written with & are translated only for permitted senders. This happens
            // before mention detection, so the codes are already in § form there.
            talkEvent.setMessage(ChatColor.translateAlternateColorCodes('&', talkEvent.getMessage()));
        }

        // Builds the shared start of the line: report link, prefix components, then prefix and
        // display name. Each recipient gets a duplicate of it with its own suffix and message
        // added.
        BaseComponent message = new TextComponent("");

        if (!hPlayer.hasPermission(Perm.BYPASS_CHAT_REPORT)) {
            // The report records the original text from the Bukkit event, not the talk-event
            // message that plugins may have changed.
            String messageId = hBukkit.getChatReportManager().registerMessage("CHAT:" + hBukkit.getServerData().getName(), hPlayer.getPlayerUniqueId(), hPlayer.getPlayer().getName(), event.getMessage());
            message.addExtra(hBukkit.getChatReportManager().getReportComponent(hPlayer.getPlayer().getName(), "/pcr2 " + messageId));
        }

        if (talkEvent.hasPrefixComponents()) {
            for (BaseComponent component : talkEvent.getPrefixComponents()) {
                message.addExtra(component);
            }
        }

        String chatLine = talkEvent.getPrefix() + talkEvent.getDisplayName();
        for (BaseComponent component : TextComponent.fromLegacyText(chatLine)) {
            message.addExtra(component);
        }

        for (Player otherPlayer : talkEvent.getRecipients()) {
            String displayedMessage = talkEvent.getMessage();
            // Mentions are found case-insensitively, as a substring match on the recipient's name.
            if (displayedMessage.toLowerCase().contains(otherPlayer.getName().toLowerCase())) {
                HPlayer otherHPlayer = HAPI.getPlayerManager().getHPlayer(otherPlayer);
                if (otherHPlayer.getOptions().hasChatMentions()) {
                    // Colors active before the mention are restored after the highlighted name
                    String[] msgPart = displayedMessage.split(otherPlayer.getName());
                    String lastColors = ChatColor.getLastColors(displayedMessage);
                    // When the name splits the message, the colours in effect just before its
                    // first case-sensitive occurrence are used. Otherwise the colours come from
                    // the sender's long suffix, and §f is the final fallback.
                    if (msgPart.length > 1) lastColors = ChatColor.getLastColors(msgPart[0]);
                    if (lastColors.isEmpty()) lastColors = ChatColor.getLastColors(hPlayer.getLongSuffix());
                    HAPI.getUtils().sendAboveHotbarMessage(otherPlayer, "§7Mentionné par §6§l" + player.getName() + "§7 !");
                    otherPlayer.playSound(otherPlayer.getLocation(), Sound.ORB_PICKUP, 2.0F, 1.0F);
                    BaseComponent finalMessage = message.duplicate();

                    // Example: "hi @Bob" for recipient Bob first becomes "hi @§6@Bob§f". The
                    // second replaceAll then collapses it to "hi §6@Bob§f", so an @ the sender
                    // typed is not doubled.
                    for (BaseComponent component : TextComponent.fromLegacyText(talkEvent.getSuffix() + displayedMessage.replaceAll("(?i)" + otherPlayer.getName(), "§6@" + otherPlayer.getName() + (lastColors.isEmpty() ? "§f" : lastColors)).replaceAll("@§6@", "§6@"))) {
                        finalMessage.addExtra(component);
                    }
                    otherPlayer.spigot().sendMessage(finalMessage);
                    // The continue skips the plain send below, so a mentioned player receives
                    // exactly one line.
                    continue;
                }
            }

            BaseComponent finalMessage = message.duplicate();
            for (BaseComponent component : TextComponent.fromLegacyText(talkEvent.getSuffix() + talkEvent.getMessage())) {
                finalMessage.addExtra(component);
            }
            otherPlayer.spigot().sendMessage(finalMessage);
        }

        // The console log uses the version without highlighting, written as plain text without
        // colours.
        BaseComponent finalMessage = message.duplicate();
        for (BaseComponent component : TextComponent.fromLegacyText(talkEvent.getSuffix() + talkEvent.getMessage())) {
            finalMessage.addExtra(component);
        }
        hBukkit.getLogger().info("[Chat] " + finalMessage.toPlainText());
    }

    private boolean canSendMessage(HPlayer sender, String message, int recipients, boolean forEveryone) {
        // Messages with exactly one recipient, or from senders with the bypass permission, skip
        // rate limiting.
        if (recipients != 1 && !sender.hasPermission(Perm.BYPASS_CHAT_RESTRICTION)) {
            HBukkitPlayer hPlayer = (HBukkitPlayer) sender;
            char[] chars = message.toCharArray();
            // A message counts as global when the talk event targets everyone, or when the text
            // starts with a two-character § code followed by '!'.
            boolean isGlobal = forEveryone || (chars.length >= 3 && chars[0] == '§' && chars[2] == '!');
            // Pairs of (time window in ms, max messages in that window)
            final long[] limits;
            // Non-global messages to at most 10 recipients get the looser limits: 2 per second, 8
            // per 10 s and 30 per minute. Everything else gets 1 per 2 s, 5 per 10 s and 15 per
            // minute.
            if (recipients <= 10 && !isGlobal) {
                limits = new long[]{1000L, 2L, 10000L, 8L, 60000L, 30L};
            } else {
                limits = new long[]{2000L, 1L, 10000L, 5L, 60000L, 15L};
            }

            long wait;
            // Chat events can run off the main thread. Checking and recording inside one
            // synchronized block stops two messages sent at the same time from both passing the
            // limit.
            synchronized (hPlayer.getChatLimitZone()) {
                LimitZone chatLimitZone = hPlayer.getChatLimitZone();
                wait = chatLimitZone.limited(limits);
                if (wait == 0L) {
                    chatLimitZone.add();
                    return true;
                }
            }

            // Rounds the wait up to tenths of a second. For example, 1234 ms gives ceil(12.34) =
            // 13, so 1.3 seconds, and 40 ms gives 0.1.
            double time = Math.ceil(wait / 100.0) / 10.0;
            if (time < 0.1) time = 0.1;
            // The plural "s" is dropped only when the value is exactly 1.0.
            sender.getPlayer().sendMessage(ChatColor.DARK_BLUE + "\u25A0 " + ChatColor.GRAY + "Veuillez patienter " + ChatColor.RED + time + " seconde" + (time == 1.0 ? "" : "s") + ChatColor.GRAY + " avant d'envoyer votre prochain message !");
            return false;
        }
        return true;
    }

    @EventHandler(ignoreCancelled = true, priority = EventPriority.LOWEST)
    public void onPlayerCommandPreprocess(PlayerCommandPreprocessEvent event) {
        Player player = event.getPlayer();
        HBukkitPlayer hPlayer = ((HBukkitPlayer) HAPI.getPlayerManager().getHPlayer(player));
        // Only the first word, lowercased, is checked and stored, so arguments do not affect the
        // repeat comparison.
        String cmd = event.getMessage().split(" ")[0].toLowerCase();

        // Namespaced commands such as plugin:command get Spigot's unknown-command message, as if
        // they did not exist.
        if (cmd.contains(":") && !hPlayer.hasPermission(Perm.BYPASS_COMMAND_RESTRICTION)) {
            event.setCancelled(true);
            player.sendMessage(SpigotConfig.unknownCommandMessage);
            return;
        }

        long currentTime = System.currentTimeMillis();
        // Uses the same two-slot scheme as chat. Slot 0 requires 300 ms between commands and 500
        // ms before a repeat. Slot 1 scales these by 2.5, to 750 ms and 1250 ms.
        if (!shouldCancelCommand(cmd, hPlayer.getLastCommands()[0], currentTime - hPlayer.getLastCommandTime()[0], 1.0)
                && !shouldCancelCommand(cmd, hPlayer.getLastCommands()[1], currentTime - hPlayer.getLastCommandTime()[1], COMMAND_SPAM_PP_MULTIPLIER) || hPlayer.hasPermission(Perm.BYPASS_CHAT_RESTRICTION)) {
            // As with chat, only accepted commands update the history.
            hPlayer.commandExecuted(cmd, currentTime);
        } else {
            player.sendMessage(ChatColor.DARK_RED + "\u25A0 " + ChatColor.RED + "Merci de ne pas exécuter de commandes trop rapidement !");
            event.setCancelled(true);
        }
    }

    /**
     * Unlike chat, a short previous entry gets no special treatment: only an exact repeat triggers
     * the HIGH delay.
     */
    private boolean shouldCancelCommand(String command, String previousCommand, long delay, double checkDelayMultiplier) {
        return delay < (COMMAND_SPAM_MIN_DELAY_LOW * checkDelayMultiplier) ||
                (previousCommand != null && previousCommand.equals(command)) && delay < (COMMAND_SPAM_MIN_DELAY_HIGH * checkDelayMultiplier);
    }
}
