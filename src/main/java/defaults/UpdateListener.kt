/*
 * Decoration element that receives an UpdateScope through onUpdate.
 */
package defaults

import decoration.Decoration

interface UpdateListener : Decoration.Element {
    fun onUpdate(surface: UpdateScope)
}
