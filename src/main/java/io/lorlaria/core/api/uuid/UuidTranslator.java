package io.lorlaria.core.api.uuid;

import java.util.UUID;

/**
 * Provider class for acquiring Mojang UUID information quickly or efficiently.
 */
public interface UuidTranslator {
    UUID getUUID(String name);

    /**
     * expensiveLookups permits remote lookups once cheaper sources miss.
     */
    UUID getUUID(String name, boolean expensiveLookups);

    String getName(UUID uuid);

    String getName(UUID uuid, boolean expensiveLookups);

    void persistInformation(String name, UUID uuid);
}
