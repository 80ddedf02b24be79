/*
 * Represents a named category with its products, decoded by Gson and keyed by name as a list item.
 * The parcel holds both strings, the product count followed by each ProductItem's own data, then
 * expanded as 1 or 0; createFromParcel reads that sequence back, handing each product to
 * ProductItem's creator.
 */
package ch.belvivo.emil.model.fridge

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName as b_2
import items.ListItem as KeyedItem
import kotlin.jvm.Transient

/**
 * expanded is transient, so Gson skips it while the parcel still carries it.
 */
data class CategoryItem(
    @b_2("name")
    val name: String? = null,
    @b_2("image")
    val image: String? = null,
    @b_2("products")
    val products: List<ProductItem> = emptyList(),
    @Transient
    val expanded: Boolean = false
): Parcelable, KeyedItem {
    companion object CREATOR: Parcelable.Creator<CategoryItem> {

        override fun createFromParcel(p: Parcel): CategoryItem {
            return CategoryItem(
                p.readString(),
                p.readString(),
                p.readInt()
                    .let { listSize ->
                        val list: MutableList<ProductItem> = ArrayList(listSize)
                        // An empty list was written as count 0, so this loop never runs and an
                        // empty list comes back.
                        var i = 0
                        while (i < listSize) {
                            val item = ProductItem.CREATOR.createFromParcel(p)
                            list.add(item)
                            i++
                        }
                        list
                    },
                expanded = p.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<out CategoryItem?> {
            return arrayOfNulls(size)
        }

        /**
         * Same result as copy(expanded = true); called as CategoryItem.withExpanded(item) because
         * it lives in the companion.
         */
        fun withExpanded(categoryItem: CategoryItem): CategoryItem = with(categoryItem) {
            CategoryItem(
                name = name,
                image = image,
                products = products,
                expanded = true
            )
        }
    }

    /**
     * A null name gives an empty key, shared by every unnamed category.
     */
    override val key: String
        get() = name.orEmpty()

    override fun describeContents() = 0

    override fun writeToParcel(p: Parcel, t: Int) {
        p.writeString(name)
        p.writeString(image)
        products.let { items ->
            p.writeInt(items.size)
            items.forEach { it.writeToParcel(p, t) }
        }
        p.writeInt(if (expanded) 1 else 0)
    }


}
