/*
 * Looks up display strings by integer id in a language table loaded by reflection, and falls back
 * to a default the caller supplies. The shared static instance loads English when it is built. The
 * static getters read only that instance's table, so calling loadLanguage on it later changes what
 * they return.
 */
package discover;

import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Localizer
{
    private Map strings;
    private Logger logger;
    /**
     * Static lookups read this instance only, not other Localizer objects made with the public
     * constructor.
     */
    public static final Localizer instance  = new Localizer();
    
    public Localizer()
    {
        logger = Logger.getLogger(Localizer.class.getName());
        loadLanguage("en");
    }
    
    
    /**
     * Splits on underscores, so "pt_BR" gives language "pt" and country "BR", and "de" gives
     * country "". Extra tokens are ignored, and an empty string throws IllegalArgumentException.
     */
    static public Locale parseLocale(String language)
    {
        StringTokenizer st;
        Locale locale = null;
        String lang, country;
        country = "";

        st = new StringTokenizer(language,"_");
        if (st.hasMoreTokens())
        {
            lang = st.nextToken();
            if (st.hasMoreTokens())
                country = st.nextToken();
            locale = new Locale(lang,country);
        }
        else
            throw new IllegalArgumentException("Invalid locale string.");
        return locale;
    }
    
    // Loads the string table from a LangFile class, preferring the language_country variant.
    public final boolean loadLanguage(String language)
    {
        Locale locale;
        Class cls;
        String langName, langCountryName;
        try
        {
            locale = parseLocale(language);
            // Capitalizes the language, so "pt_BR" tries the suffix "Pt_BR" first and then "Pt".
            langName = locale.getLanguage().substring(0,1).toUpperCase() + locale.getLanguage().substring(1);
            langCountryName = "";
            if (locale.getCountry().length() > 0)
                langCountryName = langName + "_" + locale.getCountry();
            try
            {
                // With no country, this jumps to the language-only class through the catch.
                if (langCountryName.equals(""))
                    throw new ClassNotFoundException("no country string");
                cls = Class.forName("com.elsanor.langfile.LangFile" + langCountryName );
            } catch (ClassNotFoundException e1)
            {
                cls = Class.forName("com.elsanor.langfile.LangFile" + langName);
            }
            // Any failure here or above is logged and returns false, leaving the earlier table in
            // place.
            strings = (Map)(cls.getField("strings").get(null));
            return true;
        }catch (Exception e)
        {
            logger.log(Level.WARNING, e.getMessage());
        }
        return false;
    }
    
    public static String getStringOrDefault(int id, String defaultValue, String extra)
    {
        String string;
        // The id is boxed to an Integer for the lookup, so table keys must be Integers; negative
        // ids give the default.
        if (id >= 0 && instance.strings != null)
        {
            if ((string = (String) instance.strings.get(id)) == null)
            {
                return defaultValue;
            } else
            {
                return string;
            }
        } else
        {
            return defaultValue;
        }
    }
    
    public static String getString(int id, String defaultValue)
    {
        return getStringOrDefault(id, defaultValue, "");
    }
    
}
