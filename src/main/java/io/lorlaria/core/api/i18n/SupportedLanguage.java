/*
 * Languages messages can be shown in, each with a Locale, a properties-file suffix and domain
 * labels that map host names to it. The static block indexes every label of the languages in the
 * locales array into localesByDomain, which getFromSubDomain and getFromDomain read.
 */
package io.lorlaria.core.api.i18n;

import java.util.HashMap;
import java.util.Locale;

public enum SupportedLanguage {

    FRENCH(Locale.FRENCH, "fr", new String[]{"fr", "play", "mc"}),
    ENGLISH(Locale.ENGLISH, "en", new String[]{"eu", "com", "uk", "us", "en"}, false),
    SPANISH(new Locale("es", ""), "es", new String[]{"es"}),

    ;

    /**
     * Only languages listed here are indexed by domain, so a new constant must be added here too.
     */
    private final static SupportedLanguage[] locales = new SupportedLanguage[]{
            FRENCH, ENGLISH, SPANISH
    };

    private final static HashMap<String, SupportedLanguage> localesByDomain;
    static {
        localesByDomain = new HashMap<>();
        for(SupportedLanguage locale : locales) {
            for(String domain : locale.getLocaleDomains()) {
                // put overwrites, so a label shared by two languages resolves to the one listed
                // later.
                localesByDomain.put(domain, locale);
            }
        }
    }

    private final Locale locale;
    private final String fileSuffix;
    private final String[] localeDomains;
    /**
     * Among the current constants, false only for ENGLISH.
     */
    private final boolean inProduction;

    SupportedLanguage(Locale locale, String fileSuffix, String[] localeDomains, boolean inProduction) {
        this.locale = locale;
        this.fileSuffix = fileSuffix;
        this.localeDomains = localeDomains;
        this.inProduction = inProduction;
    }

    SupportedLanguage(Locale locale, String fileSuffix, String[] localeDomains) {
        this(locale, fileSuffix, localeDomains, true);
    }

    /**
     * Returns null for null or for any name that is not an exact constant name, instead of
     * throwing.
     */
    public static SupportedLanguage getFromName(String name) {
        if(name == null)
            return null;
        try {
            return SupportedLanguage.valueOf(name);
        } catch (IllegalArgumentException ex) {
            return null;
        }
    }

    /**
     * Matches names ending in "_<suffix>.properties", e.g. "messages_es.properties" gives SPANISH;
     * no match gives null.
     */
    @SuppressWarnings("UnnecessaryContinue")
    public static SupportedLanguage getFromFileName(String name) {
        for(SupportedLanguage lang : SupportedLanguage.values()) {
            if(!name.endsWith("_" + lang.getFileSuffix() + ".properties"))
                continue;
            return lang;
        }
        return null;
    }

    public static SupportedLanguage getFromSubDomain(String subDomain) {
        subDomain = subDomain.toLowerCase();
        // A host with exactly two labels, e.g. "a.b", always gives FRENCH; otherwise the first
        // label is looked up, so "en.a.b" gives ENGLISH and an unknown label gives null.
        if(subDomain.contains(".")) {
            String[] split = subDomain.split("\\.");
            if(split.length == 2) {
                return FRENCH;
            }
            subDomain = split[0];
        }
        return localesByDomain.get(subDomain);
    }

    public static SupportedLanguage getFromDomain(String domain) {
        domain = domain.toLowerCase();
        if(domain.contains(".")) {
            String[] split = domain.split("\\.");
            // Only the last label counts: "a.co.uk" looks up "uk", giving ENGLISH.
            domain = split[split.length - 1];
        }
        return localesByDomain.get(domain);
    }

    public Locale getLocale() {
        return locale;
    }

    public String getFileSuffix() {
        return fileSuffix;
    }

    public String[] getLocaleDomains() {
        return localeDomains;
    }

    public boolean isInProduction() {
        return inProduction;
    }
}
