/*
 * Holds a guild's stored state: display fields, a leader id, member, request and role lists, a
 * default role id, five feature modules and status flags with two timestamps. leader and
 * defaultRole are not stored; refresh derives them from leaderId and defaultRoleId and also links
 * each member back to this guild. writeData and readData are a Hazelcast DataSerializable pair
 * that walk the fields in one fixed order, writing each list as a count followed by its elements.
 * readData does not call refresh, so the caller must invoke refresh after deserializing before
 * relying on leader, defaultRole or member links.
 */
package io.lorlaria.core.api.model.guild;

import com.google.gson.annotations.Expose;
import com.hazelcast.nio.ObjectDataInput;
import com.hazelcast.nio.ObjectDataOutput;
import com.hazelcast.nio.serialization.DataSerializable;

import io.lorlaria.bukkit.internal.bson.types.ObjectId;
import io.lorlaria.core.api.guild.CoreGuildBanner;
import io.lorlaria.core.api.guild.CoreGuildMember;
import io.lorlaria.core.api.guild.CoreGuildRequest;
import io.lorlaria.core.api.guild.CoreGuildRole;
import io.lorlaria.core.api.guild.GuildBanner;
import io.lorlaria.core.api.guild.GuildMember;
import io.lorlaria.core.api.guild.GuildRequest;
import io.lorlaria.core.api.guild.GuildRole;
import io.lorlaria.core.api.model.guild.modules.CoreGuildLoggingModule;
import io.lorlaria.core.api.model.guild.modules.CoreGuildModerationModule;
import io.lorlaria.core.api.model.guild.modules.CoreGuildSocialModule;
import io.lorlaria.core.api.model.guild.modules.CoreGuildStatisticsModule;
import io.lorlaria.core.api.model.guild.modules.CoreGuildUnlockableModule;
import io.lorlaria.core.api.model.guild.modules.GuildLoggingModule;
import io.lorlaria.core.api.model.guild.modules.GuildModerationModule;
import io.lorlaria.core.api.model.guild.modules.GuildSocialModule;
import io.lorlaria.core.api.model.guild.modules.GuildStatisticsModule;
import io.lorlaria.core.api.model.guild.modules.GuildUnlockableModule;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@NoArgsConstructor
@ToString
public class CoreGuildModel implements GuildModel, DataSerializable {

    //<editor-fold desc="Infos">

    @Expose
    private ObjectId _id = new ObjectId();

    @Getter
    @Setter
    @Expose
    private String name;

    @Getter
    @Setter
    @Expose
    private String color;

    @Getter
    @Setter
    @Expose
    private String tag;

    /**
     * Starts as §7 and is overwritten by readData.
     */
    @Getter
    @Setter
    @Expose
    private String tagColor = "§7";

    /**
     * readData fills this existing object in place, and writeData casts it to CoreGuildBanner, so
     * setBanner must be given that type or serialization fails.
     */
    @Getter
    @Setter
    @Expose
    private GuildBanner banner = new CoreGuildBanner();

    @Getter
    @Setter
    @Expose
    private String description;

    @Getter
    @Setter
    @Expose
    private String motd;
    //</editor-fold>

    //<editor-fold desc="Members">
    @Getter
    @Setter
    @Expose
    private UUID leaderId;

    /**
     * Not exposed and never written or read below; refresh() resolves it from leaderId.
     */
    private @Getter CoreGuildMember leader;

    // all members
    @Getter
    @Expose
    private List<GuildMember> guildMembers = new ArrayList<>();

    /**
     * Serialized in list order; readData always rebuilds the elements as CoreGuildRequest.
     */
    @Getter
    @Expose
    private List<GuildRequest> pendingRequests = new ArrayList<>();


    //</editor-fold>

    //<editor-fold desc="Roles">
    @Getter
    @Expose
    private List<GuildRole> roles = new ArrayList<>();

    /**
     * writeData calls toHexString on this id, so it must be set before serializing; the same holds
     * for leaderId.
     */
    @Getter
    @Setter
    @Expose
    private ObjectId defaultRoleId;

    /**
     * Not exposed and never written or read below; refresh() resolves it from defaultRoleId.
     */
    @Getter
    private GuildRole defaultRole;
    //</editor-fold>

    //<editor-fold desc="Modules">
    @Getter
    @Accessors(fluent = true)
    @Expose
    private final GuildSocialModule social = new CoreGuildSocialModule();

    /**
     * Like social, every module field is final, so readData updates the existing module objects
     * instead of replacing them; the five are serialized in the order social, statistics,
     * unlockable, moderation, logging.
     */
    @Getter
    @Accessors(fluent = true)
    @Expose
    private final GuildStatisticsModule statistics = new CoreGuildStatisticsModule();

    @Getter
    @Accessors(fluent = true)
    @Expose
    private final GuildUnlockableModule unlockable = new CoreGuildUnlockableModule();

    @Getter
    @Accessors(fluent = true)
    @Expose
    private final GuildModerationModule moderation = new CoreGuildModerationModule();

    @Getter
    @Accessors(fluent = true)
    @Expose
    private final GuildLoggingModule logging = new CoreGuildLoggingModule();
    //</editor-fold>

    //<editor-fold desc="Certification">
    @Getter
    @Setter
    @Expose
    private boolean certified = false;
    //</editor-fold>

    //<editor-fold desc="Other">
    @Getter
    @Setter
    @Expose
    private boolean disbanded = false;

    @Getter
    @Setter
    @Expose
    private long creationDate;

    @Getter
    @Setter
    @Expose
    private long lastModificationDate;
    //</editor-fold>

    @Override
    public ObjectId getId() {
        return _id;
    }

    /**
     * Resolves the leader, the default role and each member's role from the ids they hold.
     */
    public void refresh() {
        // Cleared first so that a leaderId matching no member leaves leader null instead of
        // keeping a stale member.
        this.leader = null;
        for (GuildMember guildMember : guildMembers) {
            ((CoreGuildMember) guildMember).setGuild(this);
            // setGuild runs before the member's own refresh, so the member already points at this
            // guild when it refreshes; a member that is not a CoreGuildMember throws
            // ClassCastException at the cast.
            guildMember.refresh();
            // If several members carry the leader id, the last one in list order wins, since each
            // match overwrites leader.
            if (guildMember.getId().equals(leaderId))
                this.leader = (CoreGuildMember) guildMember;
        }
        // Takes the first role whose id equals defaultRoleId, or null when none matches, including
        // when defaultRoleId is null.
        this.defaultRole = roles.stream().filter(role -> role.getId().equals(defaultRoleId)).findFirst().orElse(null);
    }

    @Override
    public void writeData(ObjectDataOutput objectDataOutput) throws IOException {
        // The order of every write below must mirror readData exactly; inserting a field on one
        // side only shifts all later reads.
        objectDataOutput.writeUTF(_id.toHexString());
        objectDataOutput.writeUTF(name);
        objectDataOutput.writeUTF(color);
        objectDataOutput.writeUTF(tag);
        objectDataOutput.writeUTF(tagColor);
        ((CoreGuildBanner) banner).writeData(objectDataOutput);
        objectDataOutput.writeUTF(description);
        objectDataOutput.writeUTF(motd);
        // The UUID travels as two longs, most significant first, and is rebuilt from them in the
        // same order.
        objectDataOutput.writeLong(leaderId.getMostSignificantBits());
        objectDataOutput.writeLong(leaderId.getLeastSignificantBits());

        // Each list is written as its size followed by each element; two members and no requests
        // writes 2, two member records, then 0.
        final int _guildMembers$size = guildMembers.size();
        objectDataOutput.writeInt(_guildMembers$size);
        for (final GuildMember guildMember : guildMembers) {
            ((CoreGuildMember) guildMember).writeData(objectDataOutput);
        }

        final int _pendingRequests$size = pendingRequests.size();
        objectDataOutput.writeInt(_pendingRequests$size);
        for (final GuildRequest pendingRequest : pendingRequests) {
            ((CoreGuildRequest) pendingRequest).writeData(objectDataOutput);
        }

        final int _roles$size = roles.size();
        objectDataOutput.writeInt(_roles$size);
        for (final GuildRole role : roles) {
            ((CoreGuildRole) role).writeData(objectDataOutput);
        }

        objectDataOutput.writeUTF(defaultRoleId.toHexString());
        ((CoreGuildSocialModule) social).writeData(objectDataOutput);
        ((CoreGuildStatisticsModule) statistics).writeData(objectDataOutput);
        ((CoreGuildUnlockableModule) unlockable).writeData(objectDataOutput);
        ((CoreGuildModerationModule) moderation).writeData(objectDataOutput);
        ((CoreGuildLoggingModule) logging).writeData(objectDataOutput);
        objectDataOutput.writeBoolean(certified);
        objectDataOutput.writeBoolean(disbanded);
        objectDataOutput.writeLong(creationDate);
        objectDataOutput.writeLong(lastModificationDate);
    }

    @Override
    public void readData(ObjectDataInput objectDataInput) throws IOException {
        // Overwrites every stored field but leaves leader and defaultRole as they were; on a
        // freshly constructed instance they stay null until refresh runs.
        _id = new ObjectId(objectDataInput.readUTF());
        name = objectDataInput.readUTF();
        color = objectDataInput.readUTF();
        tag = objectDataInput.readUTF();
        tagColor = objectDataInput.readUTF();
        ((CoreGuildBanner) banner).readData(objectDataInput);
        description = objectDataInput.readUTF();
        motd = objectDataInput.readUTF();
        leaderId = new UUID(objectDataInput.readLong(), objectDataInput.readLong());
        // The lists are replaced with new ones, so lists fetched through getters before readData
        // no longer belong to this model.
        guildMembers = new ArrayList<>();
        int _guildMembers$size = objectDataInput.readInt();

        if (_guildMembers$size > 0) {
            for (int i = 0; i < _guildMembers$size; i++) {
                // Elements are always rebuilt as the Core implementations, which keeps the casts
                // in writeData and refresh valid after a round trip.
                final CoreGuildMember element = new CoreGuildMember();
                element.readData(objectDataInput);
                guildMembers.add(element);
            }
        }
        pendingRequests = new ArrayList<>();
        int _pendingRequests$size = objectDataInput.readInt();

        if (_pendingRequests$size > 0) {
            for (int i = 0; i < _pendingRequests$size; i++) {
                final CoreGuildRequest element = new CoreGuildRequest();
                element.readData(objectDataInput);
                pendingRequests.add(element);
            }
        }
        roles = new ArrayList<>();
        int _roles$size = objectDataInput.readInt();

        if (_roles$size > 0) {
            for (int i = 0; i < _roles$size; i++) {
                final CoreGuildRole element = new CoreGuildRole();
                element.readData(objectDataInput);
                roles.add(element);
            }
        }
        // Read as hex text, matching the toHexString written in writeData.
        defaultRoleId = new ObjectId(objectDataInput.readUTF());
        ((CoreGuildSocialModule) social).readData(objectDataInput);
        ((CoreGuildStatisticsModule) statistics).readData(objectDataInput);
        ((CoreGuildUnlockableModule) unlockable).readData(objectDataInput);
        ((CoreGuildModerationModule) moderation).readData(objectDataInput);
        ((CoreGuildLoggingModule) logging).readData(objectDataInput);
        certified = objectDataInput.readBoolean();
        disbanded = objectDataInput.readBoolean();
        creationDate = objectDataInput.readLong();
        lastModificationDate = objectDataInput.readLong();
    }
}
