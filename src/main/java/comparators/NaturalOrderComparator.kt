/*
 * Orders Comparable values by their own compareTo. reversed() returns the ReverseOrderComparator
 * singleton.
 */
package comparators

object NaturalOrderComparator : kotlin.Comparator<Comparable<Any>> {
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int =
        a.compareTo(b)

    override fun reversed(): java.util.Comparator<Comparable<Any>> {
        return ReverseOrderComparator
    }
}
