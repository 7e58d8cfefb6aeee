/*
 * Holds the downloaded content for one day: several date renderings, day and ezani change notes,
 * and the day's quote, essay, event, meal and names. Objects are Serializable. ActivityAsahife
 * finds an entry by comparing gregorianDateYYYYMMDD with today's yyyyMMdd, and it treats a
 * bodyAssayHTML of "###" or empty as not yet downloaded. Every constructor starts bodyAssayHTML at
 * "###", so the HTML body can only arrive later through setBodyAssayHTML.
 */
package zalrinor.tr.com.dijitaltespih.asahife;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class Asahife implements Serializable {

	/**
	 * Static fields are not serialized, so this key never travels with an object; it is only a
	 * shared constant name.
	 */
	static public final transient String KEY_SERIALIZABLE_ASAHIFE = "theAsahife";
	/**
	 * Must be exactly yyyyMMdd, because it is matched against today's date and parsed to build the
	 * display label.
	 */
	private String gregorianDateYYYYMMDD;
	private String gregorianDateYYMMMMDDEEE;
	private String hijriDateYYMMMMDDEEE;
	private String hijriSemsi;
	private String rumiDateYYMMMMDD;
	private String hizirKasim;
	private String dayChange;
	private String ezaniChange;
	// icerirk tablasi verileri
	private String quoteOfTheDay;
	private String titleAssay;
	private String bodyAssay;
	/**
	 * A value of "###" or an empty string counts as missing HTML, and the activity redownloads
	 * only when every entry is in that state.
	 */
	private String bodyAssayHTML;
	private String eventOfTheDay;
	private String mealOfTheDay;
	private String namesOfTheDayMale;
	private String namesOfTheDayFemale;

	/**
	 * Every field gets "###" instead of null, so a default object can be compared against the
	 * marker without null checks.
	 */
	public Asahife(){
		gregorianDateYYYYMMDD = "###";
		gregorianDateYYMMMMDDEEE = "###";
		hijriDateYYMMMMDDEEE = "###";
		hijriSemsi = "###";
		rumiDateYYMMMMDD = "###";
		hizirKasim = "###";
		dayChange = "###";
		ezaniChange = "###";
		quoteOfTheDay = "###";
		titleAssay = "###";
		bodyAssay = "###";
		bodyAssayHTML = "###";
		eventOfTheDay = "###";
		mealOfTheDay = "###";
		namesOfTheDayMale = "###";
		namesOfTheDayFemale = "###";
	}

	/**
	 * Constructor without hizirKasim dataset; hijriSemsi, hizirKasim, dayChange,
	 * ezaniChange and bodyAssayHTML start as "###".
	 */
	public Asahife(String gregorianDateYYYYMMDD,
					   String gregorianDateYYMMMMDDEEE, String hijriDateYYMMMMDDEEE, String rumiDateYYMMMMDD,
					   String quoteOfTheDay, String titleAssay, String bodyAssay, String eventOfTheDay, String mealOfTheDay,
					   String namesOfTheDayMale, String namesOfTheDayFemale) {
		this.hijriSemsi = "###";
		this.hizirKasim = "###";
		this.dayChange = "###";
		this.ezaniChange = "###";
		this.bodyAssayHTML = "###";
		this.gregorianDateYYYYMMDD = gregorianDateYYYYMMDD;
		this.gregorianDateYYMMMMDDEEE = gregorianDateYYMMMMDDEEE;
		this.hijriDateYYMMMMDDEEE = hijriDateYYMMMMDDEEE;
		this.rumiDateYYMMMMDD = rumiDateYYMMMMDD;
		this.quoteOfTheDay = quoteOfTheDay;
		this.titleAssay = titleAssay;
		this.bodyAssay = bodyAssay;
		this.eventOfTheDay = eventOfTheDay;
		this.mealOfTheDay = mealOfTheDay;
		this.namesOfTheDayMale = namesOfTheDayMale;
		this.namesOfTheDayFemale = namesOfTheDayFemale;
	}

	/**
	 * Full constructor. bodyAssayHTML starts as "###".
	 */
	public Asahife(String gregorianDateYYYYMMDD,
					   String gregorianDateYYMMMMDDEEE, String hijriDateYYMMMMDDEEE, String hijriSemsi,
					   String rumiDateYYMMMMDD, String hizirKasim, String dayChange, String ezaniChange,
					   String quoteOfTheDay, String titleAssay, String bodyAssay, String eventOfTheDay,
					   String mealOfTheDay, String namesOfTheDayMale, String namesOfTheDayFemale) {
		this.bodyAssayHTML = "###";
		this.gregorianDateYYYYMMDD = gregorianDateYYYYMMDD;
		this.gregorianDateYYMMMMDDEEE = gregorianDateYYMMMMDDEEE;
		this.hijriDateYYMMMMDDEEE = hijriDateYYMMMMDDEEE;
		this.hijriSemsi = hijriSemsi;
		this.rumiDateYYMMMMDD = rumiDateYYMMMMDD;
		this.hizirKasim = hizirKasim;
		this.dayChange = dayChange;
		this.ezaniChange = ezaniChange;
		this.quoteOfTheDay = quoteOfTheDay;
		this.titleAssay = titleAssay;
		this.bodyAssay = bodyAssay;
		this.eventOfTheDay = eventOfTheDay;
		this.mealOfTheDay = mealOfTheDay;
		this.namesOfTheDayMale = namesOfTheDayMale;
		this.namesOfTheDayFemale = namesOfTheDayFemale;
	}

	/**
	 * The label is not read from the stored gregorianDateYYMMMMDDEEE field. It is derived from
	 * gregorianDateYYYYMMDD through TurkTakvimAsahifeXmlParser.convertToDate and formatted as "dd
	 * MMMM yyyy EEEE" in the device locale: two-digit day, full month name, four-digit year and
	 * full weekday name.
	 */
	public String getGregorianDateYYMMMMDDEEE() {
		String tmpDateFormat = "dd MMMM yyyy EEEE";
		String formattedDate = new SimpleDateFormat(tmpDateFormat, Locale.getDefault()).format(TurkTakvimAsahifeXmlParser.convertToDate(gregorianDateYYYYMMDD));
		return formattedDate;
	}

	public String getBodyAssay() {
		return bodyAssay;
	}

	/**
	 * ActivityAsahife reads this for each entry in onCreate to decide whether to redownload.
	 */
	public String getBodyAssayHTML() {
		return bodyAssayHTML;
	}

	public String getDayChange() {
		return dayChange;
	}

	public String getEventOfTheDay() {
		return eventOfTheDay;
	}

	public String getEzaniChange() {
		return ezaniChange;
	}

	/**
	 * Compared by exact string equality with today's date, so leading zeros matter: the fifth of a
	 * month must appear as 05.
	 */
	public String getGregorianDateYYYYMMDD() {
		return gregorianDateYYYYMMDD;
	}

	public String getHijriDateYYMMMMDDEEE() {
		return hijriDateYYMMMMDDEEE;
	}

	/**
	 * Shown together with hizirKasim through the single asahife_semsi_hizirkasim format string.
	 */
	public String getHijriSemsi() {
		return hijriSemsi;
	}

	public String getHizirKasim() {
		return hizirKasim;
	}

	public String getMealOfTheDay() {
		return mealOfTheDay;
	}

	public String getNamesOfTheDayFemale() {
		return namesOfTheDayFemale;
	}

	public String getNamesOfTheDayMale() {
		return namesOfTheDayMale;
	}

	public String getQuoteOfTheDay() {
		return quoteOfTheDay;
	}

	/**
	 * Returned as stored and shown without reformatting, unlike the Gregorian label.
	 */
	public String getRumiDateYYMMMMDD() {
		return rumiDateYYMMMMDD;
	}

	public String getTitleAssay() {
		return titleAssay;
	}

	public void setBodyAssay(String bodyAssay) {
		this.bodyAssay = bodyAssay;
	}

	/**
	 * A non-empty value other than "###" on any entry makes the onCreate check skip the
	 * redownload.
	 */
	public void setBodyAssayHTML(String bodyAssayHTML) {
		this.bodyAssayHTML = bodyAssayHTML;
	}

	public void setDayChange(String dayChange) {
		this.dayChange = dayChange;
	}

	public void setEventOfTheDay(String eventOfTheDay) {
		this.eventOfTheDay = eventOfTheDay;
	}

	public void setEzaniChange(String ezaniChange) {
		this.ezaniChange = ezaniChange;
	}

	public void setGregorianDateYYMMMMDDEEE(String gregorianDateYYMMMMDDEEE) {
		this.gregorianDateYYMMMMDDEEE = gregorianDateYYMMMMDDEEE;
	}

	/**
	 * Changes both the today lookup and the formatted display date, since both come from this
	 * value.
	 */
	public void setGregorianDateYYYYMMDD(String gregorianDateYYYYMMDD) {
		this.gregorianDateYYYYMMDD = gregorianDateYYYYMMDD;
	}

	public void setHijriDateYYMMMMDDEEE(String hijriDateYYMMMMDDEEE) {
		this.hijriDateYYMMMMDDEEE = hijriDateYYMMMMDDEEE;
	}

	public void setHijriSemsi(String hijriSemsi) {
		this.hijriSemsi = hijriSemsi;
	}

	public void setHizirKasim(String hizirKasim) {
		this.hizirKasim = hizirKasim;
	}

	public void setMealOfTheDay(String mealOfTheDay) {
		this.mealOfTheDay = mealOfTheDay;
	}

	public void setNamesOfTheDayFemale(String namesOfTheDayFemale) {
		this.namesOfTheDayFemale = namesOfTheDayFemale;
	}

	public void setNamesOfTheDayMale(String namesOfTheDayMale) {
		this.namesOfTheDayMale = namesOfTheDayMale;
	}

	public void setQuoteOfTheDay(String quoteOfTheDay) {
		this.quoteOfTheDay = quoteOfTheDay;
	}

	public void setRumiDateYYMMMMDD(String rumiDateYYMMMMDD) {
		this.rumiDateYYMMMMDD = rumiDateYYMMMMDD;
	}

	public void setTitleAssay(String titleAssay) {
		this.titleAssay = titleAssay;
	}

}
