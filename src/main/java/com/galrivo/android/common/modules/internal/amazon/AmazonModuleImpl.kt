package com.galrivo.android.common.modules.internal.amazon

import com.amazonaws.auth.AWSCredentials
import com.amazonaws.auth.BasicAWSCredentials
import com.amazonaws.regions.Region
import com.amazonaws.regions.Regions
import com.amazonaws.services.sqs.AmazonSQSClient
import com.galrivo.android.common.factory.provideSingleton
import com.galrivo.android.common.modules.encoder.beans.XOR
import com.galrivo.android.common.modules.internal.amazon.config.AmazonConfig

/**
 * Contains Amazon beans
 */
internal class AmazonModuleImpl : AmazonModule{

    override var amazonSqsClient: AmazonSQSClient by provideSingleton {

        val euCentral = Region.getRegion(Regions.EU_CENTRAL_1)

        AmazonSQSClient(awsCredentials).apply {
            setRegion(euCentral)
            System.getProperty("galrivo.sqs.endpoint")?.let { setEndpoint(it) }
        }

    }

    // config values are kept XOR-encoded and decoded on first access
    override val amazonConfig: AmazonConfig by provideSingleton {
        AmazonConfig(XOR.decode("ICloKwJWOXEmP1ZUcS8eKj4MIjg=", "ab!jHapBsi"),
                     XOR.decode("FFJGd2kjYnsSAVccBQEJaH9kcVgzGgk0ekU5My4tQjYEUWojEjksdQ==", "Bai1Ba0-P"),
                     XOR.decode("ORsFXS8aZQ1CCTEBCF0uGw==", "Pua2@hHa-j"))
    }

    private val awsCredentials: AWSCredentials by provideSingleton {
        BasicAWSCredentials(amazonConfig.accessKey, amazonConfig.secretKey)
    }

}
