/*
 * Holds one player's persistent profile: identity, names, raw option bytes, language, a set of
 * feature modules and connection details. Gson writes the @Expose fields, while writeData and
 * readData carry a fixed binary layout for Hazelcast. refresh asks each module to refresh and then
 * builds a CorePlayerOptions view over the model. readData also builds that view, so options()
 * returns null on a model that has gone through neither. updateModel hands the model to the player
 * handler, refreshing it first when asked.
 */
package io.lorlaria.core.api.model.player;

import com.google.gson.annotations.Expose;
import com.hazelcast.nio.ObjectDataInput;
import com.hazelcast.nio.ObjectDataOutput;
import com.hazelcast.nio.serialization.DataSerializable;

import io.lorlaria.core.api.CoreAPI;
import io.lorlaria.core.api.i18n.SupportedLanguage;
import io.lorlaria.core.api.model.player.modules.CoreAuthenticationModule;
import io.lorlaria.core.api.model.player.modules.CoreCosmeticModule;
import io.lorlaria.core.api.model.player.modules.CoreCurrencyModule;
import io.lorlaria.core.api.model.player.modules.CoreNicknameModule;
import io.lorlaria.core.api.model.player.modules.CorePermissionModule;
import io.lorlaria.core.api.model.player.modules.CorePunishmentModule;
import io.lorlaria.core.api.model.player.modules.CoreShopModule;
import io.lorlaria.core.api.model.player.modules.CoreSocialModule;
import io.lorlaria.core.api.model.player.modules.CoreStatisticModule;
import io.lorlaria.core.api.player.CorePlayerOptions;
import io.lorlaria.core.api.player.PlayerOptions;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

@ToString
public class CorePlayerModel implements DataSerializable, PlayerModel {

	/**
	 * Mojang UUID behind getMojangId and setMojangId; writeData reads both of its halves, so it
	 * must be set before serializing.
	 */
	@Expose private UUID _id;
	@Expose @Getter @Setter	private String playerName = "";
	@Expose @Getter @Setter private String originalPlayerName = "";
	/**
	 * Raw option map whose keys and values are single bytes; setRawOptions swaps in the caller's
	 * map, and readData replaces it with a fresh HashMap.
	 */
	@Expose @Getter private Map<Byte, Byte> options = new HashMap<>();
	/**
	 * Not exposed and not in the binary form. It is built by refresh() and at the end of readData,
	 * and stays null until one of them runs.
	 */
	@Getter private PlayerOptions playerOptions = null;
	@Expose @Getter @Setter private SupportedLanguage language = SupportedLanguage.FRENCH;

	// Modules
	@Expose @Getter @Accessors(fluent = true) private final CoreAuthenticationModule authentication = new CoreAuthenticationModule();
	@Expose @Getter @Accessors(fluent = true) private final CorePermissionModule permissions = new CorePermissionModule();
	@Expose @Getter @Accessors(fluent = true) private final CoreCurrencyModule currencies = new CoreCurrencyModule();
	@Expose @Getter @Accessors(fluent = true) private final CoreShopModule shop = new CoreShopModule();
	@Expose @Getter @Accessors(fluent = true) private final CoreCosmeticModule cosmetics = new CoreCosmeticModule();
	@Expose @Getter @Accessors(fluent = true) private final CoreStatisticModule statistics = new CoreStatisticModule();
	@Expose @Getter @Accessors(fluent = true) private final CoreNicknameModule nickname = new CoreNicknameModule();
	@Expose @Getter @Accessors(fluent = true) private final CoreSocialModule social = new CoreSocialModule();
	@Getter @Accessors(fluent = true) private final CorePunishmentModule punishments = new CorePunishmentModule();

	// Connection informations
	@Expose @Getter @Setter private String creationIp = "";
	@Expose @Getter @Setter private long creationDate = 0;
	@Expose @Getter @Setter private String lastLoginIp = "";
	@Expose @Getter @Setter private long lastLoginDate = 0L;

	@Override
	public UUID getMojangId() {
		return _id;
	}

	@Override
	public void setMojangId(UUID mojangId) {
		this._id = mojangId;
	}

	@Override
	public String getDisplayName() {
		// Joins the rank's long prefix and the name with no separator, so the rank must already be
		// loaded, which is what needRefresh tests.
		return this.permissions().getRank().getLongPrefix() + this.playerName;
	}

	@Override
	public Map<Byte, Byte> getRawOptions() {
		return this.options;
	}

	@Override
	public void setRawOptions(Map<Byte, Byte> map) {
		this.options = map;
	}

	@Override
	public PlayerOptions options() {
		return this.playerOptions;
	}

	@Override
	public boolean needRefresh() {
		// A null rank in the permission module is the sign that the modules have not been
		// refreshed yet.
		return permissions.getRank() == null;
	}

	@Override
	public void refresh() {

		System.out.println("DEBUG / PlayerModel - REFRESH for '" + playerName + "' (" + _id + ")");

		// Modules refresh first and the options view is rebuilt last, replacing any earlier
		// instance.
		permissions.refresh();
		currencies.refresh();
		shop.refresh();
		cosmetics.refresh();
		statistics.refresh();
		nickname.refresh();
		social.refresh();
		punishments.refresh();

		this.playerOptions = new CorePlayerOptions(this);
	}

	@Override
	public void updateModel(boolean refreshFirst) {

		// With refreshFirst false the model is sent as it stands, including a playerOptions that
		// may still be null.
		if (refreshFirst)
			this.refresh();

		CoreAPI.getPlayerHandler().updatePlayerModel(this);
	}

	@Override
	public void writeData(ObjectDataOutput out) throws IOException {
		// The layout must match readData field for field: id halves, both names, option count and
		// pairs, language name, the eight modules in one order, then creation and last-login data.
		out.writeLong(this._id.getMostSignificantBits());
		out.writeLong(this._id.getLeastSignificantBits());
		out.writeUTF(this.playerName);
		out.writeUTF(this.originalPlayerName);

		// The count comes first so readData knows how many key/value byte pairs follow; a map of
		// {1→0, 3→2} writes 2 and then four bytes, with pairs in the map's iteration order.
		out.writeInt(this.options.size());
		if (this.options.size() > 0) {
			for (Map.Entry<Byte, Byte> entry : this.options.entrySet()) {
				out.writeByte(entry.getKey());
				out.writeByte(entry.getValue());
			}
		}

		// Language travels as its enum name and comes back through SupportedLanguage.getFromName.
		out.writeUTF(this.language.name());

		this.permissions.writeData(out);
		this.currencies.writeData(out);
		this.shop.writeData(out);
		this.cosmetics.writeData(out);
		this.statistics.writeData(out);
		this.nickname.writeData(out);
		this.social.writeData(out);
		this.punishments.writeData(out);

		out.writeUTF(this.creationIp);
		out.writeLong(this.creationDate);
		out.writeUTF(this.lastLoginIp);
		out.writeLong(this.lastLoginDate);
	}

	@Override
	public void readData(ObjectDataInput in) throws IOException {
		this._id = new UUID(in.readLong(), in.readLong());
		this.playerName = in.readUTF();
		this.originalPlayerName = in.readUTF();

		this.options = new HashMap<>();
		final int size = in.readInt();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				this.options.put(in.readByte(), in.readByte());
			}
		}

		this.language = SupportedLanguage.getFromName(in.readUTF());

		// Modules read into the existing final instances, in the same order writeData used.
		this.permissions.readData(in);
		this.currencies.readData(in);
		this.shop.readData(in);
		this.cosmetics.readData(in);
		this.statistics.readData(in);
		this.nickname.readData(in);
		this.social.readData(in);
		this.punishments.readData(in);

		this.creationIp = in.readUTF();
		this.creationDate = in.readLong();
		this.lastLoginIp = in.readUTF();
		this.lastLoginDate = in.readLong();

		// The options view is rebuilt here without refreshing the modules.
		this.playerOptions = new CorePlayerOptions(this);
	}

}
