/* Stand-in for the positioning core's native library libipscore_android: the core's classes
 * (stubs/java/com/galrivo/android/core) do the work in Java; this library only lets
 * System.loadLibrary("ipscore_android") succeed. */
int JNI_OnLoad(void *vm, void *reserved) {
    return 0x00010006; /* JNI_VERSION_1_6 */
}
