// Stand-in for the zxing integrator's IntentResult: what a scan read, or null when it read nothing.
package jim.h.common.android.lib.zxing.integrator;

public final class IntentResult {

    private final String contents;

    IntentResult(String contents) {
        this.contents = contents;
    }

    public String getContents() {
        return contents;
    }
}
