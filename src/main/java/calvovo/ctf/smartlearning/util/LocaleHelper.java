package calvovo.ctf.smartlearning.util;

// LocaleHelper. Members worked out from
// their callers: LanguageSettingFrag passes "en", "zh" (Traditional, Hong Kong) or "cn"
// (Simplified) to setLocale and reads them back with getLanguage; HeaderBuilder sends lang as
// x-app-language and BadgeListAdapter compares it with "en", "zh-HK" and "zh-CN".

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.fragment.app.FragmentActivity;

import java.util.Locale;

public class LocaleHelper {
    protected static final String PREFERENCE_NAME = "calvovo.itrain.boclifelanguage";
    protected static final String SELECTED_LANGUAGE = "language";

    /**
     * Language tag of the current choice ("en", "zh-HK" or "zh-CN"), sent as x-app-language.
     */
    public static String lang = "en";

    /**
     * Applies the stored (or the device's) language to the context's resources and to lang.
     */
    public static void onCreate(Context context) {
        apply(context, getLanguage(context));
    }

    /**
     * The chosen language code: "en", "zh" or "cn". Without a stored choice, the device's.
     */
    public static String getLanguage(Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
            String stored = prefs.getString(SELECTED_LANGUAGE, null);
            if (stored != null)
                return stored;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Locale device = Locale.getDefault();
        if ("zh".equals(device.getLanguage()))
            return "CN".equals(device.getCountry()) || "Hans".equals(device.getScript()) ? "cn" : "zh";
        return "en";
    }

    /**
     * Stores the choice ("en", "zh" or "cn") and applies it.
     */
    public static void setLocale(Context context, String language) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
            prefs.edit().putString(SELECTED_LANGUAGE, language).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        apply(context, language);
    }

    /**
     * Locale of the chosen language, for date formats.
     */
    public static Locale getAppLocale(FragmentActivity activity) {
        return toLocale(activity != null ? getLanguage(activity) : "en");
    }

    protected static Locale toLocale(String language) {
        if ("zh".equals(language))
            return new Locale("zh", "HK");
        if ("cn".equals(language))
            return new Locale("zh", "CN");
        return Locale.ENGLISH;
    }

    @SuppressWarnings("deprecation")
    protected static void apply(Context context, String language) {
        Locale locale = toLocale(language);
        lang = "en".equals(locale.getLanguage()) ? "en" : "zh-" + locale.getCountry();
        try {
            Locale.setDefault(locale);
            Resources resources = context.getResources();
            Configuration configuration = new Configuration(resources.getConfiguration());
            configuration.setLocale(locale);
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
