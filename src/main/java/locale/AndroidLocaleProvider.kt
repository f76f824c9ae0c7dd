/*
 * Supplies PlatformLocales backed by java.util.Locale: the available list holds only the default
 * locale, and tags are parsed with Locale.forLanguageTag.
 */
package locale

import java.util.Locale

class AndroidLocaleProvider : LocaleProvider {

    override fun getAvailableLocales(): List<PlatformLocale> {
        return listOf(
            AndroidLocale(Locale.getDefault())
        )
    }

    override fun fromLanguageTag(languageTag: String): PlatformLocale {
        return Locale.forLanguageTag(languageTag).let {
            AndroidLocale(it)
        }
    }
}
