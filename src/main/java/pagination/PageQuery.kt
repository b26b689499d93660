/*
 * Describes a paged query by page size, optional cursor, and roll type.
 */
package pagination

interface PageQuery<T> {
    val pageSize: Int

    val cursor: Long?

    val rollType: Int
}
