/*
 * Turns a scan result's service data into a discovered-device record. getDiscoveredDevice throws
 * InvalidBeacon when there is no scan record, when the service data under SERVICE_UUID is missing
 * or shorter than 18 bytes, or when the first byte is not the UID frame type. Otherwise it builds
 * the record from the hex id made by getId, the device address, the advertised name and the RSSI.
 * The TLM helpers decode battery and temperature only when the second byte is zero.
 */
package com.galrivo.android.location.modules.fingerprinting.measurements.ble.controller.nordic;

import android.bluetooth.BluetoothDevice;
import android.os.ParcelUuid;

import com.galrivo.android.location.modules.fingerprinting.measurements.ble.controller.BleDiscoveryController;

import no.nordicsemi.android.support.v18.scanner.ScanResult;

public class EddystoneBeaconParser {

    public static class InvalidBeacon extends Exception {}

    private static final byte TYPE_UID = 0x00;

    private ParcelUuid SERVICE_UUID;

    /**
     * Passing false leaves SERVICE_UUID null; the public constructor passes true.
     */
    EddystoneBeaconParser(boolean assignUuid) {
        if (assignUuid) {
            SERVICE_UUID = ParcelUuid.fromString("0000feaa-0000-1000-8000-00805f9b34fb");
        }
    }

    public EddystoneBeaconParser() {
        this(true);
    }

    public BleDiscoveryController.DiscoveredDevice getDiscoveredDevice(final ScanResult scanResult) throws InvalidBeacon {

        if (scanResult.getScanRecord() == null) {
            throw new InvalidBeacon();
        }

        final byte[] eddystoneResult = scanResult.getScanRecord().getServiceData(SERVICE_UUID);

        // 18 bytes covers offsets 0 through 17, the last index getId reads.
        if (eddystoneResult == null || eddystoneResult.length < 18) {
            throw new InvalidBeacon();
        }

        final byte frameType = eddystoneResult[0];
        // Only the UID frame type is accepted; any other first byte is rejected.
        switch (frameType) {
            case TYPE_UID:
                break;
            default:
                throw new InvalidBeacon();
        }

        final BluetoothDevice device = scanResult.getDevice();

        return new BleDiscoveryController.DiscoveredDevice(getId(eddystoneResult), device.getAddress(), scanResult.getScanRecord().getDeviceName(), scanResult.getRssi());
    }

    // namespace and instance bytes (offsets 2..17) of the UID frame
    String getId(byte[] eddystoneResult) {
        final StringBuilder namespace = new StringBuilder();
        // Each of the 16 bytes adds two hex digits, so the id is always 32 characters.
        for (int i = 18 - 16; i < 18; ++i) {
            namespace.append(getHexString(eddystoneResult[i]));
        }

        return namespace.toString();
    }

    private String getHexString(byte b) {
        // Masking to 0..255 stops sign extension: byte -1 prints as ff, not ffffffff.
        return String.format("%02x", b & 0xff);
    }

    private float getTlmBattery(byte eddystoneResult[]) {
        int value;
        switch (eddystoneResult[1]) {
            case 0x00:
                // Big-endian unsigned 16-bit value divided by 1000, e.g. bytes 0x0B,0xB8 give 3000
                // and 3.0.
                value = ((eddystoneResult[2] & 0xff) << 8) + (eddystoneResult[3] & 0xff);
                return value / 1000.f;
            default:
                return -1;
        }
    }

    private float getTlmTemperature(byte eddystoneResult[]) {
        float value;
        switch (eddystoneResult[1]) {
            case 0x00:
                value = -1.f; // error value

                // The pair 0x80,0x00 keeps the -1 result.
                if (!((eddystoneResult[4] == (byte) 0x80) && (eddystoneResult[5] == (byte) 0x00))) {
                    // Byte 4 is not masked, so it keeps its sign: 0x19,0x80 gives 6528/256 = 25.5,
                    // and 0xFF,0x80 gives -128/256 = -0.5.
                    value = ((eddystoneResult[4] << 8) + (eddystoneResult[5] & 0xff)) / 256.f;
                }
                return value;
            default:
                return -1;
        }
    }
}
