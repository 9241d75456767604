/*
 * Draws one player's sidebar by sending raw scoreboard packets for an objective named after the
 * player, with up to 15 rows. Each row is backed by a team whose single entry holds the middle of
 * the row text. setLine splits the text into team prefix, entry name and team suffix, creates the
 * team and score on first use, and afterwards sends only what changed. init creates the objective
 * that display and the row scores refer to by that name.
 */
package io.lorlaria.bukkit.scoreboard.sidebar;

import io.lorlaria.bukkit.nms.NMS;
import io.lorlaria.bukkit.scoreboard.team.HBukkitTeam;
import io.lorlaria.core.api.text.ChatColor;

import org.bukkit.entity.Player;

public class SidebarObjective {

    private static final int[] STATE_LENGTH = {16, 14, 16}; // prefix, player's name, suffix

    private final Player player;
    private final String title;
    /**
     * One team per row index; a null slot means the row is not drawn.
     */
    private final HBukkitTeam[] teams = new HBukkitTeam[15];

    public SidebarObjective(Player player, String title) {
        this.player = player;
        this.title = title;
    }

    public void init() {
        // Mode 0 creates the objective; updateTitle uses mode 2 to change it and destroy uses mode
        // 1 to remove it.
        Object packet = NMS.getProtocolAccess().createPlayServerScoreboardObjectivePacket(player.getName(), title, 0, "integer");
        NMS.getPlayerAccess().sendPacket(player, packet);
    }

    public void updateTitle(String title) {
        Object packet = NMS.getProtocolAccess().createPlayServerScoreboardObjectivePacket(player.getName(), title, 2, "integer");
        NMS.getPlayerAccess().sendPacket(player, packet);
    }

    public void setLine(int line, String value) {
        if (line < 0 || line >= 15) return;
        HBukkitTeam team = teams[line];
        String[] parts = getLineParts(value);
        String prefix = parts[0].substring(0, Math.min(16, parts[0].length()));
        // Prepending the ChatColor constant at the row index ties each entry name to its slot.
        String playerName = ChatColor.values()[line] + parts[1].substring(0, Math.min(14, parts[1].length()));
        String suffix = parts[2].substring(0, Math.min(16, parts[2].length()));

        if (team == null) {
            team = new HBukkitTeam("_" + line);
            team.setPrefix(prefix);
            team.setSuffix(suffix);
            teams[line] = team;
            NMS.getPlayerAccess().sendPacket(player, team.create(playerName));
            // Score 15 - line puts row 0 highest, so rows appear top to bottom in index order.
            Object addPacket = NMS.getProtocolAccess().createServerScoreboardScorePacket("CHANGE", player.getName(), playerName, 15 - line);
            NMS.getPlayerAccess().sendPacket(player, addPacket);
        } else {
            String oldPrefix = team.getPrefix();
            String oldPlayerName = team.getPlayers().get(0);
            String oldSuffix = team.getSuffix();
            if (!prefix.equals(oldPrefix) || !suffix.equals(oldSuffix)) {
                team.setPrefix(prefix);
                team.setSuffix(suffix);
                NMS.getPlayerAccess().sendPacket(player, team.update());
            }
            // Scores are keyed by entry name, so a new name needs the team membership swapped and
            // the score moved.
            if (!playerName.equals(oldPlayerName)) {
                NMS.getPlayerAccess().sendPacket(player, team.removePlayer(oldPlayerName));
                NMS.getPlayerAccess().sendPacket(player, team.addPlayer(playerName));
                // Move the score from the old entry name to the new one
                Object removePacket = NMS.getProtocolAccess().createServerScoreboardScorePacket("REMOVE", player.getName(), oldPlayerName, null);
                NMS.getPlayerAccess().sendPacket(player, removePacket);
                Object addPacket = NMS.getProtocolAccess().createServerScoreboardScorePacket("CHANGE", player.getName(), playerName, 15 - line);
                NMS.getPlayerAccess().sendPacket(player, addPacket);
            }
        }
    }

    public void removeLine(int line) {
        HBukkitTeam team = teams[line];
        if (team != null) {
            Object removePacket = NMS.getProtocolAccess().createServerScoreboardScorePacket("REMOVE", player.getName(), team.getPlayers().get(0), null);
            NMS.getPlayerAccess().sendPacket(player, removePacket);
            NMS.getPlayerAccess().sendPacket(player, team.destroy());
            teams[line] = null;
        }
    }

    /**
     * Removes the line teams and the objective from the client.
     */
    public void destroy() {
        for (HBukkitTeam team : teams) {
            if (team != null) NMS.getPlayerAccess().sendPacket(player, team.destroy());
        }
        Object packet = NMS.getProtocolAccess().createPlayServerScoreboardObjectivePacket(player.getName(), null, 1, null);
        NMS.getPlayerAccess().sendPacket(player, packet);
    }

    public void display() {
        // Display slot 1 is the sidebar.
        Object packet = NMS.getProtocolAccess().createPlayServerScoreboardDisplayObjectivePacket(player.getName(), 1);
        NMS.getPlayerAccess().sendPacket(player, packet);
    }

    /**
     * Splits a row into prefix (16), name (14) and suffix (16) by code points, copying active
     * colors into the next part so formatting continues. Example: 'Hello world example!!' (21
     * chars) fills the prefix with 'Hello world exam' at index 16; the other 5 chars fit in 16,
     * giving {'Hello world exam', '', 'ple!!'}.
     */
    private String[] getLineParts(String lineContent) {
        // Up to 14 chars go entirely into the prefix.
        if (lineContent.length() <= 14) return new String[] {lineContent, "", ""};
        short currentState = 0;
        String[] result = new String[] {"", "", ""};
        boolean nextIsColor = false;
        boolean isForceJump = false;
        StringBuilder colorsBuffer = new StringBuilder();
        StringBuilder stateBuffer = new StringBuilder();
        String[] valueChars = lineContent.codePoints().mapToObj(cp -> new String(Character.toChars(cp)))
                .toArray(String[]::new);

        for (int index = 0; index < valueChars.length; index++) {
            String currentChar = valueChars[index];
            int currentStateMaxLength = STATE_LENGTH[currentState];
            int estimatedLength = stateBuffer.length();
            if (estimatedLength >= currentStateMaxLength || isForceJump) {
                isForceJump = false;
                result[currentState] = stateBuffer.toString();
                stateBuffer.setLength(0);
                stateBuffer.append(colorsBuffer);
                currentState++;

                int remainingChars = valueChars.length - index;
                int nextStateEstimatedLength = remainingChars + stateBuffer.length();

                // Right after the prefix, if the carried colors plus the rest fit in 16, the rest
                // goes straight to the suffix and the name stays empty.
                if (currentState == 1 && nextStateEstimatedLength <= 16)
                    return new String[] {result[0], "", stateBuffer + lineContent.substring(index)};
            }

            if (currentState > 2) break;

            if (nextIsColor) {
                nextIsColor = false;
                // A color code restarts the color layer, and a buffer holding nothing but carried
                // colors is emptied.
                if (isColor(currentChar)) {
                    if (equalsStringBuilder(stateBuffer, colorsBuffer)) stateBuffer.setLength(0);
                    colorsBuffer.setLength(0); // reset color layer
                }

                if (currentChar.equals("r"))
                    colorsBuffer.setLength(0);
                else colorsBuffer.append("§").append(currentChar);
                
                // The two-char code is written only if it fits whole; otherwise the next iteration
                // starts the next part, which begins with the active colors.
                if (estimatedLength + 2 < currentStateMaxLength) stateBuffer.append("§").append(currentChar);
                else isForceJump = true;
            } else if ("§".equals(currentChar)) nextIsColor = true;
            else stateBuffer.append(currentChar);
        }

        // The last part is kept only if it is at least as long as the carried colors.
        if (currentState < 3 && stateBuffer.length() >= colorsBuffer.length())
            result[currentState] = stateBuffer.toString();

        return result;
    }

    /**
     * True only for a single char in 0-9 or lowercase a-f.
     */
    private boolean isColor(String text) {
        char[] valueChars = text.toCharArray();
        if (valueChars.length > 1) return false;
        char c = valueChars[0];
        return (c >= '0' && c <= '9') || (c >= 'a' && c <= 'f');
    }

    private boolean equalsStringBuilder(StringBuilder left, StringBuilder right) {
        int length = left.length();
        if(length != right.length()) return false;
        for(int index = 0; index < length; index++)
            if(left.charAt(index) != right.charAt(index)) return false;
        return true;
    }
}
