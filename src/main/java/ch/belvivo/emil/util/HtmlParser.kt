/*
 * Renders the product detail page as one HTML string, built from a bundled Mustache template and a
 * single ProductItem. The HtmlParser constructor does all the work. It reads product_detail.html
 * from the app assets and passes it through resolveAssetUrl with the stylesheet path. It then
 * executes the compiled template against an anonymous object whose only field, product, is a
 * Product built from the item. Building that Product rounds the average rating to half stars,
 * folds the master data list into a Masterdata and pulls localized labels from resources; the
 * nested data classes are plain holders whose property names are the keys the template reads.
 */
package ch.belvivo.emil.util

import ch.belvivo.emil.R
import ch.belvivo.emil.core.InjectorUtils
import ch.belvivo.emil.model.fridge.ProductItem
import ch.belvivo.emil.model.fridge.ProductMasterData
import ch.belvivo.emil.model.fridge.ProductMasterDataAttribute

import com.samskivert.mustache.Mustache

import logging.Logger2 as Logger

import app.ui.util.formatPrice
import app.ui.util.resolveAssetUrl

import okio.buffer
import okio.source

import kotlin.math.pow
import kotlin.math.roundToInt

/**
 * Every step runs synchronously in the constructor, the asset read included. Assets and string
 * resources both come from InjectorUtils.context, so that context has to be available before an
 * instance is created.
 */
class HtmlParser(val productItem: ProductItem) {
    /**
     * Holds the whole page output; it is assigned once in init and never changed afterwards, so a
     * changed item needs a new HtmlParser.
     */
    val renderedHtml: String

    init {
        // Opens the template from the app assets; if the file cannot be opened the exception
        // escapes the constructor and no instance is created.
        val inputStream = InjectorUtils.context.assets.open("product_detail.html")

        // use closes the buffered source, and with it the asset stream, even if reading fails; the
        // whole file is read into memory as UTF-8 before the stylesheet reference is resolved.
        val template = inputStream.source().buffer().use { it.readUtf8() }.resolveAssetUrl("./product_detail.css")

        // Mustache resolves names by reflection on the context object, so template tags start from
        // the product field of this anonymous object; renaming that field or any property of the
        // data classes below changes what the template can find.
        renderedHtml = Mustache.compiler().compile(template).execute(object {
            // Assigned at the end of the init block below, once the rating and contents have been
            // worked out.
            val product: Product

            init {
                // Average rating rounded to the nearest half star
                val rating: Double = productItem.averageRating?.let { averageRating ->
                    val multiplier = 10.0.pow(1)
                    // The multiplier is 10, so this first rounds the rating to one decimal: 3.76
                    // becomes 37.6, rounds to 38 and gives 3.8.
                    val rounded = (averageRating.toDouble() * multiplier).roundToInt() / multiplier
                    // Turns the one-decimal value into whole tenths, so 3.8 becomes 38 and its
                    // last digit can be bucketed below.
                    val tenths = (rounded * 10).toInt()
                    // Integer division keeps only the whole stars, 38 / 10 = 3, before the tenths
                    // digit decides whether to add a half or a full star.
                    var result = (tenths / 10).toDouble()
                    // The tenths digit picks the bucket: 2.3 gives 23, digit 3, so 2.5; 3.8 gives
                    // digit 8, so 4.0; 4.2 gives digit 2 and stays 4.0. A negative rating with a
                    // non-zero tenths digit yields a negative remainder and falls to else, which
                    // resets the result to 0.0.
                    when (tenths % 10) {
                        // Digits 0 to 2 round down, so the result keeps its whole-star value
                        // unchanged.
                        0, 1, 2 -> {
                        }
                        3, 4, 5, 6, 7 -> result += 0.5
                        8, 9 -> result += 1.0
                        else -> result = 0.0
                    }
                    // A null averageRating skips this block, and the elvis operator makes the
                    // rating 0.0, which leaves all five stars empty.
                    result
                } ?: 0.0

                // Five slots, one per rendered star, start empty; only the slots covered by the
                // rating are changed.
                val stars = MutableList(5) { Star.EMPTY }
                // The rating here is always a whole or half number, so the tenths digit is either
                // 0 or 5: 3.5 gives 35, which means three full stars and remainder 5.
                val ratingTenths = (rating * 10).toInt()
                val fullStars = ratingTenths / 10
                val remainder = ratingTenths % 10
                // Marks stars 0 to fullStars - 1 as full; a rating of 5.0 fills all five and a
                // rating of 0.0 fills none.
                for (index in 0 until fullStars) {
                    stars[index] = Star.FULL
                }
                // The half star goes in the slot right after the last full one, so 3.5 makes index
                // 3 half and leaves index 4 empty.
                if (remainder == 5) {
                    stars[fullStars] = Star.HALF
                }

                // Both values are set together, so the label only has text when there is contents
                // text to go with it.
                val contentsLabel: String
                val contents: String
                // isNullOrBlank treats null, empty and whitespace-only contents alike; any of
                // these renders both label and text as empty strings.
                if (!productItem.contents.isNullOrBlank()) {
                    contentsLabel = InjectorUtils.context.resources.getString(R.string.Product_Detail_ContentsLabel)
                    // Passes the contents through unchanged, surrounding whitespace included.
                    contents = productItem.contents!!
                } else {
                    contents = ""
                    contentsLabel = ""
                }

                // The fold fills Masterdata one entry at a time, and each known reference replaces
                // its slot. If a reference appears twice, the last entry wins, and a type with no
                // entry stays null. Nutrition values go through toString, and a missing key renders
                // as an empty string. kj and kcal are different: they default to 0 and are rounded
                // to whole numbers, and a value there that is not a Double fails the cast.
                product = Product(
                    id = productItem.id,
                    name = productItem.name,
                    description = productItem.description,
                    image = productItem.image,
                    masterdata = productItem.masterDataList.fold(Masterdata()) { masterData, element ->
                        when (element.reference) {
                            "declaration" -> masterData.copy(
                                declaration = Declaration().fromProductMasterData(
                                    element
                                )
                            )
                            "storage" -> masterData.copy(
                                storage = Storage().fromProductMasterData(
                                    element
                                )
                            )
                            "allergenic" -> masterData.copy(
                                allergenic = Allergenic().fromProductMasterData(
                                    element
                                )
                            )
                            "preparation" -> masterData.copy(
                                preparation = Preparation().fromProductMasterData(
                                    element
                                )
                            )
                            "dietary" -> masterData.copy(
                                dietary = Dietary().fromProductMasterData(
                                    element
                                )
                            )
                            else -> {
                                // An unknown reference is logged as an error and the accumulator
                                // is returned as it is, so the entry is left off the page instead
                                // of stopping the render.
                                Logger.e("Not parsed ${element.reference}")
                                masterData
                            }
                        }
                    },
                    currency = productItem.currency,
                    weight_netto = productItem.weightNet?.toInt(),
                    weight_unit = productItem.weightUnit ?: "",
                    contents_label = contentsLabel,
                    contents = contents,
                    price = productItem.price?.let { formatPrice(it) },
                    product_nutrition = ProductNutrition(
                        carbohydrates = Carbohydrates(
                            sugar_title = InjectorUtils.context.resources.getString(R.string.Product_Detail_Nutrition_Carbohydrates_Sugar_Title),
                            title = InjectorUtils.context.resources.getString(R.string.Product_Detail_Nutrition_Carbohydrates_Title),
                            value = productItem.productNutrition["carbohydrates"]?.toString() ?: "",
                            sugar_value = productItem.productNutrition["sugar"]?.toString() ?: ""
                        ),
                        title = InjectorUtils.context.resources.getString(R.string.Product_Detail_Nutrition_Title),
                        unit_value = InjectorUtils.context.resources.getString(R.string.Product_Detail_Nutrition_UnitValue) + " " + (productItem.weightUnit ?: ""),
                        energy = Energy(
                            kj = Math.round(productItem.productNutrition["kj"] as Double? ?: 0.0).toString(),
                            title = InjectorUtils.context.resources.getString(R.string.Product_Detail_Nutrition_Energy_Title),
                            kcal = Math.round(productItem.productNutrition["kcal"] as Double? ?: 0.0).toString()
                        ),
                        fat = Fat(
                            acids_value = productItem.productNutrition["acids"]?.toString() ?: "",
                            title = InjectorUtils.context.resources.getString(R.string.Product_Detail_Nutrition_Fat_Title),
                            acids_title = InjectorUtils.context.resources.getString(R.string.Product_Detail_Nutrition_Fat_Acids_Title),
                            value = productItem.productNutrition["fat"]?.toString() ?: ""
                        ),
                        protein = Protein(
                            title = InjectorUtils.context.resources.getString(R.string.Product_Detail_Nutrition_Protein_Title),
                            value = productItem.productNutrition["protein"]?.toString() ?: "",
                        ),
                        salt = Salt(
                            title = InjectorUtils.context.resources.getString(R.string.Product_Detail_Nutrition_Salt_Title),
                            value = productItem.productNutrition["salt"]?.toString() ?: "",
                        )
                    ),
                    no_rating_message = InjectorUtils.context.resources.getString(R.string.Product_Rating_NoReviews),
                    rating_star1_full = stars[0] == Star.FULL,
                    rating_star2_full = stars[1] == Star.FULL,
                    rating_star3_full = stars[2] == Star.FULL,
                    rating_star4_full = stars[3] == Star.FULL,
                    rating_star5_full = stars[4] == Star.FULL,
                    rating_star1_half = stars[0] == Star.HALF,
                    rating_star2_half = stars[1] == Star.HALF,
                    rating_star3_half = stars[2] == Star.HALF,
                    rating_star4_half = stars[3] == Star.HALF,
                    rating_star5_half = stars[4] == Star.HALF,
                    rating_star1_empty = stars[0] == Star.EMPTY,
                    rating_star2_empty = stars[1] == Star.EMPTY,
                    rating_star3_empty = stars[2] == Star.EMPTY,
                    rating_star4_empty = stars[3] == Star.EMPTY,
                    rating_star5_empty = stars[4] == Star.EMPTY
                ).apply {
                    // With fewer than five ratings, number_of_ratings keeps its null default, so
                    // the template only gets a count from five ratings up. This assignment inside
                    // apply is why that one property is declared var.
                    if (productItem.numberOfRatings >= 5) {
                        number_of_ratings = productItem.numberOfRatings
                    }
                }
            }
        })
    }

    /**
     * Wraps an optional Product under a product key, the same name the anonymous render context
     * uses.
     */
    data class Html(
        val product: Product? = null
    )

    /**
     * Carries every value the template reads for one product. The fifteen star flags all come from
     * the same five-slot list, and each slot holds a single Star. So when a Product is built in
     * init, exactly one of the full, half and empty flags is true for each star position.
     */
    data class Product(
        val id: String? = null,
        val name: String? = null,
        val description: String? = null,
        val image: String? = null,
        val masterdata: Masterdata? = null,
        val product_nutrition: ProductNutrition? = null,
        val price: String? = null,
        val currency: String? = null,
        val weight_netto: Int? = null,
        val weight_unit: String? = null,
        val contents: String? = null,
        val contents_label: String? = null,
        var number_of_ratings: Int? = null,
        val no_rating_message: String? = null,
        val rating_star1_full: Boolean = true,
        val rating_star2_full: Boolean = false,
        val rating_star3_full: Boolean = false,
        val rating_star4_full: Boolean = false,
        val rating_star5_full: Boolean = false,
        val rating_star1_half: Boolean = false,
        val rating_star2_half: Boolean = false,
        val rating_star3_half: Boolean = false,
        val rating_star4_half: Boolean = false,
        val rating_star5_half: Boolean = false,
        val rating_star1_empty: Boolean = false,
        val rating_star2_empty: Boolean = false,
        val rating_star3_empty: Boolean = false,
        val rating_star4_empty: Boolean = false,
        val rating_star5_empty: Boolean = false
    )

    /**
     * Holds at most one group per known reference; each slot stays null when the master data list
     * has no entry of that kind.
     */
    data class Masterdata(
        val dietary: Dietary? = null,
        val allergenic: Allergenic? = null,
        val storage: Storage? = null,
        val declaration: Declaration? = null,
        val preparation: Preparation? = null
    )

    /**
     * Dietary and the four classes after it are built the same way: the fold starts from an empty
     * default instance, and fromProductMasterData returns a copy filled from one
     * ProductMasterData.
     */
    data class Dietary(
        val reference: String? = null,
        val attributes: List<AttributesItem>? = null,
        val title: String? = null
    ) {
        // Maps each attribute to an AttributesItem with the same reference, image and title,
        // keeping the input order; an empty list maps to an empty list.
        private fun fromProductMasterDataAttribute(attributes: List<ProductMasterDataAttribute>): List<AttributesItem> {
            val list = ArrayList<AttributesItem>()

            attributes.forEach { productMasterDataAttribute ->
                list.add(
                    AttributesItem(
                        reference = productMasterDataAttribute.reference,
                        image = productMasterDataAttribute.image,
                        title = productMasterDataAttribute.title
                    )
                )
            }

            return list
        }

        // Every field of the receiver is overwritten, so the result depends only on
        // productMasterData and the receiver's own values are discarded.
        fun fromProductMasterData(productMasterData: ProductMasterData): Dietary {
            return copy(
                reference = productMasterData.reference,
                attributes = fromProductMasterDataAttribute(productMasterData.attributes),
                title = productMasterData.title
            )
        }
    }

    /**
     * Same shape as Dietary; the fold in init fills it from the entry whose reference is
     * allergenic.
     */
    data class Allergenic(
        val reference: String? = null,
        val attributes: List<AttributesItem>? = null,
        val title: String? = null
    ) {
        private fun fromProductMasterDataAttribute(attributes: List<ProductMasterDataAttribute>): List<AttributesItem> {
            val list = ArrayList<AttributesItem>()

            attributes.forEach { productMasterDataAttribute ->
                list.add(
                    AttributesItem(
                        reference = productMasterDataAttribute.reference,
                        image = productMasterDataAttribute.image,
                        title = productMasterDataAttribute.title
                    )
                )
            }

            return list
        }

        /**
         * Replaces all three fields, so calling it on an already filled instance gives the same
         * result as calling it on a fresh one.
         */
        fun fromProductMasterData(productMasterData: ProductMasterData): Allergenic {
            return copy(
                reference = productMasterData.reference,
                attributes = fromProductMasterDataAttribute(productMasterData.attributes),
                title = productMasterData.title
            )
        }
    }

    /**
     * Filled by the fold in init from the entry whose reference is storage.
     */
    data class Storage(
        val reference: String? = null,
        val attributes: List<AttributesItem>? = null,
        val title: String? = null
    ) {
        /**
         * Copies the attributes one to one into a new list, so adding to or removing from the
         * source list afterwards does not change this group.
         */
        private fun fromProductMasterDataAttribute(attributes: List<ProductMasterDataAttribute>): List<AttributesItem> {
            val list = ArrayList<AttributesItem>()

            attributes.forEach { productMasterDataAttribute ->
                list.add(
                    AttributesItem(
                        reference = productMasterDataAttribute.reference,
                        image = productMasterDataAttribute.image,
                        title = productMasterDataAttribute.title
                    )
                )
            }

            return list
        }

        fun fromProductMasterData(productMasterData: ProductMasterData): Storage {
            return copy(
                reference = productMasterData.reference,
                attributes = fromProductMasterDataAttribute(productMasterData.attributes),
                title = productMasterData.title
            )
        }
    }

    /**
     * Filled by the fold in init from the entry whose reference is declaration.
     */
    data class Declaration(
        val reference: String? = null,
        val attributes: List<AttributesItem>? = null,
        val title: String? = null
    ) {
        private fun fromProductMasterDataAttribute(attributes: List<ProductMasterDataAttribute>): List<AttributesItem> {
            val list = ArrayList<AttributesItem>()

            attributes.forEach { productMasterDataAttribute ->
                list.add(
                    AttributesItem(
                        reference = productMasterDataAttribute.reference,
                        image = productMasterDataAttribute.image,
                        title = productMasterDataAttribute.title
                    )
                )
            }

            return list
        }

        fun fromProductMasterData(productMasterData: ProductMasterData): Declaration {
            return copy(
                reference = productMasterData.reference,
                attributes = fromProductMasterDataAttribute(productMasterData.attributes),
                title = productMasterData.title
            )
        }
    }

    /**
     * Filled by the fold in init from the entry whose reference is preparation; its title and
     * attribute list pass through as they arrive.
     */
    data class Preparation(
        val reference: String? = null,
        val attributes: List<AttributesItem>? = null,
        val title: String? = null
    ) {
        private fun fromProductMasterDataAttribute(attributes: List<ProductMasterDataAttribute>): List<AttributesItem> {
            val list = ArrayList<AttributesItem>()

            attributes.forEach { productMasterDataAttribute ->
                list.add(
                    AttributesItem(
                        reference = productMasterDataAttribute.reference,
                        image = productMasterDataAttribute.image,
                        title = productMasterDataAttribute.title
                    )
                )
            }

            return list
        }

        fun fromProductMasterData(productMasterData: ProductMasterData): Preparation {
            return copy(
                reference = productMasterData.reference,
                attributes = fromProductMasterDataAttribute(productMasterData.attributes),
                title = productMasterData.title
            )
        }
    }

    /**
     * The fat and acids values are raw nutrition map values turned into text, so they keep
     * whatever number format toString gives; both titles come from string resources.
     */
    data class Fat(
        val acids_value: String? = null,
        val title: String? = null,
        val value: String? = null,
        val acids_title: String? = null
    )

    /**
     * The salt value is text from the nutrition map, and it is empty when the key is missing.
     */
    data class Salt(
        val title: String? = null,
        val value: String? = null
    )

    /**
     * The protein value follows the same rule as salt: raw text from the map, or empty when there
     * is no key.
     */
    data class Protein(
        val title: String? = null,
        val value: String? = null
    )

    /**
     * Groups the carbohydrates and sugar values, each paired with its own localized title.
     */
    data class Carbohydrates(
        val sugar_title: String? = null,
        val title: String? = null,
        val value: String? = null,
        val sugar_value: String? = null
    )

    /**
     * kj and kcal arrive as whole-number strings, unlike the other nutrition values; for example,
     * a kcal value of 163.6 renders as 164.
     */
    data class Energy(
        val kcal: String? = null,
        val title: String? = null,
        val kj: String? = null
    )

    /**
     * Groups the nutrition blocks with the section title and unit_value. unit_value is the
     * localized unit label, a space and the product's weight unit; when that unit is null, it is
     * just the label with a trailing space.
     */
    data class ProductNutrition(
        val carbohydrates: Carbohydrates? = null,
        val salt: Salt? = null,
        val protein: Protein? = null,
        val fat: Fat? = null,
        val unit_value: String? = null,
        val title: String? = null,
        val energy: Energy? = null
    )

    /**
     * One attribute of a master data group, copied field by field from a
     * ProductMasterDataAttribute.
     */
    data class AttributesItem(
        val reference: String? = null,
        val image: String? = null,
        val title: String? = null
    )
}
