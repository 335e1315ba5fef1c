package unnamed;

import android.content.Context;
import android.os.LocaleList;

import java.io.InputStream;
import java.util.Locale;

import org.json.JSONObject;

public final class LocalizedStrings {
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

    /**
     * The index selects the same entry in LOCALE_TAGS, LOCALE_KEYS and displayNames. All three
     * hold 27 entries and must stay in the same order.
     */
    public final String getLanguageName(int i) {
        String key = "settings.language." + LOCALE_KEYS[i];
        String language = LOCALE_TAGS[i];
        // The "system" entry is not cached, so its label follows the current language after
        // setLanguage.
        if (language.equals("system")) {
            return getString(key);
        }
        String[] strArr = displayNames;
        // Every other name is looked up once, in that language's own file, and kept. If the file
        // has no key, the locale's name written in itself is used.
        if (strArr[i] == null) {
            JSONObject loadAsset = language.equals(currentLanguage) ? currentJson : language.equals("en") ? englishJson : loadAsset("ios/Locales/" + language + ".json");
            Locale forLanguageTag = Locale.forLanguageTag(language);
            strArr[i] = loadAsset.optString(key, forLanguageTag.getDisplayName(forLanguageTag));
        }
        return strArr[i];
    }

    /**
     * Any failure to open or parse the asset becomes an IllegalStateException carrying the path.
     * The stream is closed on both the success and the failure path.
     */
    public final JSONObject loadAsset(String path) {
        try {
            InputStream open = context.getAssets().open(path);
            JSONObject jSONObject;
            try {
                jSONObject = new JSONObject(JsonUtil.readText(open));
            } catch (Throwable th) {
                if (open != null) {
                    try {
                        open.close();
                    } catch (Throwable th2) {
                        th.addSuppressed(th2);
                    }
                }
                throw th;
            }
            open.close();
            return jSONObject;
        } catch (Exception e) {
            throw new IllegalStateException(path, e);
        }
    }

    /**
     * A concrete tag is used as given. "system" is resolved from the first device locale.
     */
    public final void setLanguage(String language) {
        String language2 = language;
        if (language2.equals("system")) {
            LocaleList locales = context.getResources().getConfiguration().getLocales();
            int i2 = 0;
            Locale locale = locales.get(0);
            String systemTag = locale.toLanguageTag();
            // The tag's language subtag, since getLanguage() may give a legacy code such as "in"
            // for Indonesian.
            String language3 = systemTag.split("-")[0];
            if (language3.equals("zh")) {
                String country = locale.getCountry();
                // A Hant script or the TW, HK or MO region selects Traditional Chinese. Every
                // other zh locale selects Simplified.
                language2 = (locale.getScript().equals("Hant") || country.equals("TW") || country.equals("HK") || country.equals("MO")) ? "zh-Hant" : "zh-Hans";
            } else if (language3.equals("pt")) {
                language2 = locale.getCountry().equals("BR") ? "pt-BR" : "pt-PT";
            } else {
                int i = 0;
                // First match the full tag, then fall back to the bare language, then English.
                search:
                while (true) {
                    if (i >= 27) {
                        for (; i2 < 27; i2++) {
                            language2 = LOCALE_TAGS[i2];
                            if (language2.equals(language3)) {
                                break search;
                            }
                        }
                        language2 = "en";
                        break;
                    }
                    String str = LOCALE_TAGS[i];
                    if (str.equalsIgnoreCase(systemTag)) {
                        language2 = str;
                        break;
                    }
                    i++;
                }
            }
        }
        currentLanguage = language2;
        // English reuses the object loaded in the constructor instead of reading the asset again.
        currentJson = language2.equals("en") ? englishJson : loadAsset("ios/Locales/" + currentLanguage + ".json");
    }

    public final String getString(String key, Object... args) {
        // Lookup order is the current language, then English, then the key itself.
        String optString = currentJson.optString(key, englishJson.optString(key, key));
        if (args.length == 0) {
            return optString;
        }
        // Converts iOS-style specifiers to Java ones. For example, "%1$@ won %lld" becomes "%1$s
        // won %d", and %i, %u, %ld and %lu all become %d.
        String replaceAll = optString.replaceAll("%((?:\\d+\\$)?)@", "%$1s").replaceAll("%((?:\\d+\\$)?)(?:ll|l)([diu])", "%$1d")
                .replaceAll("%((?:\\d+\\$)?)[iu]", "%$1d");
        try {
            return String.format(Locale.forLanguageTag(currentLanguage), replaceAll, args);
        } catch (IllegalArgumentException e) {
            return optString;
        }
    }
}
