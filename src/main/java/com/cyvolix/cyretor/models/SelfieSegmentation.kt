/*
 * Declares an empty singleton object with no members or state.
 */
package com.cyvolix.cyretor.models

object SelfieSegmentation
