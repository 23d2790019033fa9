package com.galrivo.android.common.modules.internal.amazon.config

/**
 * Config that contains amazon parameters
 */
data class AmazonConfig(val accessKey: String,
								 val secretKey: String,
								 val sqsQueueName: String)
