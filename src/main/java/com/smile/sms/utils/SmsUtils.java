/*
 * Maps short text codes such as "~12!" to drawable resource ids and turns matching codes in a
 * string into inline images. createEmoticons builds one map holding all 62 codes. fillEmoticons
 * fills one of four group maps chosen by a SMILE_DIALOG position and then rebuilds that group's
 * key list, which getEmojiKeys hands out. getSmiledText scans text against a group map, so
 * fillEmoticons must have run before it. All maps and lists are static fields shared by every
 * caller and are created on first use.
 */
package com.smile.sms.utils;

import static com.smile.sms.utils.SMSConstants.SMILE_DIALOG_FOUR;
import static com.smile.sms.utils.SMSConstants.SMILE_DIALOG_ONE;
import static com.smile.sms.utils.SMSConstants.SMILE_DIALOG_THREE;
import static com.smile.sms.utils.SMSConstants.SMILE_DIALOG_TWO;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.smile.framework.utils.SmileUtils;
import com.selbera.resource.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map.Entry;

public class SmsUtils {

	/**
	 * Full map of all 62 codes, built only by createEmoticons.
	 */
	static HashMap<String, Integer> emoticons = null;

	/**
	 * Group maps for positions 1 to 4, filled by fillEmoticons and read by fillArrayList and
	 * getSmiledText.
	 */
	static HashMap<String, Integer> emoticons1 = null;
	static HashMap<String, Integer> emoticons2 = null;
	static HashMap<String, Integer> emoticons3 = null;
	static HashMap<String, Integer> emoticons4 = null;

	/**
	 * Group map chosen by the latest getSmiledText call; it persists between calls.
	 */
	static HashMap<String, Integer> emoticonsNew = null;

	/**
	 * Key lists for the four group maps, cleared and refilled by fillArrayList.
	 */
	static ArrayList<String> arrayList1 = null;
	static ArrayList<String> arrayList2 = null;
	static ArrayList<String> arrayList3 = null;
	static ArrayList<String> arrayList4 = null;

	/**
	 * This used to create a hashmap of char sequence pairs and related images
	 */
	public static HashMap<String, Integer> createEmoticons() {

		// The map is created once; later calls re-put the same keys, so it keeps 62 entries and
		// the same instance is returned each time.
		if (emoticons == null) {
			emoticons = new HashMap<String, Integer>();
		}

		emoticons.put("~1!", R.drawable.s1);
		emoticons.put("~2!", R.drawable.s2);
		emoticons.put("~3!", R.drawable.s3);
		emoticons.put("~4!", R.drawable.s4);
		emoticons.put("~5!", R.drawable.s5);
		emoticons.put("~6!", R.drawable.s6);
		emoticons.put("~7!", R.drawable.s7);
		emoticons.put("~8!", R.drawable.s8);
		emoticons.put("~9!", R.drawable.s9);
		emoticons.put("~10!", R.drawable.s10);
		emoticons.put("~11!", R.drawable.s11);
		emoticons.put("~12!", R.drawable.s12);
		emoticons.put("~13!", R.drawable.s13);
		emoticons.put("~14!", R.drawable.s14);
		emoticons.put("~15!", R.drawable.s15);

		emoticons.put("~16!", R.drawable.sym1);
		emoticons.put("~17!", R.drawable.sym3);
		emoticons.put("~18!", R.drawable.sym4);
		emoticons.put("~19!", R.drawable.sym5);
		emoticons.put("~20!", R.drawable.sym6);
		emoticons.put("~21!", R.drawable.sym8);
		emoticons.put("~22!", R.drawable.sym9);
		emoticons.put("~23!", R.drawable.sym10);
		emoticons.put("~24!", R.drawable.sym11);
		emoticons.put("~25!", R.drawable.sym12);
		emoticons.put("~26!", R.drawable.teddy_bear);
		emoticons.put("~27!", R.drawable.sym14);
		emoticons.put("~28!", R.drawable.sym15);
		emoticons.put("~29!", R.drawable.sym16);
		emoticons.put("~30!", R.drawable.sym17);
		emoticons.put("~31!", R.drawable.sym18);
		emoticons.put("~32!", R.drawable.sym21);
		emoticons.put("~33!", R.drawable.sym22);
		emoticons.put("~34!", R.drawable.sym23);
		emoticons.put("~35!", R.drawable.sym24);
		emoticons.put("~36!", R.drawable.sym25);
		emoticons.put("~37!", R.drawable.sym26);
		emoticons.put("~38!", R.drawable.sym27);
		emoticons.put("~39!", R.drawable.sym28);
		emoticons.put("~40!", R.drawable.sym29);
		emoticons.put("~41!", R.drawable.sym30);
		emoticons.put("~42!", R.drawable.sym31);
		emoticons.put("~43!", R.drawable.sym32);
		emoticons.put("~44!", R.drawable.sym33);
		emoticons.put("~45!", R.drawable.sym34);
		emoticons.put("~46!", R.drawable.sym19);
		emoticons.put("~47!", R.drawable.sym20);

		emoticons.put("~48!", R.drawable.australia_flag);
		emoticons.put("~49!", R.drawable.china_flag);
		emoticons.put("~50!", R.drawable.colombia_flag);
		emoticons.put("~51!", R.drawable.england_flag);
		emoticons.put("~52!", R.drawable.finland_flag);
		emoticons.put("~53!", R.drawable.germany_flag);
		emoticons.put("~54!", R.drawable.hong_kong_lag);
		emoticons.put("~55!", R.drawable.iceland_flag);
		emoticons.put("~56!", R.drawable.india_flag);
		emoticons.put("~57!", R.drawable.kuwait_flag);
		emoticons.put("~58!", R.drawable.netherlands_flag);
		emoticons.put("~59!", R.drawable.new_zealand);
		emoticons.put("~60!", R.drawable.russia_flag);
		emoticons.put("~61!", R.drawable.denmark);

		// Here "~62!" is put last, but fillEmoticons places it in group two next to "~26!".
		emoticons.put("~62!", R.drawable.teddy_bear2);

		return emoticons;
	}

	/**
	 * This used to fill the emoticons according to the selected smile dialog
	 */
	public static HashMap<String, Integer> fillEmoticons(int position) {
		// All four maps are created on any call, so after the first fill no group map is null,
		// though unfilled groups are empty.
		if (emoticons1 == null) {
			emoticons1 = new HashMap<String, Integer>();
		}

		if (emoticons2 == null) {
			emoticons2 = new HashMap<String, Integer>();
		}

		if (emoticons3 == null) {
			emoticons3 = new HashMap<String, Integer>();
		}

		if (emoticons4 == null) {
			emoticons4 = new HashMap<String, Integer>();
		}

		// Each case re-puts its fixed codes, rebuilds the matching key list and returns its map.
		// Group sizes are 15, 17, 16 and 14, which add up to the 62 codes. Positions outside 1 to
		// 4 return null and leave the lists untouched.
		switch (position) {
		case SMILE_DIALOG_ONE:
			emoticons1.put("~1!", R.drawable.s1);
			emoticons1.put("~2!", R.drawable.s2);
			emoticons1.put("~3!", R.drawable.s3);
			emoticons1.put("~4!", R.drawable.s4);
			emoticons1.put("~5!", R.drawable.s5);
			emoticons1.put("~6!", R.drawable.s6);
			emoticons1.put("~7!", R.drawable.s7);
			emoticons1.put("~8!", R.drawable.s8);
			emoticons1.put("~9!", R.drawable.s9);
			emoticons1.put("~10!", R.drawable.s10);
			emoticons1.put("~11!", R.drawable.s11);
			emoticons1.put("~12!", R.drawable.s12);
			emoticons1.put("~13!", R.drawable.s13);
			emoticons1.put("~14!", R.drawable.s14);
			emoticons1.put("~15!", R.drawable.s15);
			fillArrayList(position);
			return emoticons1;
		case SMILE_DIALOG_TWO:
			emoticons2.put("~16!", R.drawable.sym1);
			emoticons2.put("~17!", R.drawable.sym3);
			emoticons2.put("~18!", R.drawable.sym4);
			emoticons2.put("~19!", R.drawable.sym5);
			emoticons2.put("~20!", R.drawable.sym6);
			emoticons2.put("~21!", R.drawable.sym8);
			emoticons2.put("~22!", R.drawable.sym9);
			emoticons2.put("~23!", R.drawable.sym10);
			emoticons2.put("~24!", R.drawable.sym11);
			emoticons2.put("~25!", R.drawable.sym12);
			emoticons2.put("~26!", R.drawable.teddy_bear);
			// Because this code sits in group two, that group holds "~16!" to "~31!" plus "~62!",
			// 17 entries.
			emoticons2.put("~62!", R.drawable.teddy_bear2);
			emoticons2.put("~27!", R.drawable.sym14);
			emoticons2.put("~28!", R.drawable.sym15);
			emoticons2.put("~29!", R.drawable.sym16);
			emoticons2.put("~30!", R.drawable.sym17);
			emoticons2.put("~31!", R.drawable.sym18);
			fillArrayList(position);
			return emoticons2;
		case SMILE_DIALOG_THREE:
			emoticons3.put("~32!", R.drawable.sym21);
			emoticons3.put("~33!", R.drawable.sym22);
			emoticons3.put("~34!", R.drawable.sym23);
			emoticons3.put("~35!", R.drawable.sym24);
			emoticons3.put("~36!", R.drawable.sym25);
			emoticons3.put("~37!", R.drawable.sym26);
			emoticons3.put("~38!", R.drawable.sym27);
			emoticons3.put("~39!", R.drawable.sym28);
			emoticons3.put("~40!", R.drawable.sym29);
			emoticons3.put("~41!", R.drawable.sym30);
			emoticons3.put("~42!", R.drawable.sym31);
			emoticons3.put("~43!", R.drawable.sym32);
			emoticons3.put("~44!", R.drawable.sym33);
			emoticons3.put("~45!", R.drawable.sym34);
			emoticons3.put("~46!", R.drawable.sym19);
			emoticons3.put("~47!", R.drawable.sym20);
			fillArrayList(position);
			return emoticons3;
		case SMILE_DIALOG_FOUR:
			emoticons4.put("~48!", R.drawable.australia_flag);
			emoticons4.put("~49!", R.drawable.china_flag);
			emoticons4.put("~50!", R.drawable.colombia_flag);
			emoticons4.put("~51!", R.drawable.england_flag);
			emoticons4.put("~52!", R.drawable.finland_flag);
			emoticons4.put("~53!", R.drawable.germany_flag);
			emoticons4.put("~54!", R.drawable.hong_kong_lag);
			emoticons4.put("~55!", R.drawable.iceland_flag);
			emoticons4.put("~56!", R.drawable.india_flag);
			emoticons4.put("~57!", R.drawable.kuwait_flag);
			emoticons4.put("~58!", R.drawable.netherlands_flag);
			emoticons4.put("~59!", R.drawable.new_zealand);
			emoticons4.put("~60!", R.drawable.russia_flag);
			emoticons4.put("~61!", R.drawable.denmark);
			fillArrayList(position);
			return emoticons4;
		}

		return null;
	}

	/**
	 * Copies the keys of the position's group map into its list. The caller must pass a position
	 * from 1 to 4 whose map already exists, as fillEmoticons does.
	 */
	private static void fillArrayList(int position) {

		// The lists are created here so that getEmojiKeys returns a list for the clear call below
		// instead of null.
		if (arrayList1 == null) {
			arrayList1 = new ArrayList<String>();
		}

		if (arrayList2 == null) {
			arrayList2 = new ArrayList<String>();
		}

		if (arrayList3 == null) {
			arrayList3 = new ArrayList<String>();
		}

		if (arrayList4 == null) {
			arrayList4 = new ArrayList<String>();
		}

		// The list is refilled from the map each time, so every key appears once.
		getEmojiKeys(position).clear();
		// Keys arrive in HashMap iteration order, so the list order need not follow the code
		// numbers.
		switch (position) {
		case SMILE_DIALOG_ONE:
			for (Entry<String, Integer> entry : emoticons1.entrySet()) {
				if (SmileUtils.DEBUG) {
					System.out.println("adding key -- " + entry.getKey());
				}

				arrayList1.add(entry.getKey());

			}
			break;
		case SMILE_DIALOG_TWO:
			for (Entry<String, Integer> entry : emoticons2.entrySet()) {
				if (SmileUtils.DEBUG) {
					System.out.println("adding key -- " + entry.getKey());
				}

				arrayList2.add(entry.getKey());
			}
			break;
		case SMILE_DIALOG_THREE:
			for (Entry<String, Integer> entry : emoticons3.entrySet()) {
				if (SmileUtils.DEBUG) {
					System.out.println("adding key -- " + entry.getKey());
				}

				arrayList3.add(entry.getKey());
			}
			break;
		case SMILE_DIALOG_FOUR:
			for (Entry<String, Integer> entry : emoticons4.entrySet()) {
				if (SmileUtils.DEBUG) {
					System.out.println("adding key -- " + entry.getKey());
				}

				arrayList4.add(entry.getKey());
			}
			break;
		}
	}

	/**
	 * This used to retrun emoji keys
	 */
	public static ArrayList<String> getEmojiKeys(int position) {
		// Returns the shared list itself, so a later fillEmoticons for the same position clears
		// and refills a list a caller already holds. The result is null before the first fill or
		// for a position outside 1 to 4.
		switch (position) {
		case SMILE_DIALOG_ONE:
			return arrayList1;
		case SMILE_DIALOG_TWO:
			return arrayList2;
		case SMILE_DIALOG_THREE:
			return arrayList3;
		case SMILE_DIALOG_FOUR:
			return arrayList4;
		}
		return null;
	}

	/**
	 * This used to mask the image emoji
	 */
	public static Spannable getSmiledText(int position, Context context,
			String text) {
		if (SmileUtils.DEBUG) {
			System.out.println("finding-- " + text);
		}

		// A position outside 1 to 4 leaves emoticonsNew as the previous call set it; if no group
		// was ever filled it stays null.
		switch (position) {
		case SMILE_DIALOG_ONE:
			emoticonsNew = emoticons1;
			break;
		case SMILE_DIALOG_TWO:
			emoticonsNew = emoticons2;
			break;
		case SMILE_DIALOG_THREE:
			emoticonsNew = emoticons3;
			break;
		case SMILE_DIALOG_FOUR:
			emoticonsNew = emoticons4;
			break;
		}

		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		// At each index every code of the group is tried, and the first match wins. Every code
		// ends with its only '!', so no code is a prefix of another and the map's order cannot
		// change which code matches.
		for (int i = 0; i < builder.length(); i++) {
			for (Entry<String, Integer> entry : emoticonsNew.entrySet()) {
				int length = entry.getKey().length();
				// Codes that would run past the end are skipped, so subSequence never gets an
				// out-of-range end. For example, text of length 5 at i=3 skips every 4-character
				// code such as "~12!".
				if (i + length > builder.length()) {
					continue;
				}

				// This debug trace prints once per index and code, so long texts produce many
				// lines.
				if (SmileUtils.DEBUG) {
					String inputValue = builder.subSequence(i, i + length)
							.toString();
					String mappingValue = entry.getKey();
					System.out.println("checking emoji--- " + inputValue
							+ " /  with - > " + mappingValue);
				}

				// Spans do not change the builder's characters, so later matches still compare
				// against the original text.
				if (builder.subSequence(i, i + length).toString()
						.equals(entry.getKey())) {
					if (SmileUtils.DEBUG) {
						System.out.println("found -- " + text);
					}
					// The image covers exactly the code's characters, which stay in the text.
					// SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the span.
					builder.setSpan(
							new ImageSpan(context, entry.getValue().intValue()),
							i, i + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					// Together with the loop's i++, this resumes just after the match: "~12!"
					// found at i=3 with length=4 gives a next i of 7.
					i += length - 1;
					// Stops trying other codes at this index once one has matched.
					break;
				}
			}
		}
		// The builder itself is returned as the Spannable; text with no codes comes back with no
		// spans.
		return builder;
	}
}
