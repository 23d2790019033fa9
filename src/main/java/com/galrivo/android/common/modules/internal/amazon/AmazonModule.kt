package com.galrivo.android.common.modules.internal.amazon

import com.amazonaws.services.sqs.AmazonSQSClient
import com.galrivo.android.common.modules.internal.amazon.config.AmazonConfig

/**
 * Holds init methods for the Amazon module beans
 */
interface AmazonModule{

	val amazonConfig: AmazonConfig

    /**
     * Bean for amazon client for queue sending
     */
	val amazonSqsClient: AmazonSQSClient

}
