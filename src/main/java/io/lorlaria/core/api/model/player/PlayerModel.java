/*
 * Contract for a player's persisted profile. It covers identity and names, language, and a
 * byte-keyed option map exposed both raw and through options(). Feature modules are reached
 * through accessor methods such as permissions, currencies, shop and punishments. It also holds
 * creation and last-login IP and time, plus refresh and save hooks.
 */
package io.lorlaria.core.api.model.player;

import io.lorlaria.core.api.i18n.SupportedLanguage;
import io.lorlaria.core.api.model.player.modules.CosmeticModule;
import io.lorlaria.core.api.model.player.modules.CurrencyModule;
import io.lorlaria.core.api.model.player.modules.NicknameModule;
import io.lorlaria.core.api.model.player.modules.PermissionModule;
import io.lorlaria.core.api.model.player.modules.PunishmentModule;
import io.lorlaria.core.api.model.player.modules.ShopModule;
import io.lorlaria.core.api.model.player.modules.SocialModule;
import io.lorlaria.core.api.model.player.modules.StatisticModule;
import io.lorlaria.core.api.player.PlayerOptions;

import java.util.Map;
import java.util.UUID;

public interface PlayerModel {

    UUID getMojangId();
    String getPlayerName();
    String getOriginalPlayerName();
    String getDisplayName();
    /**
     * Options are stored as byte keys mapped to byte values, and options() gives the typed view
     * over them.
     */
    Map<Byte, Byte> getRawOptions();
    void setRawOptions(Map<Byte, Byte> rawOptions);
    SupportedLanguage getLanguage();
    void setLanguage(SupportedLanguage language);

    PlayerOptions options();

    PermissionModule permissions();
    CurrencyModule currencies();
    ShopModule shop();
    CosmeticModule cosmetics();
    StatisticModule statistics();
    NicknameModule nickname();
    SocialModule social();
    PunishmentModule punishments();

    String getCreationIp();
    /**
     * Creation and last-login times are plain long values, unlike the Date fields used by the
     * session, ban and mute models.
     */
    long getCreationDate();
    String getLastLoginIp();
    long getLastLoginDate();

    void setMojangId(UUID mojangId);
    void setPlayerName(String playerName);
    void setOriginalPlayerName(String originalPlayerName);
    void setCreationIp(String creationIp);
    void setCreationDate(long creationDate);
    void setLastLoginIp(String lastLoginIp);
    void setLastLoginDate(long lastLoginDate);

    /**
     * refresh() pairs with needRefresh(), which tells a caller whether reloading is due.
     */
    void refresh();
    boolean needRefresh();

    void updateModel(boolean async);
}
