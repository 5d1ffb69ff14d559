/*
 * Comparator for File objects. It orders names first by the text before their first run of digits,
 * ignoring case, and then by that number's value.
 */
package jp.pelrerex.hotplayer;

import java.io.File;
import java.math.BigInteger;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class FileNameComparator2 implements Comparator {
	final ComicGLSurfaceViewActivity activity;

	FileNameComparator2(ComicGLSurfaceViewActivity activity) {
		this.activity = activity;
	}

	/**
	 * "p2" sorts before "p10": both have the prefix "p", and 2 < 10. A name with no digits uses
	 * its whole name as the prefix and -1 as its number. BigInteger keeps long digit runs from
	 * overflowing. Any exception, such as a null File, yields 0.
	 */
	private static int compareFileNames(File previous, File current) {
		try{
			BigInteger i;
			BigInteger j;
			Pattern numtext = Pattern.compile("\\d+");
			Matcher matcher = numtext.matcher(previous.getName());
			String s1;
			if(matcher.find()){
				i = new BigInteger(matcher.group());
				s1 = previous.getName().substring(0, matcher.start());
			}else{
				s1 = previous.getName();
				i = BigInteger.valueOf(-1);
			}
			matcher = numtext.matcher(current.getName());
			String s2;
			if(matcher.find()){
				j = new BigInteger(matcher.group());
				s2 = current.getName().substring(0, matcher.start());
			}else{
				s2 = current.getName();
				j = BigInteger.valueOf(-1);
			}
			int nameResult = s1.compareToIgnoreCase(s2);
			// Only the first digit run counts, so "a1b" and "a1c" compare equal.
			if(nameResult != 0) return nameResult;
			if(i.compareTo(j) > 0) return 1;
			else if(i.compareTo(j) < 0) return -1;
			return 0;
		}catch(Exception e){
			return 0;
		}
	}

	@Override
	public final int compare(Object o1, Object o2) {
		return compareFileNames((File)o1, (File)o2);
	}
}
