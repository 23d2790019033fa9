// Stand-in for Estimote coresdk's ConfigurableDevice: a device found by discovery (the stand-in radio finds none).
package com.estimote.coresdk.recognition.packets;

public class ConfigurableDevice {
}
