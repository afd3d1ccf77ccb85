/*
 * Immutable result of an app update check: whether a newer build is available, plus its version,
 * download URL, SHA-256 string and a message. current(message) builds the no-update case with
 * version 0 and empty strings.
 */
package top.velmetec.tvlive.update;

public class AppUpdateInfo {
    public final boolean available;
    public final int versionCode;
    public final String versionName;
    public final String apkUrl;
    public final String sha256;
    public final String message;

    public AppUpdateInfo(boolean available, int versionCode, String versionName, String apkUrl,
                         String sha256, String message) {
        this.available = available;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.apkUrl = apkUrl;
        this.sha256 = sha256;
        this.message = message;
    }

    public static AppUpdateInfo current(String message) {
        return new AppUpdateInfo(false, 0, "", "", "", message);
    }
}
