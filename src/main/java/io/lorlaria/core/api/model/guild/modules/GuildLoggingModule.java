/*
 * Marker interface for a guild logging module, declaring nothing beyond Module.
 */
package io.lorlaria.core.api.model.guild.modules;

import io.lorlaria.core.api.model.Module;

public interface GuildLoggingModule extends Module {

}
