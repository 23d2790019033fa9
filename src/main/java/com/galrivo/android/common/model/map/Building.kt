/*
 * Building implements GalrivoBuilding with a required uuid, optional name, description, street and
 * city, an optional outline collection, and map ids that default to an empty list.
 */
package com.galrivo.android.common.model.map

import com.galrivo.android.common.model.map.elements.IndoorCollection
import com.galrivo.android.common.sdk.model.GalrivoBuilding
import com.galrivo.android.common.sdk.model.GalrivoObjectId

class Building(override val uuid: String,
               override val name: String? = null,
               override val description: String? = null,
               override val street: String? = null,
               override val city: String? = null,
               val outline: IndoorCollection? = null,
               override val maps: List<GalrivoObjectId> = emptyList()
) : GalrivoBuilding
