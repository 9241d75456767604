/*
 * Resolves player names to UUIDs and back through a chain of sources, cheapest first:
 * subclass-supplied local lookups, two cluster-wide Hazelcast maps, the subclass database hooks,
 * then remote Mojang fetches only when expensiveLookups is true. Hits from the database or a
 * remote fetch are written back to both maps through persistInformation, so later calls stop at
 * the map step. Name keys are stored lower-cased, which makes the map lookup case-insensitive.
 */
package io.lorlaria.core.api.uuid;

import com.google.common.collect.Iterables;
import com.hazelcast.map.IMap;

import io.lorlaria.core.api.CoreAPI;
import io.lorlaria.core.client.hazelcast.HazelcastManager;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.regex.Pattern;

import lombok.NonNull;

/**
 * Provider class for acquiring Mojang UUID information quickly or efficiently.
 */
public abstract class CoreUuidTranslator implements UuidTranslator {

    private static final Pattern UUID_PATTERN
            = Pattern.compile("[a-fA-F0-9]{8}-[a-fA-F0-9]{4}-[a-fA-F0-9]{4}-[a-fA-F0-9]{4}-[a-fA-F0-9]{12}");
    private static final Pattern MOJANGIAN_UUID_PATTERN
            = Pattern.compile("[a-fA-F0-9]{32}");

    private final IMap<String, UUID> nameToUuidMap;
    private final IMap<UUID, String> uuidToNameMap;

    public CoreUuidTranslator(HazelcastManager hazelcastManager) {
        this.nameToUuidMap = hazelcastManager.getHzcInstance().getMap("players-id");
        this.uuidToNameMap = hazelcastManager.getHzcInstance().getMap("players-name");
    }

    @Override
    public UUID getUUID(String name) {
        return getUUID(name, false);
    }

    @Override
    public final UUID getUUID(@NonNull String player, boolean expensiveLookups) {
        UUID uuid = getLocalPlayerUUID(player);

        if (uuid != null) {
            return uuid;
        }

        uuid = nameToUuidMap.get(player.toLowerCase());

        if (uuid != null) {
            return uuid;
        }

        // Input already in dashed UUID form is parsed directly, but only after the local and map
        // lookups have missed.
        if (UUID_PATTERN.matcher(player).find()) {
            return UUID.fromString(player);
        }

        // A 32-hex-digit undashed form is passed to UUIDFetcher.getUUID, and its result is
        // returned without calling persistInformation.
        if (MOJANGIAN_UUID_PATTERN.matcher(player).find()) {
            return UUIDFetcher.getUUID(player);
        }

        UUID databaseUUID = getDatabasePlayerUUID(player);

        if (databaseUUID != null) {
            uuid = databaseUUID;
            // The database spelling of the name replaces the caller's when present, so the cached
            // name matches the stored one rather than the query.
            String databaseName = getDatabasePlayerName(uuid);

            if (databaseName != null) {
                player = databaseName;
            }

            persistInformation(player, uuid);
            return uuid;
        }

        if (!expensiveLookups) {
            return null;
        }

        Map<String, UUID> uuids;

        try {
            uuids = new UUIDFetcher(Collections.singletonList(player)).call();
        } catch (Exception e) {
            CoreAPI.getLogger().log(Level.SEVERE, "Unable to fetch UUID from Mojang for " + player, e);
            return null;
        }

        // Only an entry whose key equals the requested name ignoring case is accepted, and it is
        // cached under the key as returned rather than the caller's spelling.
        for (Map.Entry<String, UUID> entry : uuids.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(player)) {
                persistInformation(entry.getKey(), entry.getValue());
                return entry.getValue();
            }
        }

        return null;
    }

    @Override
    public String getName(UUID uuid) {
        return getName(uuid, false);
    }

    @Override
    public final String getName(@NonNull UUID uuid, boolean expensiveLookups) {
        if (uuid.equals(new UUID(0, 0))) {
            return "CONSOLE";
        }

        String name = getLocalPlayerName(uuid);
        if (name != null) {
            return name;
        }

        name = uuidToNameMap.get(uuid);
        if (name != null) {
            return name;
        }

        String databaseName = getDatabasePlayerName(uuid);
        if (databaseName != null) {
            name = databaseName;
            persistInformation(name, uuid);
            return name;
        }

        if (!expensiveLookups) {
            return null;
        }

        try {
            // The last element of the fetched history is taken as the current name; a null or
            // empty history leaves name null, so nothing is cached and null is returned.
            List<String> nameHist = NameFetcher.nameHistoryFromUuid(uuid);
            if (nameHist != null) {
                name = Iterables.getLast(nameHist, null);
            }
        } catch (Exception e) {
            CoreAPI.getLogger().log(Level.SEVERE, "Unable to fetch name from Mojang for " + uuid, e);
            return null;
        }

        if (name != null) {
            persistInformation(name, uuid);
        }

        return name;
    }

    protected abstract UUID getLocalPlayerUUID(String name);

    protected abstract String getLocalPlayerName(UUID uuid);

    protected abstract UUID getDatabasePlayerUUID(String name);

    protected abstract String getDatabasePlayerName(UUID uuid);

    @Override
    public final void persistInformation(String name, UUID uuid) {
        // Both directions are written on every call to keep them in step; once they expire,
        // lookups fall back to the database or remote sources.
        nameToUuidMap.set(name.toLowerCase(), uuid, 1, TimeUnit.DAYS); // Store for a day
        uuidToNameMap.set(uuid, name, 1, TimeUnit.DAYS); // Store for a day
    }
}
