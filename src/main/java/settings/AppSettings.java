package settings;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * App-wide settings read from the default SharedPreferences, under the keys that
 * FlutterZmFoundationPlugin writes.
 */
public class AppSettings {

  /** True once agreePrivacy has been called; false while the key is absent. */
  public static boolean hasAgreedPrivacy(Context context) {
    // This must be exactly the key agreePrivacy writes, spelling included. Any other key always
    // reads false and keeps ads disabled.
    return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("_kSharedPreferrenceKeyAgreeKey_v2", false);
  }

  /** No ad loads before the user agrees to the privacy policy. */
  public static boolean isAdDisabled(Context context) {
    return !hasAgreedPrivacy(context);
  }
}
