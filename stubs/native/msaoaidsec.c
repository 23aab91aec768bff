/*
 * Stand-in for libmsaoaidsec.so, the native part of the MSA OAID SDK (a vendor SDK that no registry serves), which
 * App.loadNativeLibrary loads with System.loadLibrary("msaoaidsec"). It holds no code: the SDK's Java side stands in
 * stubs/java/com/bun/miitmdid. tools/android.sh builds it for the machine the build runs on.
 */
