/*
 * Wraps a java.util.Locale as a PlatformLocale and exposes its BCP 47 language tag.
 */
package locale

import java.util.Locale

class AndroidLocale(private val javaLocale: Locale) : PlatformLocale {
    override val languageTag: String
        get() = javaLocale.toLanguageTag()

    val locale: Locale
        get() = javaLocale
}
