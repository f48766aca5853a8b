/*
 * Static helpers for scanning apps. They hash an installed package's APK and its first signing
 * certificate as lowercase hex SHA-256, check connectivity and the installer, read a preference,
 * and copy bundled assets into a databases folder under the files directory. Most errors are
 * caught and come back as null or false, so callers must check results.
 */
package com.braromex.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

public final class AppUtils {
	/**
	 * Size cap in bytes for getPackageSha256; a larger APK is not read and null is returned. It is
	 * public and mutable, so any caller can change it for every later call.
	 */
	public static int maxApkBytes = 50000000;

	/**
	 * Streams the APK at sourceDir through SHA-256 in 1024-byte chunks and returns 64 hex
	 * characters. It returns null for an unknown package, a file over maxApkBytes, or a read
	 * failure.
	 */
	public static String getPackageSha256(String packageName, Context context) {
		String sha256 = null;
		try {

			PackageInfo pi = null;
			PackageManager mPackageManager = context.getPackageManager();
			try {
				pi = mPackageManager.getPackageInfo(packageName,
						PackageManager.GET_META_DATA);

			} catch (PackageManager.NameNotFoundException e1) {
				e1.printStackTrace();
				return sha256;
			}

			long apkSize = new File(pi.applicationInfo.sourceDir).length();

			if (apkSize > AppUtils.maxApkBytes) {
				return sha256;
			}

			MessageDigest mDigest = MessageDigest.getInstance("SHA-256");

			FileInputStream mFileInputStream = null;

			try {
				mFileInputStream = new FileInputStream(
						pi.applicationInfo.sourceDir);

				int mFileReaderLength = -1;

				byte mDataBuffer[] = new byte[1024];

				while ((mFileReaderLength = mFileInputStream.read(mDataBuffer)) != -1) {

					mDigest.update(mDataBuffer, 0, mFileReaderLength);

				}

				byte[] hashValue = mDigest.digest();

				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < hashValue.length; i++) {
					// Adding 0x100 forces three hex digits and substring(1) drops the leading 1,
					// giving a zero-padded pair: byte 0x0a becomes 266, "10a", then "0a"; byte -1
					// becomes 511, "1ff", then "ff".
					sb.append(Integer
							.toString((hashValue[i] & 0xff) + 0x100, 16)
							.substring(1));
				}
				sha256 = sb.toString();

			} catch (Exception e) {
			} finally {
				try {
					if (mFileInputStream != null) {
						mFileInputStream.close();
					}
				} catch (IOException e) {
				}
			}
		} catch (Exception e1) {
		}
		return sha256;
	}

	private static String sha256Hex(byte[] arr) {
		try {
			// Null or empty input gives null rather than the hash of no bytes.
			if (arr == null || arr.length <= 0) {
				return null;
			}

			MessageDigest mDigest = MessageDigest.getInstance("SHA-256");

			mDigest.update(arr);
			byte mDataBuffer[] = mDigest.digest();

			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < mDataBuffer.length; i++) {
				sb.append(Integer.toString((mDataBuffer[i] & 0xff) + 0x100, 16)
						.substring(1));
			}
			return sb.toString();
		} catch (Exception e) {
		}
		return null;
	}

	public static boolean isNetworkConnected(Context context) {
		try {
			ConnectivityManager mManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			if (mManager != null) {
				NetworkInfo[] mInfo = mManager.getAllNetworkInfo();
				if (mInfo != null) {
					// One network in the CONNECTED state is enough.
					for (int i = 0; i < mInfo.length; i++)
						if (mInfo[i].getState() == NetworkInfo.State.CONNECTED)
							return true;
				}
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Reads the auto-protect toggle that the settings screen writes; on when it was never written.
	 */
	public static boolean isAutoProtectEnabled(Context context) {
		return context.getSharedPreferences("GP Pro Antivirus", Context.MODE_PRIVATE)
				.getBoolean("ENABLE_AUTO_PROTECT", true);
	}

	public static boolean hasInstaller(Context context, String packageName) {
		try {
			final PackageManager pm = context.getPackageManager();
			final String installerPackageName = pm
					.getInstallerPackageName(packageName);
			// A null or empty installer name gives false, as does any throwable from the lookup.
			return !TextUtils.isEmpty(installerPackageName);
		} catch (final Throwable engage) {
			// no op
		}
		return false;
	}

	/**
	 * Returns true only when the loop reaches end of stream; both streams are closed in every
	 * case, and errors while closing do not change the result.
	 */
	private static boolean copyStream(InputStream in, OutputStream out) {

		try {
			int len = 0;
			byte[] buffer = new byte[1024];

			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return true;

		} catch (Exception e) {
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
			}
			try {
				if (out != null) {
					out.close();
				}

			} catch (IOException e) {
			}
		}

		return false;

	}

	public static String getDatabasesDir(Context context) {

		String datadir = null;
		try {
			datadir = context.getFilesDir().getAbsolutePath() + "/databases";

			File dbdir = new File(datadir);

			// If the folder still does not exist after mkdirs, null is returned.
			if (!dbdir.exists()) {
				dbdir.mkdirs();
				if (!dbdir.exists()) {
					return null;
				}
			}

		} catch (Exception e) {
			datadir = null;
		}
		return datadir;
	}

	public static String getSignatureHash(Context context, String packageName) {
		String sha256 = null;
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(
					packageName, PackageManager.GET_SIGNATURES);

			final Signature[] signatures = info.signatures;
			// Only the first signature is hashed; a package with none gives null.
			if (signatures != null && signatures.length > 0) {
				sha256 = sha256Hex(signatures[0].toByteArray());
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return sha256;
	}

	public static boolean isAssetAvailable(Context c, String assetName) {
		boolean result = false;
		try {

			String dbdir = getDatabasesDir(c);
			File f = new File(dbdir + File.separator + assetName);
			// An existing file counts as available without any check of its contents.
			if (f.exists()) {
				result = true;
			} else {
				result = copyAssetToDatabases(c, assetName);
			}
		} catch (Exception e) {
		}
		return result;

	}

	private static boolean copyAssetToDatabases(Context c, String assetName) {
		boolean result = false;
		try {
			InputStream in = c.getAssets().open(assetName);

			String dbdir = getDatabasesDir(c);

			File dbFile = new File(dbdir + File.separator + assetName);
			// The file exists before copying starts, so later isAssetAvailable calls find it even
			// if this copy returns false.
			dbFile.createNewFile();
			result = copyStream(in, new FileOutputStream(dbFile));

		} catch (Exception e) {
		}
		return result;

	}

}
