/*
 * Fetches nutrition data for bag items. The bag is serialized into one JSON string and sent as the
 * data query parameter along with the base query map: regular items go under products and
 * freestyle items under freeStyleProducts. The request runs on the IO scheduler, where the
 * optional consumer sees each result, and the observer then receives it on the main thread.
 */
package com.evretro.mobile.network.retrofit.managers

import com.evretro.mobile.BuildConfig
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.evretro.mobile.config.CoreConfig
import com.evretro.mobile.core.util.EvretroLog
import com.evretro.mobile.network.model.menu.NutritionDataWrapper
import com.evretro.mobile.network.retrofit.apis.NutritionApis
import com.evretro.mobile.presentation.model.bag.BagItem
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class NutritionApiManager : BaseApiManager() {

    companion object {

        private const val ENDPOINT = BuildConfig.BACKEND_URL + "mobile-client-gateway/"

        /**
         * Shared across calls and replaced on each one; reading it before the first call throws an
         * uninitialized-property exception.
         */
        lateinit var queryMap: MutableMap<String, String>

        fun getNutritionData(items: List<BagItem>, nutritionDataWrapperConsumer: Consumer<NutritionDataWrapper>?, nutritionDataWrapperObserver: Observer<NutritionDataWrapper>?) {
            val api = BaseApiManager.getRetrofitForUrlWithNwCaching(ENDPOINT).create(NutritionApis::class.java)
            queryMap = BaseApiManager.getBaseQueryMap()
            queryMap["data"] = generateQueryData(items)
            val observable: Observable<NutritionDataWrapper> = api.getNutritionData(queryMap)

            // Without an observer nothing subscribes, so no request is sent and the consumer is
            // never called.
            nutritionDataWrapperObserver?.let {
                observable.subscribeOn(Schedulers.io()).doOnNext { data -> nutritionDataWrapperConsumer?.accept(data) }.observeOn(AndroidSchedulers.mainThread()).subscribe(nutritionDataWrapperObserver)
            }
        }

        private fun generateQueryData(items: List<BagItem>): String {
            // Naming policy does not touch JsonObject keys, which are written as given;
            // serializeNulls keeps null values such as a missing short description as null instead
            // of dropping them.
            val gson: Gson = GsonBuilder().serializeNulls().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create()

            val postParameters = JsonObject()
            val itemArray = JsonArray()

            for (item in items) {
                val jsonItem = JsonObject()
                jsonItem.addProperty("id", item.productId)

                // Items without modifiers get no components key, while an item whose modifiers are
                // all skipped gets an empty components array.
                if (item.modifiers.isNotEmpty()) {
                    val componentsArray = JsonArray()
                    for (instance in item.modifiers) {
                        // Modifiers with action 2 are left out
                        if(instance.actionId == 2) {
                            continue
                        }

                        val componentItem = JsonObject()
                        componentItem.addProperty("id", instance.componentId)
                        componentItem.addProperty("quantity", instance.quantity)

                        // The action is only sent for action 16 or 4
                        if (instance.actionId == 16 || instance.actionId == 4) {
                            componentItem.addProperty("action", instance.actionId)
                        }

                        componentsArray.add(componentItem)
                    }
                    jsonItem.add("components", componentsArray)
                }

                // Freestyle items are built here but discarded, because they are sent in the
                // separate list below.
                if (!item.isFreeStyle) {
                    itemArray.add(jsonItem)
                }
            }

            // With no regular items the products key is left out, while freeStyleProducts is
            // always present, even when empty.
            if (itemArray.size() != 0) {
                postParameters.add("products", itemArray)
            }

            // Free Style Items
            val itemFreeStyleArray = JsonArray()
            for (item in items) {
                // A freestyle item with two modifiers yields two entries, each with the group id,
                // modifier id, short description, site number and that modifier's quantity;
                // freestyle items without a selected group are sent in neither list.
                if (item.selectedModifierGroup != null && item.isFreeStyle) {
                    EvretroLog.Log("Nut -> $item.selectedModifierGroup")
                    for (instance in item.modifiers) {
                        val jsonItem = JsonObject()
                        jsonItem.addProperty("modifierGroupId", item.selectedModifierGroup!!.id)
                        jsonItem.addProperty("modifierId", instance.id)
                        jsonItem.addProperty("shortDescription", item.salesItem?.shortDescription)

                        // siteNum is the location id when a location is set, and the string 0
                        // otherwise.
                        if (CoreConfig.shoppingBagCoreInstance().location != null) {
                            jsonItem.addProperty("siteNum", CoreConfig.shoppingBagCoreInstance().location?.id);
                        } else {
                            jsonItem.addProperty("siteNum", "0");
                        }

                        jsonItem.addProperty("quantity", instance.quantity)
                        itemFreeStyleArray.add(jsonItem)
                    }
                }
            }

            postParameters.add("freeStyleProducts", itemFreeStyleArray)

            return gson.toJson(postParameters)
        }
    }
}
