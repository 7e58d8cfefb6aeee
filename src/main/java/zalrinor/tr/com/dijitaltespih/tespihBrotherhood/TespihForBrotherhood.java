/*
 * Holds the state of one shared tespih as a plain object. It carries the counting and alert
 * settings of a local Tespih plus shared bookkeeping: owner, contributor and online counts, a
 * status and two offline tallies. Each FIELD_ constant is a string key spelled exactly like the
 * public field it names, so a map or record keyed by these strings lines up with the fields only
 * while each key and field name stay identical. The offline tallies are stored apart from the main
 * values and are merged only on read, in getSayacDegeri and getTotalContributor. Objects come from
 * one of three constructors: defaults, an explicit value for every other field, or a copy of a
 * Tespih.
 */
package zalrinor.tr.com.dijitaltespih.tespihBrotherhood;

import zalrinor.tr.com.dijitaltespih.tespih.Tespih;

public class TespihForBrotherhood {

    /**
     * Keys match field names character for character, including the dotless ı in tespihAdı and
     * hedefSayı. Several constant identifiers are spelled with İ while their values use plain
     * lowercase i, so match on the string value, not on how the identifier is written.
     */
    public static  final  String FIELD_OWNER="owner";
    public static  final  String FIELD_TOTAL_CONT="totalContributor";
    public static  final  String FIELD_TOTAL_CONT_OFF="totalContributorOffline";
    public static  final  String FIELD_ONLINE_USERS="onlineUser";
    public static  final  String FIELD_OWNER_PURPOSE="ownerPurpose";
    public static  final  String FIELD_STATUS="status";
    public static  final  String FIELD_TESPİHADI="tespihAdı";
    public static  final  String FIELD_VİRD="vird";
    public static  final  String FIELD_PASSWORD="password";
    /**
     * Key for the offline counter that getSayacDegeri adds to sayacDegeri; it is separate from the
     * key for sayacDegeri itself.
     */
    public static  final  String FIELD_Sayac_Offline ="totalSayacOffline";
    public static  final  String FIELD_SAYACDEGERİ="sayacDegeri";
    public static  final  String FIELD_HEDEFSAYI="hedefSayı";
    public static  final  String FIELD_ARAKİPRASİMSAYİ="araKiprasimSayi";
    public static  final  String FIELD_İFARATİTRESİM="ifAraTitresim";
    public static  final  String FIELD_İFTAMTİTRESİM="ifTamTitresim";
    public static  final  String FIELD_İFARASES="ifAraSes";
    public static  final  String FIELD_İFTAMSES="ifTamSes";
    public static  final  String FIELD_İCON="icon";
    public static  final  String FIELD_TUR="tur";
    public static  final  String FIELD_TESBİHATNO="tesbihatNo";
    public static  final  String FIELD_TOTALSAYAC="totalSayac";
    public static  final  String FIELD_VİSİBLE="visible";
    public static  final  String FIELD_TOTALSURE="totalSure";
    public static  final  String FIELD_KULLANİMSAYAC="kullanimSayac";
    public static  final  String FIELD_ANASİRANO="anaSiraNo";
    public static  final  String FIELD_DETAYSİRANO="detaySiraNo";
    public static  final  String FIELD_OLUSTURMATARİHİ="olusturmaTarihi";
    public static  final  String FIELD_SONKULLANİMTARİHİ="sonKullanimTarihi";
    public static  final  String FIELD_SESID="sesId";
    public static  final  String FIELD_HATİRLATMAIF="hatirlatmaIf";
    public static  final  String FIELD_HATİRLATMATURU="hatirlatmaTuru";
    public static  final  String FIELD_HATİRLATMASAATİ="hatirlatmaSaati";
    public static  final  String FIELD_HATİRLATMAADEDİ="hatirlatmaAdedi";
    public static  final  String FIELD_ACİKLAMA="aciklama";
    public static  final  String FIELD_AMAC="amac";
    public static  final  String FIELD_FUTURERESERVED2="futureReserved2";
    public static  final  String FIELD_FUTURERESERVED3="futureReserved3";
    public static  final  String FIELD_FUTURERESERVED4="futureReserved4";
    public static  final  String FIELD_FUTURERESERVED5="futureReserved5";
    public static  final  String FIELD_FUTURERESERVED6="futureReserved6";
    public static  final  String FIELD_FUTURERESERVED7="futureReserved7";
    public static  final  String FIELD_FUTURERESERVED8="futureReserved8";
    public static  final  String FIELD_FUTURERESERVED9="futureReserved9";
    public static  final  String FIELD_FUTURERESERVED10="futureReserved10";
    /**
     * Values meant for status. The no-argument constructor sets NEW itself, but the other
     * constructors and setStatus store whatever int they receive without checking it against these
     * three.
     */
    public static  final int CONS_STATUS_NEW=1;
    public static  final int CONS_STATUS_COMPLETED=2;
    public static  final int CONS_STATUS_DELETED=-1;




    /**
     * Both start as empty strings in the no-argument constructor; the other constructors copy
     * their arguments as given, so null can reach these fields there.
     */
    public String owner, ownerPurpose;
    /**
     * Online part of the contributor count only. getTotalContributor adds totalContributorOffline,
     * so reading this public field directly can give a smaller number than the getter.
     */
    public int totalContributor;
    /**
     * Every constructor leaves this at 0: the first two assign it, and the Tespih copy never
     * touches it, so Java's int default applies. It changes only through its setter or direct
     * assignment.
     */
    public int totalContributorOffline;
    public int onlineUser;
    /**
     * Meant to hold one of the CONS_STATUS_ values, though nothing here enforces that.
     */
    public int status;

    // Offline counter added to the online total
    public int totalSayacOffline;

    public String tespihAdı;
    public String vird;
    /**
     * Online part of the counter. getSayacDegeri returns this plus totalSayacOffline, while
     * setSayacDegeri writes only this field. Passing a getter result back into the setter
     * therefore folds the offline amount into the stored value. Example: sayacDegeri 10 and
     * totalSayacOffline 4 read as 14; set(14) stores 14, and the next read gives 18.
     */
    public int sayacDegeri;
    public int hedefSayı;
    /**
     * Starts at 33 in the no-argument constructor, the same default as hedefSayı.
     */
    public int araKiprasimSayi;
    /**
     * These four are int flags rather than booleans. The no-argument constructor turns both
     * vibration flags on (1) and both sound flags off (0).
     */
    public int ifAraTitresim;
    public int ifTamTitresim;
    public int ifAraSes;
    public int ifTamSes;
    public int icon;
    public String tur;
    public long tesbihatNo;
    /**
     * A long running total kept apart from sayacDegeri; unlike sayacDegeri, no getter adds the
     * offline tally to it.
     */
    public long totalSayac;
    public long totalSure;
    public long kullanimSayac;
    public long anaSiraNo;
    public long detaySiraNo;
    public int sesId;
    /**
     * Reminder settings default to 0, "Yok", 0 and 0 in the no-argument constructor, and are
     * otherwise copied as given.
     */
    public int hatirlatmaIf;
    public String hatirlatmaTuru;
    public long hatirlatmaSaati;
    public int hatirlatmaAdedi;
    public String aciklama;
    public String amac;
    public int visible;
    /**
     * Stored as an int, 0 by default; the class only holds it and never compares it.
     */
    public int password;
    /**
     * Both start at 0 in the no-argument constructor; nothing in this class fills them with a
     * time, so they hold only what a caller or the source Tespih supplies.
     */
    public long olusturmaTarihi;
    public long sonKullanimTarihi;
    public int futureReserved2;
    public int futureReserved3;
    public int futureReserved4;
    public int futureReserved5;
    /**
     * This class reads these slots only through getFutureReserved6 and getFutureReserved7; it has
     * no getters under the Tespih method names used to fill them.
     */
    public String futureReserved6;
    public String futureReserved7;
    public String futureReserved8;
    public String futureReserved9;
    public String futureReserved10;

    /**
     * Every String field gets a non-null value and every count, time and order number starts at 0.
     * status starts as CONS_STATUS_NEW and visible as 1.
     */
    public TespihForBrotherhood(){
        //Yeni bir tespih olusturuldugunda basmasi gereken sayi  - Default 33
        this.owner = "";
        this.totalContributor = 0;
        this.totalContributorOffline = 0;
        this.onlineUser = 0;
        this.ownerPurpose="";
        this.status=CONS_STATUS_NEW;
        this.totalSayacOffline = 0;
        this.tespihAdı= "Yeni Tespih";
        this.vird= "Vird";
        this.sayacDegeri=0;
        this.hedefSayı = 33;
        this.araKiprasimSayi=33;
        this.ifAraTitresim = 1;
        this.ifTamTitresim=1;
        this.ifAraSes = 0;
        this.ifTamSes = 0;
        this.icon = 0;
        this.tur="Tespih";
        this.tesbihatNo = 0;
        this.totalSayac=0;
        this.totalSure=0;
        this.kullanimSayac=0;
        this.anaSiraNo=0;
        this.detaySiraNo=0;
        this.sesId = 0;
        this.hatirlatmaIf=0;
        this.hatirlatmaTuru="Yok";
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
        this.futureReserved10="";

    }

    /**
     * Takes one argument for every field except the two offline tallies, which are set to 0
     * whatever the caller holds. A caller restoring a record that had offline contributions must
     * apply those afterwards through setTotalContributorOffline and setTotalSayacOffline. No
     * argument is validated, so null strings and out-of-range status values are stored as given.
     */
    public TespihForBrotherhood(String receivedOwner, int receivedTotalContributor ,
                                int receivedOnlineUser, String receivedOwnerPurpose,
                                int receivedStatus,String tespihAdı, String vird, int sayacDegeri,
                                int hedefSayı, int araKiprasimSayi, int ifAraTitresim,
                                int ifTamTitresim, int ifAraSes, int ifTamSes, int icon,
                                String tur, long tesbihatNo, long totalSayac, long totalSure,
                                long kullanimSayac, long anaSiraNo, long detaySiraNo,
                                int sesId, int hatirlatmaIf, String hatirlatmaTuru,
                                long hatirlatmaSaati, int hatirlatmaAdedi, String aciklama,
                                String amac, int visible, int password, long olusturmaTarihi,
                                long sonKullanimTarihi, int futureReserved2, int futureReserved3,
                                int futureReserved4, int futureReserved5, String futureReserved6,
                                String futureReserved7, String futureReserved8, String futureReserved9,
                                String futureReserved10 ){

        this.totalContributorOffline = 0;
        this.totalSayacOffline = 0;
        this.owner = receivedOwner;
        this.totalContributor = receivedTotalContributor;
        this.onlineUser = receivedOnlineUser;
        this.ownerPurpose = receivedOwnerPurpose;
        this.status = receivedStatus;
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



    // Copies the settings of a local tespih; futureReserved6/7 carry the Arabic vird and the sources
    public TespihForBrotherhood(String owner, int totalContributor, int onlineUser, String oPurpose, int status, Tespih tespih ){

        // The five shared values come straight from the arguments. The offline tallies are never
        // assigned here and stay at Java's int default of 0, the same result the other
        // constructors give.
        this.owner = owner;
        this.totalContributor = totalContributor;
        this.onlineUser = onlineUser;
        this.ownerPurpose = oPurpose;
        this.status = status;

        // Every remaining field is read through a getter on tespih, so a null tespih throws
        // NullPointerException at this line, after the shared values above are already set.
        this.tespihAdı = tespih.getTespihAdı();
        this.vird = tespih.getVird();
        this.sayacDegeri = tespih.getSayacDegeri();
        this.hedefSayı = tespih.getHedefSayı();
        this.araKiprasimSayi = tespih.getAraKiprasimSayi();
        this.ifAraTitresim = tespih.getIfAraTitresim();
        this.ifTamTitresim = tespih.getIfTamTitresim();
        this.ifAraSes = tespih.getIfAraSes();
        this.ifTamSes = tespih.getIfTamSes();
        this.icon = tespih.getIcon();
        this.tur = tespih.getTur();
        this.tesbihatNo = tespih.getTesbihatNo();
        this.totalSayac = tespih.getTotalSayac();
        this.totalSure = tespih.getTotalSure();
        this.kullanimSayac = tespih.getKullanimSayac();
        this.anaSiraNo = tespih.getAnaSiraNo();
        this.detaySiraNo = tespih.getDetaySiraNo();
        this.sesId = tespih.getSesId();
        this.hatirlatmaIf = tespih.getHatirlatmaIf();
        this.hatirlatmaTuru = tespih.getHatirlatmaTuru();
        this.hatirlatmaSaati = tespih.getHatirlatmaSaati();
        this.hatirlatmaAdedi = tespih.getHatirlatmaAdedi();
        this.aciklama = tespih.getAciklama();
        this.amac = tespih.getAmac();
        this.visible = tespih.getVisible();
        this.password = tespih.getPassword();
        this.olusturmaTarihi = tespih.getOlusturmaTarihi();
        this.sonKullanimTarihi = tespih.getSonKullanimTarihi();
        this.futureReserved2 = tespih.getFutureReserved2();
        this.futureReserved3 = tespih.getFutureReserved3();
        this.futureReserved4 = tespih.getFutureReserved4();
        this.futureReserved5 = tespih.getFutureReserved5();
        // These two slots take getArabicVird and getKaynakca instead of getFutureReserved6 and
        // getFutureReserved7, so the Tespih's own reserved 6 and 7 values are not carried over.
        this.futureReserved6 = tespih.getArabicVird();
        this.futureReserved7 = tespih.getKaynakca();
        this.futureReserved8 = tespih.getFutureReserved8();
        this.futureReserved9 = tespih.getFutureReserved9();
        this.futureReserved10 = tespih.getFutureReserved10();

    }

    public String getAciklama() {
        return aciklama;
    }

    public String getAmac() {
        return amac;
    }

    public long getAnaSiraNo() {
        return anaSiraNo;
    }

    public int getAraKiprasimSayi() {
        return araKiprasimSayi;
    }

    public long getDetaySiraNo() {
        return detaySiraNo;
    }

    public String getFutureReserved10() {
        return futureReserved10;
    }

    public int getFutureReserved2() {
        return futureReserved2;
    }

    public int getFutureReserved3() {
        return futureReserved3;
    }

    public int getFutureReserved4() {
        return futureReserved4;
    }

    public int getFutureReserved5() {
        return futureReserved5;
    }

    public String getFutureReserved6() {
        return futureReserved6;
    }

    public String getFutureReserved7() {
        return futureReserved7;
    }

    public String getFutureReserved8() {
        return futureReserved8;
    }

    public String getFutureReserved9() {
        return futureReserved9;
    }

    public int getHatirlatmaAdedi() {
        return hatirlatmaAdedi;
    }

    public int getHatirlatmaIf() {
        return hatirlatmaIf;
    }

    public long getHatirlatmaSaati() {
        return hatirlatmaSaati;
    }

    public String getHatirlatmaTuru() {
        return hatirlatmaTuru;
    }

    public int getHedefSayı() {
        return hedefSayı;
    }

    public int getIcon() {
        return icon;
    }

    public int getIfAraSes() {
        return ifAraSes;
    }

    public int getIfAraTitresim() {
        return ifAraTitresim;
    }

    public int getIfTamSes() {
        return ifTamSes;
    }

    public int getIfTamTitresim() {
        return ifTamTitresim;
    }

    public long getKullanimSayac() {
        return kullanimSayac;
    }

    public long getOlusturmaTarihi() {
        return olusturmaTarihi;
    }

    public int getOnlineUser() {
        return onlineUser;
    }

    public String getOwner() {
        return owner;
    }

    public String getOwnerPurpose() {
        return ownerPurpose;
    }

    public int getPassword() {
        return password;
    }

    /**
     * Returns online plus offline, computed in int, so a sum past Integer.MAX_VALUE wraps to a
     * negative number. Example: sayacDegeri 120 with totalSayacOffline 30 returns 150.
     */
    public int getSayacDegeri() {
        return sayacDegeri + totalSayacOffline;
    }

    public int getSesId() {
        return sesId;
    }

    public long getSonKullanimTarihi() {
        return sonKullanimTarihi;
    }

    public int getStatus() {
        return status;
    }

    public long getTesbihatNo() {
        return tesbihatNo;
    }

    public String getTespihAdı() {
        return tespihAdı;
    }

    /**
     * Combined contributor count in int arithmetic: 5 online plus 2 offline returns 7.
     * setTotalContributor writes only the online part, so reading here and writing the result back
     * doubles the offline share in the stored field.
     */
    public int getTotalContributor() {
        return totalContributor + totalContributorOffline;
    }

    /**
     * Offline part alone, for when the two parts must be updated separately; getTotalContributor
     * already includes it.
     */
    public int getTotalContributorOffline() {
        return totalContributorOffline;
    }

    /**
     * Returns the long total as stored, with nothing added, unlike getSayacDegeri.
     */
    public long getTotalSayac() {
        return totalSayac;
    }

    /**
     * Offline part alone; getSayacDegeri already includes it, so adding this to getSayacDegeri
     * counts it twice.
     */
    public int getTotalSayacOffline() {
        return totalSayacOffline;
    }

    public long getTotalSure() {
        return totalSure;
    }

    public String getTur() {
        return tur;
    }

    public String getVird() {
        return vird;
    }

    public int getVisible() {
        return visible;
    }



    /**
     * Setters store values unchecked, exactly as direct writes to the public fields would.
     */
    public void setAciklama(String aciklama) {
        this.aciklama = aciklama;
    }

    public void setAmac(String amac) {
        this.amac = amac;
    }

    public void setAnaSiraNo(long anaSiraNo) {
        this.anaSiraNo = anaSiraNo;
    }

    public void setAraKiprasimSayi(int araKiprasimSayi) {
        this.araKiprasimSayi = araKiprasimSayi;
    }

    public void setDetaySiraNo(long detaySiraNo) {
        this.detaySiraNo = detaySiraNo;
    }

    public void setFutureReserved10(String futureReserved10) {
        this.futureReserved10 = futureReserved10;
    }

    public void setFutureReserved2(int futureReserved2) {
        this.futureReserved2 = futureReserved2;
    }

    public void setFutureReserved3(int futureReserved3) {
        this.futureReserved3 = futureReserved3;
    }

    public void setFutureReserved4(int futureReserved4) {
        this.futureReserved4 = futureReserved4;
    }

    public void setFutureReserved5(int futureReserved5) {
        this.futureReserved5 = futureReserved5;
    }

    public void setFutureReserved6(String futureReserved6) {
        this.futureReserved6 = futureReserved6;
    }

    public void setFutureReserved7(String futureReserved7) {
        this.futureReserved7 = futureReserved7;
    }

    public void setFutureReserved8(String futureReserved8) {
        this.futureReserved8 = futureReserved8;
    }

    public void setFutureReserved9(String futureReserved9) {
        this.futureReserved9 = futureReserved9;
    }

    public void setHatirlatmaAdedi(int hatirlatmaAdedi) {
        this.hatirlatmaAdedi = hatirlatmaAdedi;
    }

    public void setHatirlatmaIf(int hatirlatmaIf) {
        this.hatirlatmaIf = hatirlatmaIf;
    }

    public void setHatirlatmaSaati(long hatirlatmaSaati) {
        this.hatirlatmaSaati = hatirlatmaSaati;
    }

    public void setHatirlatmaTuru(String hatirlatmaTuru) {
        this.hatirlatmaTuru = hatirlatmaTuru;
    }

    public void setHedefSayı(int hedefSayı) {
        this.hedefSayı = hedefSayı;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setIfAraSes(int ifAraSes) {
        this.ifAraSes = ifAraSes;
    }

    public void setIfAraTitresim(int ifAraTitresim) {
        this.ifAraTitresim = ifAraTitresim;
    }

    public void setIfTamSes(int ifTamSes) {
        this.ifTamSes = ifTamSes;
    }

    public void setIfTamTitresim(int ifTamTitresim) {
        this.ifTamTitresim = ifTamTitresim;
    }

    public void setKullanimSayac(long kullanimSayac) {
        this.kullanimSayac = kullanimSayac;
    }

    public void setOlusturmaTarihi(long olusturmaTarihi) {
        this.olusturmaTarihi = olusturmaTarihi;
    }

    public void setOnlineUser(int onlineUser) {
        this.onlineUser = onlineUser;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setOwnerPurpose(String ownerPurpose) {
        this.ownerPurpose = ownerPurpose;
    }

    public void setPassword(int password) {
        this.password = password;
    }

    /**
     * Writes only the online part. To make getSayacDegeri report n, store n minus
     * totalSayacOffline here: target 50 with offline 8 means passing 42.
     */
    public void setSayacDegeri(int sayacDegeri) {
        this.sayacDegeri = sayacDegeri;
    }

    public void setSesId(int sesId) {
        this.sesId = sesId;
    }

    public void setSonKullanimTarihi(long sonKullanimTarihi) {
        this.sonKullanimTarihi = sonKullanimTarihi;
    }

    /**
     * Accepts any int; the CONS_STATUS_ constants are the only values this class itself defines
     * for this field.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public void setTesbihatNo(long tesbihatNo) {
        this.tesbihatNo = tesbihatNo;
    }

    public void setTespihAdı(String tespihAdı) {
        this.tespihAdı = tespihAdı;
    }

    /**
     * Writes only the online part. To make getTotalContributor report n, pass n minus
     * totalContributorOffline: target 10 with 3 offline means passing 7.
     */
    public void setTotalContributor(int totalContributor) {
        this.totalContributor = totalContributor;
    }

    /**
     * Changes what getTotalContributor returns without touching totalContributor. For example,
     * raising it from 0 to 2 makes a stored 5 read as 7.
     */
    public void setTotalContributorOffline(int totalContributorOffline) {
        this.totalContributorOffline = totalContributorOffline;
    }

    public void setTotalSayac(long totalSayac) {
        this.totalSayac = totalSayac;
    }

    /**
     * Changes what getSayacDegeri returns without touching sayacDegeri. For example, raising it
     * from 0 to 5 makes a stored 20 read as 25.
     */
    public void setTotalSayacOffline(int totalSayacOffline) {
        this.totalSayacOffline = totalSayacOffline;
    }

    public void setTotalSure(long totalSure) {
        this.totalSure = totalSure;
    }

    public void setTur(String tur) {
        this.tur = tur;
    }

    public void setVird(String vird) {
        this.vird = vird;
    }

    /**
     * An int flag that the no-argument constructor sets to 1; the other constructors copy whatever
     * value they are given.
     */
    public void setVisible(int visible) {
        this.visible = visible;
    }
}
