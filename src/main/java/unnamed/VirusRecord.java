/*
 * Holds a package name and SHA-256 string for a row matched by VirusDatabase.findBySha256.
 */
package unnamed;

public final class VirusRecord{
    private String packageName;
    private String sha256;

    public VirusRecord(String packageName, String sha256){
        this.packageName = packageName;
        this.sha256 = sha256;
    }
}
