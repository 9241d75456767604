/*
 * Marker interface for a guild moderation module, adding nothing to Module.
 */
package io.lorlaria.core.api.model.guild.modules;

import io.lorlaria.core.api.model.Module;

public interface GuildModerationModule extends Module {

}
