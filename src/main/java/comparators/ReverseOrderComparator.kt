/*
 * Orders Comparable values opposite to compareTo by swapping the arguments. reversed() returns
 * NaturalOrderComparator.
 */
package comparators

object ReverseOrderComparator : kotlin.Comparator<Comparable<Any>> {
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int =
        b.compareTo(a)

    override fun reversed(): java.util.Comparator<Comparable<Any>> {
        return NaturalOrderComparator
    }
}
