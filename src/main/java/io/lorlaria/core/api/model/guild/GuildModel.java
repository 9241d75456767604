/*
 * Describes a guild's data: identity and display fields, membership, roles, five feature modules,
 * a certification flag and lifecycle fields. Every field has a getter, but setters exist only for
 * scalar fields and for the leader and default-role ids; the member, request and role lists and
 * the modules have no setters. getLeader and getDefaultRole return objects derived from the ids
 * rather than stored values.
 */
package io.lorlaria.core.api.model.guild;

import io.lorlaria.bukkit.internal.bson.types.ObjectId;
import io.lorlaria.core.api.guild.GuildBanner;
import io.lorlaria.core.api.guild.GuildMember;
import io.lorlaria.core.api.guild.GuildRequest;
import io.lorlaria.core.api.guild.GuildRole;
import io.lorlaria.core.api.model.guild.modules.GuildLoggingModule;
import io.lorlaria.core.api.model.guild.modules.GuildModerationModule;
import io.lorlaria.core.api.model.guild.modules.GuildSocialModule;
import io.lorlaria.core.api.model.guild.modules.GuildStatisticsModule;
import io.lorlaria.core.api.model.guild.modules.GuildUnlockableModule;

import java.util.List;
import java.util.UUID;

public interface GuildModel {
    
    // Infos
    ObjectId getId();
    String getName();
    String getColor();
    String getTag();
    String getTagColor();
    GuildBanner getBanner();
    String getDescription();
    String getMotd();
    
    // Members
    UUID getLeaderId();
    /**
     * In CoreGuildModel this is the member resolved from leaderId during refresh, and null until
     * refresh has found a match.
     */
    GuildMember getLeader();
    List<GuildMember> getGuildMembers();
    List<GuildRequest> getPendingRequests();
    
    // Roles
    List<GuildRole> getRoles();
    ObjectId getDefaultRoleId();
    /**
     * Resolved from getDefaultRoleId; in CoreGuildModel it is null until refresh finds a matching
     * role.
     */
    GuildRole getDefaultRole();
    
    // Modules
    GuildSocialModule social();
    GuildStatisticsModule statistics();
    GuildUnlockableModule unlockable();
    GuildModerationModule moderation();
    GuildLoggingModule logging();
    
    // Certification
    boolean isCertified();
    
    // Other
    boolean isDisbanded();
    long getCreationDate();
    long getLastModificationDate();
    
    
    
    void setName(String name);
    void setColor(String color);
    void setTag(String tag);
    void setTagColor(String tagColor);
    void setBanner(GuildBanner banner);
    void setDescription(String description);
    void setMotd(String motd);
    
    
    
    /**
     * Changes only the id; in CoreGuildModel getLeader keeps returning the old member until
     * refresh runs.
     */
    void setLeaderId(UUID leaderId);
    /**
     * Likewise, getDefaultRole reflects this id only after refresh.
     */
    void setDefaultRoleId(ObjectId defaultRoleId);
    
    
    
    void setCertified(boolean certified);
    
    
    
    void setDisbanded(boolean disbanded);
    void setCreationDate(long creationDate);
    void setLastModificationDate(long lastModificationDate);
    
    
}
