package com.braromex.utils;

import android.content.Context;
import android.util.Base64;

import java.util.Iterator;
import java.util.concurrent.TimeoutException;

import org.jsoup.HttpStatusException;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import unnamed.ResultStore;
import unnamed.ScanResult;
import unnamed.VirusDatabase;

/**
 * Runs one lookup for a package off the calling thread. The result stays an empty ScanResult when a
 * cached signature matches, when the score is below threshold, or when the service has no report
 * for the hash (404). Any other failure is kept, and getResult() throws it.
 */
public final class VirusScanThread extends Thread {
	public static int timeout = 10000;
	public static String scannerName = "Virus360";
	public static String deepScanFeature = "DEEP_SCAN";
	public static String autoProtectFeature = "AUTO_PROTECT";
	public static String removeAdsFeature = "REMOVE_ADS";
	public static String fullFeaturesFeature = "FULL_FEATURES";

	private ScanResult result = new ScanResult();
	private Exception error;
	private String sha256;
	private String apiBase;
	private int threshold;
	private Context context;
	private String packageName;

	/**
	 * The sha256 argument becomes the path segment of the analysis URL.
	 */
	public VirusScanThread(Context context, String packageName, String sha256,
			int threshold) {
		this.sha256 = sha256;

		// The base URL is stored encrypted, keyed by this app's package name
		byte[] bytes = Base64.decode(
				"VGYs5P/4y3UdumtLMZI/Bf54g052pofZneG7HxVCAhA/WxJ5hC/7/A==",
				Base64.DEFAULT);
		byte[] decryptBytes = BlowFish.decrypt(bytes, context.getPackageName()
				.getBytes());
		this.apiBase = System.getProperty("antivirus.api.base", new String(decryptBytes));

		this.threshold = threshold;
		this.context = context;

		this.packageName = packageName;

	}

	/** Throws the lookup's error, or a timeout while the lookup is still running. */
	public final ScanResult getResult() throws Exception {
		if (isAlive())
			throw new TimeoutException("Lookup of " + packageName + " timed out");
		if (error != null)
			throw error;
		return this.result;
	}

	@Override
	public final void run() {
		try {

			// For example, apiBase + sha256 + "/analysis/".
			String scanUrl = apiBase + sha256 + "/analysis/";

			String threatName ;
			VirusDatabase.getInstance(context);
			ResultStore.getInstance(context);

			String signHash = AppUtils.getSignatureHash(context, packageName);

			// A stored match on the signing-certificate hash ends the scan with the result left
			// empty. This check runs before both the local lookup and the network request.
			Object cachedResult = ResultStore.findBySignature(
					signHash, context);
			if (cachedResult != null) {
				return;
			}
			
			Object virusRecord = VirusDatabase.findBySha256(sha256, context);

			// On a local database hit, the package name is used as both file name and threat name
			// with a fixed score of 5, and no request is made.
			if (virusRecord != null) {
				
				result.setFileName(packageName);
				result.setScannerName(scannerName);
				result.setThreatName(packageName);
				result.setScore(5);
				
				return;

			}

			Document doc = Jsoup
					.connect(scanUrl)
					.header("accept",
							"text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8")
					.header("accept-language", "en-US,en;q=0.8")
					.timeout(10000).get();

			Elements contents = doc.select("tbody");
			Element firstTableTBody = contents.first();
			// get(1) throws if the page has fewer than two tbody elements, and the catch keeps
			// that as the lookup's error.
			Element secondTableTBody = contents.get(1);

			Elements firstTableTDs = firstTableTBody.getElementsByTag("td");

			String nextText = "";
			String stringInsideTd = "";
			int score = 0;
			String fileName = "";

			// Each label cell is followed by its value cell
			Iterator<Element> firstTableTD = firstTableTDs.iterator();
			while (firstTableTD.hasNext()) {
				Element td = firstTableTD.next();
				stringInsideTd = td.text();
				if (nextText.equals("File name:")) {
					fileName = stringInsideTd;
				} else if (nextText.equals("Detection ratio:")) {

					// For "3 / 57" the score is 3. A missing slash, or one at index 0, leaves the
					// score at 0. A non-numeric prefix throws into the catch.
					int firstSlash = stringInsideTd.indexOf("/");
					if (firstSlash > 0) {
						score = Integer.parseInt(stringInsideTd.substring(0,
								firstSlash).replaceAll(" ", ""));
					}
				}
				nextText = stringInsideTd;
			}

			// A score equal to threshold counts as a detection.
			if (score < this.threshold) {
				return;
			}

			Elements secondTableTDs = secondTableTBody
					.getElementsByTag("td");

			Iterator<Element> secondTableTD = secondTableTDs.iterator();

			threatName = "";
			while (secondTableTD.hasNext()) {
				Element td = secondTableTD.next();
				String outerHtml = td.outerHtml();
				// The first cell whose markup contains "ltr text-red" supplies the threat name. If
				// none matches, the threat name stays an empty string.
				if (outerHtml.contains("ltr text-red")) {
					threatName = td.text();
					break;
				}
			}

			result.setFileName(fileName);
			result.setScannerName(scannerName);
			result.setThreatName(threatName);
			result.setScore(score);

		} catch (HttpStatusException e) {
			if (e.getStatusCode() != 404)
				error = e;
		} catch (Exception e) {
			e.printStackTrace();
			error = e;
		}

	}
}
