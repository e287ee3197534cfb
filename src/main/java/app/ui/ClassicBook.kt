/*
 * Holds a book's title, id, author and blurb; equality, hashing and text form all use all four
 * fields.
 */
package app.ui

class ClassicBook(val title: String, val id: Int, val author: String, val blurb: String) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ClassicBook) return false
        return id == other.id && title == other.title && author == other.author && blurb == other.blurb
    }

    /**
     * Folds the four hashes with multiplier 31, so books equal under equals always hash alike.
     */
    override fun hashCode(): Int = ((id * 31 + title.hashCode()) * 31 + author.hashCode()) * 31 + blurb.hashCode()

    override fun toString(): String = "ClassicBook(id=$id, title=$title, author=$author, blurb=$blurb)"
}
