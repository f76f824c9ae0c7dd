/*
 * Wraps a PlatformLocale, built either directly or from a language tag through the provider in
 * LocaleProviderHolder. Equality, hash and toString all use the language tag alone, so two
 * instances from different platform objects with the same tag are equal.
 */
package locale

class AppLocale {

    val languageTag: String
        get() = platformLocale.languageTag

    val platformLocale: PlatformLocale

    constructor(languageTag: String) : this(LocaleProviderHolder.get().fromLanguageTag(languageTag))

    constructor(platformLocale: PlatformLocale) {
        this.platformLocale = platformLocale
    }

    companion object Factory {
        val current: AppLocale
            get() {
                return LocaleProviderHolder.get().getAvailableLocales().let {
                    // Takes the first available locale; an empty list would throw
                    // IndexOutOfBoundsException.
                    AppLocale(platformLocale = it[0])
                }
            }
    }

    override fun equals(other: Any?): Boolean {
        if (other == null) {
            return false
        }

        if (other !is AppLocale) {
            return false
        }

        if (this === other) {
            return true
        }

        return languageTag == other.languageTag
    }

    override fun hashCode(): Int {
        return languageTag.hashCode()
    }

    override fun toString(): String {
        return languageTag
    }
}
