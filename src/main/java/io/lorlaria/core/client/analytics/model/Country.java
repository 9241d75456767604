/*
 * Immutable pair of a country code and a display name with getters only; the constructor does not
 * check either value.
 */
package io.lorlaria.core.client.analytics.model;

/**
 * A country, by its ISO 3166-1 alpha-2 code and its name.
 */
public class Country {

    private final String code;
    private final String name;

    public Country(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return this.code;
    }

    public String getName() {
        return this.name;
    }
}
