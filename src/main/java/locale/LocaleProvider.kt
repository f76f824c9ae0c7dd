/*
 * Lists available locales and parses language tags. LocaleProviderHolder returns one shared
 * AndroidLocaleProvider.
 */
package locale

interface LocaleProvider {
    fun getAvailableLocales(): List<PlatformLocale>
    fun fromLanguageTag(languageTag: String): PlatformLocale
}

object LocaleProviderHolder {
    private val provider = AndroidLocaleProvider()

    fun get(): LocaleProvider = provider
}
