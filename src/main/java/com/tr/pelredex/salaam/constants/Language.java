/*
 * Lists the three supported languages, each with a lower-case code, an upper-case code and a
 * one-letter abbreviation. Two static maps find a language by either code.
 */
package com.tr.pelredex.salaam.constants;

import java.util.Hashtable;
import java.util.Map;

// system supported languages
public enum Language
{
    ENGLISH("en", "EN", "E"),
    ARABIC("ar", "AR", "A"),
    FRENCH("fr", "FR", "F");

    /**
     * Filled by the static block after all constants exist. Hashtable rejects null keys, so
     * looking up null throws NullPointerException.
     */
    private static final Map<String, Language> language = new Hashtable<>();
    private static final Map<String, Language> languageByValue = new Hashtable<>();

    static
    {
        for (Language myEnum : values())
        {
            language.put(myEnum.getLowerCase(), myEnum);
        }
        for (Language myEnum : values())
        {
            languageByValue.put(myEnum.getUpperCase(), myEnum);
        }
    }

    private String lowerCase;
    private String upperCase;
    private String abbv;

    Language(final String lowerCase, final String upperCase, final String abbv)
    {
        this.lowerCase = lowerCase;
        this.upperCase = upperCase;
        this.abbv = abbv;
    }

    public String getLowerCase()
    {
        return lowerCase;
    }
    public String getUpperCase()
    {
        return upperCase;
    }
    /**
     * Exact, case-sensitive match: "en" gives ENGLISH, while "EN" gives null.
     */
    public static Language get(String id)
    {
        return language.get(id);
    }
    /**
     * Matches the upper-case code, so "AR" gives ARABIC and "ar" gives null.
     */
    public static Language getLanguageByValue(String id)
    {
        return languageByValue.get(id);
    }

    public String getAbbv()
    {
        return abbv;
    }
}
