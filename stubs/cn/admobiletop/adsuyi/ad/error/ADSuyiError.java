// Stand-in for the ADSuyi ad SDK (an ad service that can't be had here).
package cn.admobiletop.adsuyi.ad.error;

/** Why an ad did not load. */
public class ADSuyiError {
    private final int code;
    private final String error;

    public ADSuyiError(int code, String error) {
        this.code = code;
        this.error = error;
    }

    @Override
    public String toString() {
        return code + ": " + error;
    }
}
