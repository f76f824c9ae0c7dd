/*
 * A locale, as seen through its language tag string only.
 */
package locale

interface PlatformLocale {
    val languageTag: String
}
