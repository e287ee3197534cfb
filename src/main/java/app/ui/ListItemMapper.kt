/*
 * Turns a list position into a key, or tests a value against a filter, and kind picks the branch
 * on each call while items holds either the list or the filter terms. Most kinds cast args from
 * Number to an index, read items at that index and return an id for that entry, such as a channel
 * id, entity id, package name or file name. Several kinds read the entry at the index and then
 * return null. Kinds 12, 13 and 18 instead take the value itself and return a Boolean from
 * comparing it with the strings in items. An instance keeps no state besides kind and items, so it
 * can be called any number of times.
 */
package app.ui

import java.io.File
import java.util.Locale
import kotlin.jvm.internal.Lambda

// File: app.ui.ListItemMapper
// Key and filter functions for the app's lists; kind selects which one this instance is.
class ListItemMapper(val kind: Int, val items: List<Any?>) : Lambda<Any?>(1), (Any?) -> Any? {
    
    /**
     * For every kind except 12, 13 and 18, args is an index, so a value that is not a Number
     * throws ClassCastException and an index outside items throws IndexOutOfBoundsException.
     */
    override fun invoke(args: Any?): Any? {
        when (kind) {
            0 -> {
                val idx = (args as Number).toInt()
                items[idx]
                return null 
            }
            1 -> {
                val idx = (args as Number).toInt()
                val ch = items[idx] as IptvChannel
                return ch.id
            }
            2 -> {
                val idx = (args as Number).toInt()
                val ent = items[idx] as HaEntity
                return ent.id
            }
            3 -> {
                val idx = (args as Number).toInt()
                items[idx]
                return null 
            }
            4 -> {
                val idx = (args as Number).toInt()
                val button = items[idx] as HomeButton
                return button.id
            }
            5 -> {
                val idx2 = (args as Number).toInt()
                val continueItem = items[idx2] as ContinueItem
                return continueItem.key
            }
            6 -> {
                val idx3 = (args as Number).toInt()
                val item = items[idx3] as ShoppingItem
                // The on- and add- prefixes keep kinds 6 and 7 from giving the same key for one
                // ShoppingItem; for example, id 7 gives on-7 and add-7.
                return "on-" + item.id
            }
            7 -> {
                val idx4 = (args as Number).toInt()
                val itemAdd = items[idx4] as ShoppingItem
                return "add-" + itemAdd.id
            }
            8 -> {
                val idx5 = (args as Number).toInt()
                val fav = items[idx5] as IptvFavourite
                return fav.key()
            }
            9 -> {
                val idx6 = (args as Number).toInt()
                items[idx6]
                return null
            }
            10 -> {
                val idx7 = (args as Number).toInt()
                val appShortcut = items[idx7] as AppShortcut
                return appShortcut.id
            }
            11 -> {
                val idx8 = (args as Number).toInt()
                items[idx8]
                return null 
            }
            12 -> {
                val hit = args as IptvHit
                // Locale.UK makes the case folding the same on every device. Terms in items must
                // already be lowercase to match, and an empty term list lets every hit through.
                val name = hit.name.lowercase(Locale.UK)
                // True only when the name contains every term in items
                return items.all { name.contains(it as String) }
            }
            13 -> {
                val hit2 = args as IptvHit
                val name2 = hit2.name.lowercase(Locale.UK)
                // Keeps only hits whose lowercased name does not start with items[0]; for example,
                // the prefix "test" drops "Test Channel". Items needs at least one entry here.
                return !name2.startsWith(items[0] as String)
            }
            14 -> {
                val idx9 = (args as Number).toInt()
                val app = items[idx9] as AppEntry
                return app.packageName
            }
            15 -> {
                val idx10 = (args as Number).toInt()
                items[idx10]
                return null
            }
            16 -> {
                val idx11 = (args as Number).toInt()
                items[idx11]
                return null
            }
            17 -> {
                val idx12 = (args as Number).toInt()
                items[idx12]
                return null
            }
            18 -> {
                val str = args as String
                // Returns true when the lowercase form is absent from items; for example, items
                // ["foo"] gives false for "FOO" and true for "bar".
                val low = str.lowercase()
                return !items.contains(low)
            }
            19 -> {
                val idx13 = (args as Number).toInt()
                items[idx13]
                return null
            }
            20 -> {
                val idx14 = (args as Number).toInt()
                val setting = items[idx14] as Setting
                return setting.id
            }
            21 -> {
                val idx15 = (args as Number).toInt()
                items[idx15]
                return null
            }
            22 -> {
                val idx16 = (args as Number).toInt()
                val file = items[idx16] as File
                return file.name
            }
            23 -> {
                val idx17 = (args as Number).toInt()
                items[idx17]
                return null
            }
            24 -> {
                val idx18 = (args as Number).toInt()
                items[idx18]
                return null
            }
            25 -> {
                val idx19 = (args as Number).toInt()
                items[idx19]
                return null
            }
            26 -> {
                val idx20 = (args as Number).toInt()
                items[idx20]
                return null
            }
            27 -> {
                val idx21 = (args as Number).toInt()
                val entry = items[idx21] as AppEntry
                return entry.packageName
            }
            28 -> {
                val idx22 = (args as Number).toInt()
                items[idx22]
                return null
            }
            else -> {
                // Every kind outside 0 to 28, negatives included, falls through to this branch,
                // which treats items as Coordinate entries.
                val idx23 = (args as Number).toInt()
                val tag = items[idx23] as Coordinate
                // The index is part of the key, so equal coordinates (1, 3) at positions 2 and 5
                // give 2-1-3 and 5-1-3 and stay distinct.
                return "${idx23}-${tag.x}-${tag.y}"
            }
        }
    }
}
