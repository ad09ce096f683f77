/*
 * A named, non-generic list of AdsAppData whose supertype keeps the element type readable through
 * reflection.
 */
package dev.orange.seventyfour.json

import java.util.ArrayList

class AdsAppList: ArrayList<AdsAppData>()
