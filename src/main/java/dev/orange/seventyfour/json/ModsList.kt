/*
 * A named list of ModData that adds no members. Its supertype keeps the element type readable
 * through reflection.
 */
package dev.orange.seventyfour.json

import java.util.ArrayList

class ModsList: ArrayList<ModData>()
