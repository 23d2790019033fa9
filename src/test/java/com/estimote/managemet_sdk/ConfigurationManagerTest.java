/*
 * Runs a configuration manager against a local stub cloud server under Robolectric. It checks that
 * the cloud manager reads a device's mesh message and updates its settings version, and that an
 * unknown device arrives as an HTTP 404 error on the observable. It also checks that the legacy
 * settings manager writes a mesh message to the device and that one discovery scan reports an
 * empty collection. setUp points the cloud client at the stub by a system property and stores app
 * credentials in shared preferences before it builds the manager; tearDown clears the property and
 * stops the server.
 */
package com.estimote.managemet_sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.estimote.cloud_plugin.internal.dagger.CloudPluginModule;
import com.estimote.cloud_plugin.internal.rest.AuthorizationHeaderInterceptor;
import com.estimote.cloud_plugin.internal.rest.CloudRestApiFactory;
import com.estimote.internal_plugins_api.cloud.CloudDeviceId;
import com.estimote.internal_plugins_api.cloud.CloudManager;
import com.estimote.internal_plugins_api.cloud.CloudMeshMessage;
import com.estimote.managemet_sdk.legacy.LegacySettingsManagerImpl;

import java.util.Collection;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import retrofit2.HttpException;
import stubserver.estimote.EstimoteCloudServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfigurationManagerTest {
    private static final String DEVICE = "b2c4e1f07a3d";

    private EstimoteCloudServer cloud;
    private ConfigurationManager manager;

    @Before
    public void setUp() throws Exception {
        cloud = new EstimoteCloudServer();
        // The property is set before the manager is built; tearDown clears it so later tests in
        // the same JVM do not reach a stopped server.
        System.setProperty(CloudRestApiFactory.CLOUD_URL_PROPERTY, cloud.url());
        Context context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the app id and token are stored before the manager is
        // constructed on the next step.
        context.getSharedPreferences(CloudPluginModule.PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString(AuthorizationHeaderInterceptor.APP_ID, "conference-app")
                .putString(AuthorizationHeaderInterceptor.APP_TOKEN, "token")
                .commit();
        manager = new ConfigurationManager(context);
    }

    @After
    public void tearDown() {
        System.clearProperty(CloudRestApiFactory.CLOUD_URL_PROPERTY);
        cloud.stop();
    }

    @Test
    public void cloudManagerFetchesMeshMessageAndUpdatesSettingsVersion() {
        CloudManager cloudManager = manager.getCloudManager();
        // blockingFirst waits for the first emission; the expected bytes and settings version 3
        // are what the stub holds for this device.
        CloudMeshMessage message = cloudManager.getMeshMessageForDevice(new CloudDeviceId(DEVICE)).blockingFirst();
        assertArrayEquals(new byte[]{0x0a, 0x1b, 0x2c, 0x3d, 0x4e, 0x5f}, message.getData());
        assertEquals(3, message.getSettingsVersion());

        // The update is awaited before reading again, and the second read must show version 4, so
        // the stub keeps the change between requests.
        cloudManager.updateSettingsVersion(DEVICE, 4).blockingAwait();
        assertEquals(4, cloudManager.getMeshMessageForDevice(new CloudDeviceId(DEVICE)).blockingFirst().getSettingsVersion());
    }

    @Test
    public void unknownDeviceIsAnErrorOnTheObservable() {
        // test() subscribes a test observer and awaitDone bounds the wait at five seconds; the
        // predicate passes only for an HttpException with code 404, not for an empty completion.
        manager.getCloudManager().getMeshMessageForDevice(new CloudDeviceId("unknown")).test()
                .awaitDone(5, TimeUnit.SECONDS)
                .assertError(e -> e instanceof HttpException && ((HttpException) e).code() == 404);
    }

    @Test
    public void legacySettingsManagerWritesMeshMessageToDevice() {
        CloudMeshMessage message = new CloudMeshMessage(new byte[]{1, 2, 3}, 7);
        manager.getLegacySettingsManager().saveMeshMessageToDevice(message).test()
                .awaitDone(5, TimeUnit.SECONDS)
                .assertValue(message);
        // The cast reaches the implementation's beacon manager, whose first written message must
        // hold the same bytes as the message that was saved.
        assertArrayEquals(message.getData(),
                ((LegacySettingsManagerImpl) manager.getLegacySettingsManager()).getBeaconManager().getWrittenMeshMessages().get(0));
    }

    @Test
    public void scanningStackReportsTheDevicesOfOneScan() {
        // assertValue with a predicate passes only if exactly one value is emitted and that value
        // is an empty collection.
        manager.getScanningStack().discoveryConfigurableDevices().test()
                .awaitDone(5, TimeUnit.SECONDS)
                .assertValue(Collection::isEmpty);
    }
}
