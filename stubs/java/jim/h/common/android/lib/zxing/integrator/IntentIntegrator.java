// Stand-in for the zxing integrator (jim.h.common.android.lib.zxing.integrator): starts the barcode scanner's scan intent
// for a result and reads the scanned text back from that result. The scanner itself (a camera device) is not part of it.
package jim.h.common.android.lib.zxing.integrator;

import android.app.Activity;
import android.content.Intent;

public final class IntentIntegrator {

    /** The request code of a scan; the app's callers check results for 19. */
    private static final int REQUEST_CODE = 19;
    private static final String ACTION_SCAN = "com.google.zxing.client.android.SCAN";
    /** The scanned text in the scanner's result. */
    private static final String SCAN_RESULT = "SCAN_RESULT";

    private IntentIntegrator() {
    }

    /** Texts that are null are left out; the prompt is shown while scanning; the option goes to the scanner as is. */
    public static void initiateScan(Activity activity, String title, String message, String formats, String prompt,
                                    boolean option) {
        Intent intent = new Intent(ACTION_SCAN).addCategory(Intent.CATEGORY_DEFAULT);
        putIfSet(intent, "TITLE", title);
        putIfSet(intent, "MESSAGE", message);
        putIfSet(intent, "SCAN_FORMATS", formats);
        putIfSet(intent, "PROMPT_MESSAGE", prompt);
        intent.putExtra("OPTION", option);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /** Null for another request; otherwise the result, whose contents are null unless the scan succeeded. */
    public static IntentResult parseActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != REQUEST_CODE) {
            return null;
        }
        if (resultCode == Activity.RESULT_OK && intent != null) {
            return new IntentResult(intent.getStringExtra(SCAN_RESULT));
        }
        return new IntentResult(null);
    }

    private static void putIfSet(Intent intent, String key, String value) {
        if (value != null) {
            intent.putExtra(key, value);
        }
    }
}
