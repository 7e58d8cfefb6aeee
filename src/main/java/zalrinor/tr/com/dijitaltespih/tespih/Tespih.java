/*
 * A mutable record for one counter: its name and text, the live count in sayacDegeri, target and
 * interval counts, vibration and sound flags, running totals, ordering numbers, reminder settings
 * and spare futureReserved slots. Every field is public and also has a getter and setter, so both
 * paths read and write the same state with no checks. Constructors seed the defaults; birCekim,
 * sıfırla and sayacKur change the count, and the two tur methods add or remove a "Kutuphane_"
 * prefix in place. Static helpers check that four text fields are non-blank and compare two
 * instances field by field, logging each mismatch.
 */
package zalrinor.tr.com.dijitaltespih.tespih;

import android.util.Log;

/**
 * Fields are public and setters do no validation, so any caller can put a value out of range (for
 * example a negative sayacDegeri) straight into an instance.
 */
public class Tespih {
    /**
     * No constructor takes this value, so it stays 0 until setDb_rowID is called; isTespihEqualsTo
     * also leaves it out of the comparison.
     */
    public int db_rowID=0;
    public String tespihAdı;
    public String vird;
    /**
     * The live count, changed by birCekim, sıfırla, sayacKur and setSayacDegeri; nothing here
     * limits it to hedefSayı.
     */
    public int sayacDegeri;
    public int hedefSayı;
    public int araKiprasimSayi;
    /**
     * The four if* flags are plain ints; the no-argument and short constructors set both Titresim
     * flags to 1 and both Ses flags to 0.
     */
    public int ifAraTitresim;
    public int ifTamTitresim;
    public int ifAraSes;
    public int ifTamSes;
    public int icon=0;
    /**
     * Holds "Tespih" by default; tespihToKutuphaneTespih and kutuphaneTespihToTespih add and
     * remove the "Kutuphane_" prefix on this value.
     */
    public String tur="Tespih";
    public long tesbihatNo = 0;
    /**
     * totalSayac and totalSure are the divisor and dividend of calculateOrtalamaSure.
     */
    public long totalSayac = 0;
    public long totalSure = 0;
    public long kullanimSayac = 0;
    /**
     * Unlike detaySiraNo, this value is left out of isTespihEqualsTo, as are olusturmaTarihi and
     * sonKullanimTarihi.
     */
    public long anaSiraNo = 0;
    public long detaySiraNo = 0;
    public int sesId = 0;
    public int hatirlatmaIf = 0;
    /**
     * Stored as a String and compared with equals in isTespihEqualsTo, so a null here in the first
     * argument makes that check throw.
     */
    public String hatirlatmaTuru="0";
    public long hatirlatmaSaati = 0;
    public int hatirlatmaAdedi = 0;
    public String aciklama="Açıklama";
    public String amac="Tespih Amacı";
    public int visible=1;
    public int password=0;
    public long olusturmaTarihi=0;
    public long sonKullanimTarihi=0;
    public int futureReserved2=0;
    public int futureReserved3=0;
    public int futureReserved4=0;
    public int futureReserved5=0;
    // arabic vird
    public String futureReserved6="";
    // kaynakca
    public String futureReserved7="";
    /**
     * futureReserved8 and futureReserved9 have only their raw getters and setters, with no second
     * name like the slots for 6, 7 and 10.
     */
    public String futureReserved8="";
    public String futureReserved9="";
    // universal unique id
    public String futureReserved10="";
   

    /**
     * Writes every field explicitly with the same values as the field initializers, so a new
     * instance starts at count 0 with target and interval 33, vibration flags on and sound flags
     * off.
     */
    public Tespih() {
        this.tespihAdı = "Yeni Tespih";
        this.vird = "Vird";
        this.sayacDegeri = 0;
        this.hedefSayı = 33;
        this.araKiprasimSayi=33;
        this.ifAraTitresim=1;
        this.ifTamTitresim=1;
        this.ifAraSes=0;
        this.ifTamSes=0;
        this.icon=0;
        this.tur="Tespih";
        this.tesbihatNo=0;
        this.totalSayac=0;
        this.totalSure=0;
        this.kullanimSayac=0;
        this.anaSiraNo=0;
        this.detaySiraNo=0;
        this.sesId=0;
        this.hatirlatmaIf=0;
        this.hatirlatmaTuru="0";
        this.hatirlatmaSaati=0;
        this.hatirlatmaAdedi=0;
        this.aciklama="Açıklama";
        this.amac="Tespih Amacı";
        this.visible=1;
        this.password=0;
        this.olusturmaTarihi=0;
        this.sonKullanimTarihi=0;
        this.futureReserved2=0;
        this.futureReserved3=0;
        this.futureReserved4=0;
        this.futureReserved5=0;
        this.futureReserved6="";
        this.futureReserved7="";
        this.futureReserved8="";
        this.futureReserved9="";
        this.futureReserved10 = "";
    }

    /**
     * First writes the full default set, then overrides vird, hedefSayı and araKiprasimSayi;
     * because the defaults come first, the arguments win. tespihAdı stays "Yeni Tespih" and the
     * count stays 0.
     */
    public Tespih(int hedefSayı, int araKiprasimSayi, String vird) {
        this.tespihAdı = "Yeni Tespih";
        this.vird = "Vird";
        this.sayacDegeri = 0;
        this.hedefSayı = 33;
        this.araKiprasimSayi=33;
        this.ifAraTitresim=1;
        this.ifTamTitresim=1;
        this.ifAraSes=0;
        this.ifTamSes=0;
        this.icon=0;
        this.tur="Tespih";
        this.tesbihatNo=0;
        this.totalSayac=0;
        this.totalSure=0;
        this.kullanimSayac=0;
        this.anaSiraNo=0;
        this.detaySiraNo=0;
        this.sesId=0;
        this.hatirlatmaIf=0;
        this.hatirlatmaTuru="0";
        this.hatirlatmaSaati=0;
        this.hatirlatmaAdedi=0;
        this.aciklama="Açıklama";
        this.amac="Tespih Amacı";
        this.visible=1;
        this.password=0;
        this.olusturmaTarihi=0;
        this.sonKullanimTarihi=0;
        this.futureReserved2=0;
        this.futureReserved3=0;
        this.futureReserved4=0;
        this.futureReserved5=0;
        this.futureReserved6="";
        this.futureReserved7="";
        this.futureReserved8="";
        this.futureReserved9="";
        this.futureReserved10 = "";
        // The count is reset to 0 again here, so this constructor never takes a starting count;
        // the four-int constructor below does.
        this.sayacDegeri = 0;
        this.hedefSayı = hedefSayı;
        this.araKiprasimSayi = araKiprasimSayi;
        this.vird = vird;
    }


    /**
     * Same default block as the three-argument constructor, then also takes the starting count;
     * for example (5, 99, 33, "x") gives sayacDegeri 5, hedefSayı 99 and araKiprasimSayi 33.
     */
    public Tespih(int sayacDegeri, int hedefSayı, int araKiprasimSayi, String vird) {
        this.tespihAdı = "Yeni Tespih";
        this.vird = "Vird";
        this.sayacDegeri = 0;
        this.hedefSayı = 33;
        this.araKiprasimSayi=33;
        this.ifAraTitresim=1;
        this.ifTamTitresim=1;
        this.ifAraSes=0;
        this.ifTamSes=0;
        this.icon=0;
        this.tur="Tespih";
        this.tesbihatNo=0;
        this.totalSayac=0;
        this.totalSure=0;
        this.kullanimSayac=0;
        this.anaSiraNo=0;
        this.detaySiraNo=0;
        this.sesId=0;
        this.hatirlatmaIf=0;
        this.hatirlatmaTuru="0";
        this.hatirlatmaSaati=0;
        this.hatirlatmaAdedi=0;
        this.aciklama="Açıklama";
        this.amac="Tespih Amacı";
        this.visible=1;
        this.password=0;
        this.olusturmaTarihi=0;
        this.sonKullanimTarihi=0;
        this.futureReserved2=0;
        this.futureReserved3=0;
        this.futureReserved4=0;
        this.futureReserved5=0;
        this.futureReserved6="";
        this.futureReserved7="";
        this.futureReserved8="";
        this.futureReserved9="";
        this.futureReserved10 = "";
        this.sayacDegeri = sayacDegeri;
        this.hedefSayı = hedefSayı;
        this.araKiprasimSayi = araKiprasimSayi;
        this.vird = vird;
    }


    /**
     * Sets only these nine fields; the rest keep their field initializers, such as tur "Tespih",
     * aciklama "Açıklama" and empty futureReserved strings. The Ses flags come before the Titresim
     * flags here, the opposite of the full constructor's order.
     */
    public Tespih(String tespihAdı, String vird, int sayacDegeri, int hedefSayı,
                  int araKiprasimSayi, int ifAraSes, int ifTamSes,
                  int ifAraTitresim, int ifTamTitresim) {
        this.tespihAdı = tespihAdı;
        this.vird = vird;
        this.sayacDegeri = sayacDegeri;
        this.hedefSayı = hedefSayı;
        this.araKiprasimSayi = araKiprasimSayi;
        this.ifAraSes = ifAraSes;
        this.ifTamSes = ifTamSes;
        this.ifAraTitresim = ifAraTitresim;
        this.ifTamTitresim = ifTamTitresim;
    }


    /**
     * Copies every argument as given, with the Titresim flags before the Ses flags. db_rowID is
     * not a parameter and stays 0. Null strings are stored unchanged and later reach the equals
     * calls in isTespihEqualsTo.
     */
    public Tespih(String tespihAdı, String vird, int sayacDegeri, int hedefSayı,
                  int araKiprasimSayi, int ifAraTitresim, int ifTamTitresim,
                  int ifAraSes, int ifTamSes, int icon,
                  String tur, long tesbihatNo, long totalSayac, long totalSure,
                  long kullanimSayac, long anaSiraNo, long detaySiraNo,
                  int sesId, int hatirlatmaIf, String hatirlatmaTuru,
                  long hatirlatmaSaati, int hatirlatmaAdedi, String aciklama,
                  String amac, int visible, int password, long olusturmaTarihi, long sonKullanimTarihi,
                  int futureReserved2, int futureReserved3, int futureReserved4, int futureReserved5,
                  String futureReserved6, String futureReserved7, String futureReserved8,
                  String futureReserved9, String futureReserved10) {
        this.tespihAdı = tespihAdı;
        this.vird = vird;
        this.sayacDegeri = sayacDegeri;
        this.hedefSayı = hedefSayı;
        this.araKiprasimSayi = araKiprasimSayi;
        this.ifAraTitresim = ifAraTitresim;
        this.ifTamTitresim = ifTamTitresim;
        this.ifAraSes = ifAraSes;
        this.ifTamSes = ifTamSes;
        this.icon = icon;
        this.tur = tur;
        this.tesbihatNo = tesbihatNo;
        this.totalSayac = totalSayac;
        this.totalSure = totalSure;
        this.kullanimSayac = kullanimSayac;
        this.anaSiraNo = anaSiraNo;
        this.detaySiraNo = detaySiraNo;
        this.sesId = sesId;
        this.hatirlatmaIf = hatirlatmaIf;
        this.hatirlatmaTuru = hatirlatmaTuru;
        this.hatirlatmaSaati = hatirlatmaSaati;
        this.hatirlatmaAdedi = hatirlatmaAdedi;
        this.aciklama = aciklama;
        this.amac = amac;
        this.visible = visible;
        this.password = password;
        this.olusturmaTarihi = olusturmaTarihi;
        this.sonKullanimTarihi = sonKullanimTarihi;
        this.futureReserved2 = futureReserved2;
        this.futureReserved3 = futureReserved3;
        this.futureReserved4 = futureReserved4;
        this.futureReserved5 = futureReserved5;
        this.futureReserved6 = futureReserved6;
        this.futureReserved7 = futureReserved7;
        this.futureReserved8 = futureReserved8;
        this.futureReserved9 = futureReserved9;
        this.futureReserved10 = futureReserved10;
    }


    /**
     * Changes this instance and returns the same object rather than a copy. "Tespih" becomes
     * "Kutuphane_Tespih"; calling it twice gives "Kutuphane_Kutuphane_Tespih", and a null tur
     * becomes "Kutuphane_null" through string concatenation.
     */
    public Tespih tespihToKutuphaneTespih() {
        setTur("Kutuphane_"+getTur());
        return this;
    }

    /**
     * replaceAll treats "Kutuphane_" as a regular expression; it holds no metacharacters, so it
     * matches literally. Every occurrence is removed, so a doubled prefix is cleared in one call.
     * A null tur throws NullPointerException. Returns this.
     */
    public Tespih kutuphaneTespihToTespih() {
        setTur(getTur().replaceAll("Kutuphane_",""));
        return this;
    }

    /**
     * Returns 0 unless both totals are positive, which also keeps the division from dividing by
     * zero. The long division truncates: totalSure 1000 with totalSayac 3 gives 333.
     */
    public long calculateOrtalamaSure() {
        long ortSure=0;
        if (totalSayac>0 && totalSure>0){
            ortSure=totalSure/totalSayac;
        }
        return ortSure;
    }

    /**
     * Returns false if any of vird, amac, aciklama or kaynakca (futureReserved7) is empty or only
     * whitespace. Each check runs even after one fails, and a null tespih argument throws.
     */
    public static boolean isTespihSuitableForBrotherhood(Tespih tespih) {
        // eğer tespih'in aşağıdaki değişkenlerinden biri boş gelirse 'false' döndürülecek
        boolean result=true;
        // Prefixing "" turns a null field into the text "null", which is four characters, so a
        // null field passes the check; only "" or blank text fails.
        String vird = ""+tespih.getVird();
        // trim removes leading and trailing whitespace, so "   " counts as empty and sets result
        // to false.
        if (!(vird.trim().length()>0)) result = false;
        String amac = ""+tespih.getAmac();
        if (!(amac.trim().length()>0))result = false;
        String aciklama = ""+tespih.getAciklama();
        if (!(aciklama.trim().length()>0)) result = false;
        String kaynakca = ""+tespih.getKaynakca();
        if (!(kaynakca.trim().length()>0)) result = false;
        return  result;
    }

    /**
     * Compares every listed field without stopping at the first difference, so one call writes a
     * verbose log line under the tag "Djital Tespih" for each differing field and then returns the
     * combined result. Strings use equals on tespih0's value: a null there throws, and a null only
     * in tespih1 counts as unequal. db_rowID, anaSiraNo, olusturmaTarihi and sonKullanimTarihi are
     * not compared.
     */
    public static boolean isTespihEqualsTo(Tespih tespih0, Tespih tespih1) {
        boolean result=true;
        if (!tespih0.getTespihAdı().equals(tespih1.getTespihAdı())){ Log.v("Djital Tespih", "getTespihAdı         Alanında Eşitsizlik Var"); result = false; }
        if (!tespih0.getVird().equals(tespih1.getVird())){ Log.v("Djital Tespih", "getVird              Alanında Eşitsizlik Var"); result = false; }
        if (!tespih0.getTur().equals(tespih1.getTur())){ Log.v("Djital Tespih", "getTur               Alanında Eşitsizlik Var"); result = false; }
        if (!tespih0.getHatirlatmaTuru().equals(tespih1.getHatirlatmaTuru())){ Log.v("Djital Tespih", "getHatirlatmaTuru   Alanında Eşitsizlik Var"); result = false; }
        if (!tespih0.getAciklama().equals(tespih1.getAciklama())){ Log.v("Djital Tespih", "getAciklama          Alanında Eşitsizlik Var"); result = false; }
        if (!tespih0.getAmac().equals(tespih1.getAmac())){ Log.v("Djital Tespih", "getAmac              Alanında Eşitsizlik Var"); result = false; }
        // getArabicVird and getKaynakca read futureReserved6 and futureReserved7, which is why
        // these two log lines name those slots.
        if (!tespih0.getArabicVird().equals(tespih1.getArabicVird())){ Log.v("Djital Tespih", "getFutureReserved6  Alanında Eşitsizlik Var"); result = false; }
        if (!tespih0.getKaynakca().equals(tespih1.getKaynakca())){ Log.v("Djital Tespih", "getFutureReserved7  Alanında Eşitsizlik Var"); result = false; }
        if (!tespih0.getFutureReserved8().equals(tespih1.getFutureReserved8())){ Log.v("Djital Tespih", "getFutureReserved8  Alanında Eşitsizlik Var"); result = false; }
        if (!tespih0.getFutureReserved9().equals(tespih1.getFutureReserved9())){ Log.v("Djital Tespih", "getFutureReserved9  Alanında Eşitsizlik Var"); result = false; }
        if (!tespih0.getFutureReserved10().equals(tespih1.getFutureReserved10())){ Log.v("Djital Tespih", "getFutureReserved10 Alanında Eşitsizlik Var"); result = false; }
       // From here on the fields are primitives and are compared by value with !=.
       if (tespih0.getSayacDegeri()!=tespih1.getSayacDegeri()){ Log.v("Djital Tespih", "getSayacDegeri       Alanında Eşitsizlik Var"); result = false; }
        if (tespih0.getHedefSayı()!=tespih1.getHedefSayı()){ Log.v("Djital Tespih", "getHedefSayı         Alanında Eşitsizlik Var"); result = false; }
        if (tespih0.getAraKiprasimSayi()!=tespih1.getAraKiprasimSayi()){ Log.v("Djital Tespih", "getAraKiprasimSayi   Alanında Eşitsizlik Var"); result = false; }
        if (tespih0.getIfAraTitresim()!=tespih1.getIfAraTitresim()){ Log.v("Djital Tespih", "getIfAraTitresim     Alanında Eşitsizlik Var"); result = false; }
        if (tespih0.getIfTamTitresim()!=tespih1.getIfTamTitresim()){ Log.v("Djital Tespih", "getIfTamTitresim     Alanında Eşitsizlik Var"); result = false; }
        if (tespih0.getIfAraSes()!=tespih1.getIfAraSes()){ Log.v("Djital Tespih", "getIfAraSes          Alanında Eşitsizlik Var"); result = false; }
        if (tespih0.getIfTamSes()!=tespih1.getIfTamSes()){ Log.v("Djital Tespih", "getIfTamSes          Alanında Eşitsizlik Var"); result = false; }
        if (tespih0.getIcon()!=tespih1.getIcon()){ Log.v("Djital Tespih", "getIcon              Alanında Eşitsizlik Var"); result = false; }
        if (tespih0.getTesbihatNo()!=tespih1.getTesbihatNo()){ Log.v("Djital Tespih", "getTesbihatNo       Alanında Eşitsizlik Var"); result = false; }
        if (tespih0.getTotalSayac()!=tespih1.getTotalSayac()){ Log.v("Djital Tespih", "getTotalSayac       Alanında Eşitsizlik Var"); result = false; }
        if (tespih0.getTotalSure()!=tespih1.getTotalSure()){ Log.v("Djital Tespih", "getTotalSure        Alanında Eşitsizlik Var"); result = false; }
        if (tespih0.getKullanimSayac()!=tespih1.getKullanimSayac()){ Log.v("Djital Tespih", "getKullanimSayac    Alanında Eşitsizlik Var"); result = false; }
        if (tespih0.getDetaySiraNo()!=tespih1.getDetaySiraNo()){ Log.v("Djital Tespih", "getDetaySiraNo     Alanında Eşitsizlik Var"); result = false; }
        if (tespih0.getSesId()!=tespih1.getSesId()){ Log.v("Djital Tespih", "getSesId            Alanında Eşitsizlik Var"); result = false; }
        if (tespih0.getHatirlatmaIf()!=tespih1.getHatirlatmaIf()){ Log.v("Djital Tespih", "getHatirlatmaIf      Alanında Eşitsizlik Var"); result = false; }
        if (tespih0.getHatirlatmaSaati()!=tespih1.getHatirlatmaSaati()){ Log.v("Djital Tespih", "getHatirlatmaSaati  Alanında Eşitsizlik Var"); result = false; }
        if (tespih0.getHatirlatmaAdedi()!=tespih1.getHatirlatmaAdedi()){ Log.v("Djital Tespih", "getHatirlatmaAdedi  Alanında Eşitsizlik Var"); result = false; }
        if (tespih0.getVisible()!=tespih1.getVisible()){ Log.v("Djital Tespih", "getVisible           Alanında Eşitsizlik Var"); result = false; }
        if (tespih0.getPassword()!=tespih1.getPassword()){ Log.v("Djital Tespih", "getPassword          Alanında Eşitsizlik Var"); result = false; }
        if (tespih0.getFutureReserved2()!=tespih1.getFutureReserved2()){ Log.v("Djital Tespih", "getFutureReserved2  Alanında Eşitsizlik Var"); result = false; }
        if (tespih0.getFutureReserved3()!=tespih1.getFutureReserved3()){ Log.v("Djital Tespih", "getFutureReserved3  Alanında Eşitsizlik Var"); result = false; }
        if (tespih0.getFutureReserved4()!=tespih1.getFutureReserved4()){ Log.v("Djital Tespih", "getFutureReserved4  Alanında Eşitsizlik Var"); result = false; }
        if (tespih0.getFutureReserved5()!=tespih1.getFutureReserved5()){ Log.v("Djital Tespih", "getFutureReserved5  Alanında Eşitsizlik Var"); result = false; }
        return  result;
    }


    /**
     * Adds one with no check against hedefSayı or araKiprasimSayi; past Integer.MAX_VALUE the int
     * wraps to a negative number.
     */
    public void birCekim() {
        this.sayacDegeri=this.sayacDegeri+1;
    }

    /**
     * Puts only the live count back to 0; totalSayac, totalSure and the other totals are left as
     * they are.
     */
    public void sıfırla() {
        this.sayacDegeri = 0;
    }

    /**
     * Stores any int as given, including negative values or values above hedefSayı.
     */
    public void sayacKur(int rakam) {
        this.sayacDegeri = rakam;
    }




    public int getDb_rowID() {
        return db_rowID;
    }

    /**
     * The parameter name differs from the field, so the assignment needs no this-qualified name
     * clash check; it writes db_rowID directly.
     */
    public void setDb_rowID(int db_row_ID) {
        this.db_rowID = db_row_ID;
    }

    public String getTespihAdı() {
        return tespihAdı;
    }

    public void setTespihAdı(String tespihAdı) {
        this.tespihAdı = tespihAdı;
    }

    public String getVird() {
        return vird;
    }

    public void setVird(String vird) {
        this.vird = vird;
    }

    public int getSayacDegeri() {
        return sayacDegeri;
    }

    public void setSayacDegeri(int sayacDegeri) {
        this.sayacDegeri = sayacDegeri;
    }

    public long getTesbihatNo() {
        return tesbihatNo;
    }

    public void setTesbihatNo(long tesbihatNo) {
        this.tesbihatNo = tesbihatNo;
    }

    public long getTotalSayac() {
        return totalSayac;
    }

    public void setTotalSayac(long totalSayac) {
        this.totalSayac = totalSayac;
    }

    public long getTotalSure() {
        return totalSure;
    }

    public void setTotalSure(long totalSure) {
        this.totalSure = totalSure;
    }

    public long getKullanimSayac() {
        return kullanimSayac;
    }

    public void setKullanimSayac(long kullanimSayac) {
        this.kullanimSayac = kullanimSayac;
    }

    public int getSesId() {
        return sesId;
    }

    public void setSesId(int sesId) {
        this.sesId = sesId;
    }

    public int getHedefSayı() {
        return hedefSayı;
    }

    public void setHedefSayı(int hedefSayı) {
        this.hedefSayı = hedefSayı;
    }

    /**
     * A second name for araKiprasimSayi; this getter and getAraKiprasimSayi return the same field.
     */
    public int getSayimGrubu() {
        return this.araKiprasimSayi;
    }

    /**
     * Writes araKiprasimSayi, the same field that setAraKiprasimSayi writes, so the last call of
     * either wins.
     */
    public void setSayimGrubu(int sayimGrubu) {
        this.araKiprasimSayi = sayimGrubu;
    }

    public int getIfTamTitresim() {
        return ifTamTitresim;
    }

    public void setIfTamTitresim(int ifTamTitresim) {
        this.ifTamTitresim = ifTamTitresim;
    }

    public int getIfAraTitresim() {
        return ifAraTitresim;
    }

    public void setIfAraTitresim(int ifAraTitresim) {
        this.ifAraTitresim = ifAraTitresim;
    }


    public int getIfTamSes() {
        return ifTamSes;
    }

    public void setIfTamSes(int ifTamSes) {
        this.ifTamSes = ifTamSes;
    }

    public int getIfAraSes() {
        return ifAraSes;
    }

    public void setIfAraSes(int ifAraSes) {
        this.ifAraSes = ifAraSes;
    }

    public String getTur() {
        return tur;
    }

    /**
     * Changing tur by hand also changes what the two Kutuphane_ methods see, since they read and
     * write this same field.
     */
    public void setTur(String tur) {
        this.tur = tur;
    }

    public long getAnaSiraNo() {
        return anaSiraNo;
    }

    public void setAnaSiraNo(long anaSiraNo) {
        this.anaSiraNo = anaSiraNo;
    }

    public long getDetaySiraNo() {
        return detaySiraNo;
    }

    public void setDetaySiraNo(long detaySiraNo) {
        this.detaySiraNo = detaySiraNo;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getHatirlatmaIf() {
        return hatirlatmaIf;
    }

    public void setHatirlatmaIf(int hatirlatmaIf) {
        this.hatirlatmaIf = hatirlatmaIf;
    }


    public String getHatirlatmaTuru() {
        return hatirlatmaTuru;
    }


    public void setHatirlatmaTuru(String hatirlatmaTuru) {
        this.hatirlatmaTuru = hatirlatmaTuru;
    }


    public long getHatirlatmaSaati() {
        return hatirlatmaSaati;
    }


    public void setHatirlatmaSaati(long hatirlatmaSaati) {
        this.hatirlatmaSaati = hatirlatmaSaati;
    }

    public int getHatirlatmaAdedi() {
        return hatirlatmaAdedi;
    }

    public void setHatirlatmaAdedi(int hatirlatmaAdedi) {
        this.hatirlatmaAdedi = hatirlatmaAdedi;
    }

    public String getAciklama() {
        return aciklama;
    }

    public void setAciklama(String aciklama) {
        this.aciklama = aciklama;
    }

    public String getAmac() {
        return amac;
    }

    public void setAmac(String amac) {
        this.amac = amac;
    }

    public int getVisible() {
        return visible;
    }

    public void setVisible(int visible) {
        this.visible = visible;
    }

    public int getPassword() {
        return password;
    }

    public void setPassword(int password) {
        this.password = password;
    }

    public long getOlusturmaTarihi() {
        return olusturmaTarihi;
    }

    public void setOlusturmaTarihi(long olusturmaTarihi) {
        this.olusturmaTarihi = olusturmaTarihi;
    }

    public long getSonKullanimTarihi() {
        return sonKullanimTarihi;
    }

    public void setSonKullanimTarihi(long sonKullanimTarihi) {
        this.sonKullanimTarihi = sonKullanimTarihi;
    }

    /**
     * A second name for futureReserved10, so values set here and through setFutureReserved10 are
     * the same field.
     */
    public String getUniversalUniqueID() {
        return futureReserved10;
    }

    public void setUniversalUniqueID(String universalUniqueID) {
        this.futureReserved10 = universalUniqueID;
    }


    public int getFutureReserved2() {
        return futureReserved2;
    }

    public void setFutureReserved2(int futureReserved2) {
        this.futureReserved2 = futureReserved2;
    }


    public int getFutureReserved3() {
        return futureReserved3;
    }

    public void setFutureReserved3(int futureReserved3) {
        this.futureReserved3 = futureReserved3;
    }

    public int getFutureReserved4() {
        return futureReserved4;
    }

    public void setFutureReserved4(int futureReserved4) {
        this.futureReserved4 = futureReserved4;
    }

    public int getFutureReserved5() {
        return futureReserved5;
    }

    public void setFutureReserved5(int futureReserved5) {
        this.futureReserved5 = futureReserved5;
    }

    public String getFutureReserved9() {
        return futureReserved9;
    }

    public void setFutureReserved9(String futureReserved9) {
        this.futureReserved9 = futureReserved9;
    }

    public String getFutureReserved10() {
        return futureReserved10;
    }

    public void setFutureReserved10(String futureReserved10) {
        this.futureReserved10 = futureReserved10;
    }

    public void setAraKiprasimSayi(int araKiprasimSayi) {
        this.araKiprasimSayi = araKiprasimSayi;
    }

    public int getAraKiprasimSayi() {
        return araKiprasimSayi;
    }


    /**
     * Writes futureReserved6; getFutureReserved6 and getArabicVird both see the new value.
     */
    public void setArabicVird(String arabicVird) {
        this.futureReserved6 = arabicVird;
    }
    public String getArabicVird() {
        return this.futureReserved6;
    }

    /**
     * Writes futureReserved7, which isTespihSuitableForBrotherhood checks as the fourth required
     * text.
     */
    public void setKaynakca(String kaynakca) {
        this.futureReserved7 = kaynakca;
    }
    public String getKaynakca() {
        return this.futureReserved7;
    }

    /**
     * The raw accessor for the field behind getArabicVird and setArabicVird, so both pairs share
     * one value.
     */
    public String getFutureReserved6() {
        return futureReserved6;
    }

    public void setFutureReserved6(String futureReserved6) {
        this.futureReserved6 = futureReserved6;
    }

    /**
     * Returns the same field as getKaynakca, so a blank value here also makes
     * isTespihSuitableForBrotherhood return false.
     */
    public String getFutureReserved7() {
        return futureReserved7;
    }

    public void setFutureReserved7(String futureReserved7) {
        this.futureReserved7 = futureReserved7;
    }

    public String getFutureReserved8() {
        return futureReserved8;
    }

    public void setFutureReserved8(String futureReserved8) {
        this.futureReserved8 = futureReserved8;
    }
}
