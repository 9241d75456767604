/*
 * Runs the French and English translations and the text-formatting helpers against a joined
 * player's captured chat. Translations are sent on the server thread and compared message by
 * message. TextBuilder output is split on newlines and checked line by line. PaginationComponent
 * is checked on its group count, its layout and its navigation.
 */
package io.lorlaria.bukkit.i18n;

import io.lorlaria.bukkit.TestServer;
import io.lorlaria.bukkit.api.HAPI;
import io.lorlaria.bukkit.api.util.ChatUtils;
import io.lorlaria.bukkit.api.util.text.DefaultTextThemes;
import io.lorlaria.bukkit.api.util.text.PaginationComponent;
import io.lorlaria.bukkit.api.util.text.TextBuilder;
import io.lorlaria.core.api.i18n.I18n;
import io.lorlaria.core.api.i18n.SupportedLanguage;

import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.ChatColor;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Translations from the server's translations/ folder, and the text helpers that carry them. */
class TextTest {

    static CraftServer server;

    @BeforeAll
    static void start() {
        server = TestServer.get();
    }

    /**
     * Waits two ticks for the join traffic and then clears it, so each test sees only its own
     * messages.
     */
    static CraftPlayer join(String name) {
        CraftPlayer player = server.join(name);
        server.waitTicks(2);
        player.clearReceived();
        return player;
    }

    @Test
    void translationsRenderInThePlayersLanguage() {
        CraftPlayer player = join("Traduc");
        server.runSync(() -> {
            I18n.translate("bukkit_misc_loading").sendMessage(player);
            I18n.translateMulti("bukkit_tablist_header").sendMessage(player, 42, "20.0", "dev01");
            I18n.translate("no_such_key").sendMessage(player);
            I18n.translate("no_such_key", "&aSalut {0}").sendMessage(player, "toi");
            I18n.messageStatic("&7tel quel").sendMessage(player);
        });
        // The player's default language renders French. The multi-line key arrives as two messages
        // with the three arguments filled in. A missing key renders as <no_such_key>. A fallback
        // text has its & codes turned into § and {0} filled in. messageStatic keeps & as typed.
        assertEquals(List.of("Chargement...", "§6§lLorlaria", "§7Ping : 42 §7- TPS : 20.0 §7- Serveur : §edev01",
                "<no_such_key>", "§aSalut toi", "&7tel quel"), player.getMessages());

        player.clearReceived();
        server.runSync(() -> {
            HAPI.getPlayerManager().getHPlayer(player).setLanguage(SupportedLanguage.ENGLISH);
            I18n.translate("bukkit_tablist_header").sendMessage(player, 7, "19.5", "dev01");
        });
        // After the switch to English, the single translate sends the header and the info line as
        // one message joined by a newline.
        assertEquals(List.of("§6§lLorlaria\n§7Ping: 7 §7- TPS: 19.5 §7- Server: §edev01"), player.getMessages());
    }

    @Test
    void textBuilderKeepsTextAroundI18nParts() {
        CraftPlayer player = join("Texte");
        TextBuilder text = new TextBuilder(DefaultTextThemes.COMMANDS);
        text.hr("Titre");
        text.list("Etat : ").append(I18n.translate("bukkit_misc_loading")).strong(" 50%").nl();
        text.width(200).align(TextBuilder.Alignment.CENTER).append("centre").nl();
        text.align(TextBuilder.Alignment.LEFT).append("un mot ".repeat(20));
        text.hr();
        server.runSync(() -> player.sendMessage(text.toString(player)));
        String[] lines = player.getMessages().get(0).split("\n");
        assertTrue(ChatColor.stripColor(lines[0]).contains("( Titre )"), lines[0]);
        // The I18n part is rendered in the player's language between the plain text around it.
        assertEquals("§r§8» §7Etat : §7Chargement...§e 50%", lines[1]);
        String centred = ChatColor.stripColor(lines[2]);
        assertEquals(ChatUtils.center("centre", TextBuilder.DEFAULT_CHAT_SIZE), centred);
        assertTrue(centred.startsWith("          ") && centred.endsWith(" centre"), centred);
        // 40 words wrap within the line's width (200 px since width(200)), on four lines.
        for (int i = 3; i < 7; i++) assertTrue(ChatUtils.getStringWidth(lines[i]) <= 200, lines[i]);
        assertEquals(8, lines.length);

        List<BaseComponent[]> entries = new ArrayList<>();
        for (int i = 1; i <= 5; i++) entries.add(TextComponent.fromLegacyText("entry " + i));
        PaginationComponent pages = new PaginationComponent("Liste", "liste", entries, 2);
        // Five entries at two per group make ceil(5 / 2) = 3 groups.
        assertEquals(3, pages.getGroupCount());
        List<BaseComponent[]> first = pages.getGroup(0);
        // header, blank, 2 entries, blank, navigation, footer; the same again when shown again
        assertEquals(7, first.size());
        assertEquals(7, pages.getGroup(0).size());
        String navigation = BaseComponent.toPlainText(first.get(5));
        // The first page shows a forward arrow but no back arrow.
        assertTrue(navigation.contains("Page 1/3") && navigation.contains("»»") && !navigation.contains("««"), navigation);
        // The last navigation component runs the given command with the next page number, 2.
        assertEquals("/liste 2", first.get(5)[first.get(5).length - 1].getClickEvent().getValue());
        // Group 2 holds only entry 5, after the header at index 0 and the blank at index 1.
        assertEquals("entry 5", BaseComponent.toPlainText(pages.getGroup(2).get(2)));
        // A group index past the last one returns a single component.
        assertEquals(1, pages.getGroup(3).size());
    }
}
