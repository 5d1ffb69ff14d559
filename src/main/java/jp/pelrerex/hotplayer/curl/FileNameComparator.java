/*
 * Orders files by name, with numbers compared by value. Each name is split at its first digit run
 * into a prefix and a number; prefixes are compared ignoring case, and equal prefixes fall back to
 * the number as a BigInteger, so runs of any length fit. Thus "page2" sorts before "page10", a
 * name without digits counts as -1, and any exception makes the pair equal.
 */
package jp.pelrerex.hotplayer.curl;

import java.io.File;
import java.math.BigInteger;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class FileNameComparator implements Comparator<File> {

	final CurlActivity activity;
	
	FileNameComparator(CurlActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Only the first digit run counts: "vol1_p10" and "vol1_p2" share prefix "vol" and number 1,
	 * so they compare equal.
	 */
	private static int compareFileNames(File label1, File label2) {
		try {
			Pattern numberPattern = Pattern.compile("\\d+");
			String basename1;
			BigInteger index1;
			String basename2;
			BigInteger index2;
			Matcher number1 = numberPattern.matcher(label1.getName());
			if (number1.find()) {
				index1 = new BigInteger(number1.group());
				basename1 = label1.getName().substring(0, number1.start());
			} else {
				index1 = BigInteger.valueOf(-1);
				basename1 = label1.getName();

			}

			Matcher number2 = numberPattern.matcher(label2.getName());
			if (number2.find()) {
				index2 = new BigInteger(number2.group());
				basename2 = label2.getName().substring(0, number2.start());
			} else {
				index2 = BigInteger.valueOf(-1);
				basename2 = label2.getName();
			}

			int nameCompareResult = basename1.compareToIgnoreCase(basename2);

			if (nameCompareResult == 0) {
				if (index1.compareTo(index2) > 0) {
					return 1;
				}else if (index1.compareTo(index2) < 0) {
					return -1;
				} else {
					return 0;
				}
			} else {
				return nameCompareResult;
			}

		} catch (Exception e) {
			return 0;
		}
	}

	@Override
	public final int compare(File object1, File object2) {
		return compareFileNames(object1, object2);
	}
}
