/*
 * Read-only view of a request: sender id, target UUID, inviter UUID, creation time, and whether it
 * is still valid.
 */
package io.lorlaria.core.api.guild;

import io.lorlaria.bukkit.internal.bson.types.ObjectId;

import java.util.UUID;

public interface GuildRequest {

	ObjectId getFrom();

	UUID getTo();

	UUID getInvitedBy();

	long getRequestDate();

	boolean isValid();

}
