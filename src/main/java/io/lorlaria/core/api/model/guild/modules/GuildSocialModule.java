/*
 * Contract for reading and replacing a guild's discord, twitter and youtube links, each held as a
 * plain string.
 */
package io.lorlaria.core.api.model.guild.modules;

import io.lorlaria.core.api.model.Module;

public interface GuildSocialModule extends Module {

    String getDiscordLink();

    void setDiscordLink(String discordLink);

    String getTwitterLink();

    void setTwitterLink(String twitterLink);

    String getYoutubeLink();

    void setYoutubeLink(String youtubeLink);
}
