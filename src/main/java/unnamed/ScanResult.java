/*
 * Holds one app's scan outcome for the scan screens and the detected list. The scanner fills in
 * the label, icon and package name, and a threat name when a lookup finds one. getStatus derives
 * CLEAN or detected from the threat name alone, so callers compare against CLEAN and not against
 * the private DETECTED value.
 */
package unnamed;

import android.graphics.drawable.Drawable;

/**
 * One scan's result. An empty result, with nothing recorded, is CLEAN; a result filled by a local
 * database hit or an online score at or above the threshold is not.
 */
public final class ScanResult {
    public static final int TYPE_APP = 0;
    public static final int CLEAN = 0;
    private static final int DETECTED = 1;
    /**
     * Detection threshold: the number of engines that must name a threat.
     */
    public static final int DEFAULT = 1;

    private int type = TYPE_APP;
    private String path;
    private String fileName;
    private String scannerName;
    private String threatName;
    private int score;
    private String label;
    private Drawable icon;
    private String packageName;

    public int getStatus() {
        return threatName == null ? CLEAN : DETECTED;
    }

    public int getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setScannerName(String scannerName) {
        this.scannerName = scannerName;
    }

    public String getThreatName() {
        return threatName;
    }

    public void setThreatName(String threatName) {
        this.threatName = threatName;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
