package com.galrivo.android.common.modules.internal.network

import com.fasterxml.jackson.databind.ObjectMapper

/**
 * Interface that carries Jackson mapper bean
 */
interface JsonMapperModule {

	val jsonMapper: ObjectMapper

}
