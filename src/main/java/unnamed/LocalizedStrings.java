/*
 * Loads the app's JSON string tables from assets and looks up localized text, with English as the
 * fallback table. The constructor loads English, then setLanguage maps a tag to one of the
 * supported tags and loads that table; the tag "system" is resolved through the device locale.
 * getString reads from that table and converts iOS-style format specifiers for Java.
 * getLanguageName builds and caches the names shown in the language list.
 */
package unnamed;

import android.content.Context;
import android.os.LocaleList;

import java.io.InputStream;
import java.util.Locale;

import org.json.JSONObject;

public final class LocalizedStrings {
    /**
     * LOCALE_TAGS and LOCALE_KEYS are parallel: the same index gives a tag and the suffix of its
     * settings.language key. Both have 27 entries, matching displayNames and the loop bounds in
     * setLanguage.
     */
    public static final String[] LOCALE_TAGS = {"system", "zh-Hans", "zh-Hant", "en", "en-GB", "en-CA", "es", "es-MX", "pt-PT", "pt-BR", "de", "fr", "fr-CA", "it", "nl", "pl", "sv", "ru", "uk", "hi", "id", "ms", "th", "vi", "fil", "ja", "ko"};
    public static final String[] LOCALE_KEYS = {"system", "zh_hans", "zh_hant", "english", "english_gb", "english_ca", "spanish", "spanish_mx", "portuguese", "portuguese_br", "german", "french", "french_ca", "italian", "dutch", "polish", "swedish", "russian", "ukrainian", "hindi", "indonesian", "malay", "thai", "vietnamese", "filipino", "japanese", "korean"};
    public JSONObject currentJson;
    public String currentLanguage;
    public final String[] displayNames = new String[27];
    public final Context context;
    public final JSONObject englishJson;

    public LocalizedStrings(Context context, String language) {
        this.context = context;
        englishJson = loadAsset("ios/Locales/en.json");
        setLanguage(language);
    }

    public final String getLanguageName(int i) {
        String key = "settings.language." + LOCALE_KEYS[i];
        String language = LOCALE_TAGS[i];
        if (language.equals("system")) {
            return getString(key);
        }
        // Each name is looked up once, in that language's own table, so it appears in its own
        // language. A table missing the key falls back to the platform's self-named locale. The
        // system entry is never cached because it follows the current language.
        if (displayNames[i] == null) {
            JSONObject json = language.equals(currentLanguage) ? currentJson : language.equals("en") ? englishJson : loadAsset("ios/Locales/" + language + ".json");
            Locale locale = Locale.forLanguageTag(language);
            displayNames[i] = json.optString(key, locale.getDisplayName(locale));
        }
        return displayNames[i];
    }

    /**
     * Any open or parse failure surfaces as IllegalStateException carrying the asset path; on a
     * parse error the stream is closed first, and a close failure is attached as suppressed.
     */
    public final JSONObject loadAsset(String path) {
        try {
            InputStream stream = context.getAssets().open(path);
            JSONObject json;
            try {
                json = new JSONObject(JsonUtil.readText(stream));
            } catch (Throwable error) {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (Throwable closeError) {
                        error.addSuppressed(closeError);
                    }
                }
                throw error;
            }
            stream.close();
            return json;
        } catch (Exception e) {
            throw new IllegalStateException(path, e);
        }
    }

    public final void setLanguage(String language) {
        String resolved = language;
        if (resolved.equals("system")) {
            LocaleList locales = context.getResources().getConfiguration().getLocales();
            int j = 0;
            Locale locale = locales.get(0);
            String systemTag = locale.toLanguageTag();
            // The tag's language subtag, since getLanguage() may give a legacy code such as "in"
            // for Indonesian.
            String systemLanguage = systemTag.split("-")[0];
            if (systemLanguage.equals("zh")) {
                String country = locale.getCountry();
                // Chinese picks Traditional from either an explicit Hant script or a TW, HK or MO
                // region; everything else, including a bare zh, gets Simplified.
                resolved = (locale.getScript().equals("Hant") || country.equals("TW") || country.equals("HK") || country.equals("MO")) ? "zh-Hant" : "zh-Hans";
            } else if (systemLanguage.equals("pt")) {
                resolved = locale.getCountry().equals("BR") ? "pt-BR" : "pt-PT";
            } else {
                int i = 0;
                // First match the full tag, then fall back to the bare language, then English.
                search:
                while (true) {
                    if (i >= 27) {
                        for (; j < 27; j++) {
                            resolved = LOCALE_TAGS[j];
                            if (resolved.equals(systemLanguage)) {
                                break search;
                            }
                        }
                        resolved = "en";
                        break;
                    }
                    String tag = LOCALE_TAGS[i];
                    if (tag.equalsIgnoreCase(systemTag)) {
                        resolved = tag;
                        break;
                    }
                    i++;
                }
            }
        }
        currentLanguage = resolved;
        currentJson = resolved.equals("en") ? englishJson : loadAsset("ios/Locales/" + currentLanguage + ".json");
    }

    public final String getString(String key, Object... args) {
        // Lookup falls through the current table, then English, then the key itself, so a missing
        // string shows its key rather than failing.
        String text = currentJson.optString(key, englishJson.optString(key, key));
        if (args.length == 0) {
            return text;
        }
        // Rewrites specifiers to Java syntax and keeps positional indexes: %@ and %2$@ become %s
        // and %2$s, %ld and %lld become %d, and %i and %u become %d.
        String format = text.replaceAll("%((?:\\d+\\$)?)@", "%$1s").replaceAll("%((?:\\d+\\$)?)(?:ll|l)([diu])", "%$1d")
                .replaceAll("%((?:\\d+\\$)?)[iu]", "%$1d");
        try {
            return String.format(Locale.forLanguageTag(currentLanguage), format, args);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }
}
